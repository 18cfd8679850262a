package com.a.a.a.i;

/**
 * Stand-in for the bundled video player's track selections (its listener's argument only).
 */
public class g {
}
