package com.a.a.a.d;

/**
 * Stand-in for the bundled video player's default extractors factory.
 */
public class c_2 implements i {
}
