package com.vivo.ad.model;

import java.util.List;

/**
 * Stand-in for the ad SDK's ad item: its material urls.
 */
public class d {
    private final List<String> urls;

    public d(List<String> urls) {
        this.urls = urls;
    }

    public List<String> d() {
        return urls;
    }
}
