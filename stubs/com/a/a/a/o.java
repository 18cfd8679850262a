package com.a.a.a;

/**
 * Stand-in for the bundled video player's playback parameters (its listener's argument only).
 */
public class o {
}
