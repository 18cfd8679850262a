package com.a.a.a.k;

/**
 * Stand-in for the bundled video player's bandwidth meter.
 */
public class j {
}
