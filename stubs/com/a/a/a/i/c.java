package com.a.a.a.i;

/**
 * Stand-in for the bundled video player's track selector.
 */
public class c {
    public c(com.a.a.a.i.a.a_2 trackSelectionFactory) {
    }
}
