package com.vivo.mobilead.util;

import com.vivo.mobilead.manager.VivoAdManager;

import java.io.File;

/**
 * Replacement for the ad SDK's folders: its cache and image folders under the app's cache dir.
 */
public class l {
    public static String a() {
        return new File(VivoAdManager.getInstance().getContext().getCacheDir(), "vivo_ad/cache").getPath();
    }

    public static String b() {
        return new File(VivoAdManager.getInstance().getContext().getCacheDir(), "vivo_ad/image").getPath();
    }

    public static void c() {
        new File(a()).mkdirs();
        new File(b()).mkdirs();
    }

    /**
     * Deletes the folder's contents, keeping the folder.
     */
    public static void a(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                a(file);
            }
            file.delete();
        }
    }
}
