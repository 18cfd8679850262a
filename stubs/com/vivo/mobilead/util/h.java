package com.vivo.mobilead.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Replacement for the ad SDK's cache naming: a url's file name is the hex of its MD5.
 */
public class h {
    public static String a(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
