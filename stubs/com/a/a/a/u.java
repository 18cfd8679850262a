package com.a.a.a;

/**
 * Stand-in for the bundled video player's timeline (its listener's argument only).
 */
public class u {
}
