package com.vivo.mobilead.util;

/**
 * Replacement for the ad SDK's device info: the system's http agent.
 */
public class DeviceInfoUtil {
    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }
}
