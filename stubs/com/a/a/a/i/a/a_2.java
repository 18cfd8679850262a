package com.a.a.a.i.a;

/**
 * Stand-in for the bundled video player's adaptive track selection factory.
 */
public class a_2 {
    public a_2(com.a.a.a.k.j bandwidthMeter) {
    }
}
