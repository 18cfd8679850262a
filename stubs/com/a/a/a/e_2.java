package com.a.a.a;

/**
 * Stand-in for the bundled video player's playback error.
 */
public class e_2 extends Exception {
    public e_2(String message) {
        super(message);
    }
}
