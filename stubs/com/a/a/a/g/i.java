package com.a.a.a.g;

/**
 * Stand-in for the bundled video player's track groups (its listener's argument only).
 */
public class i {
}
