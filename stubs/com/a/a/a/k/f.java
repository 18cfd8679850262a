package com.a.a.a.k;

/**
 * Stand-in for the bundled video player's data source: only its factory type.
 */
public interface f {
    interface a {
    }
}
