package com.a.a.a.d;

/**
 * Stand-in for the bundled video player's extractors factory type.
 */
public interface i {
}
