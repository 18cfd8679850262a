package com.a.a.a;

import android.content.Context;

/**
 * Stand-in for the bundled video player's factory.
 */
public class g_2 {
    public static t a(Context context, com.a.a.a.i.c trackSelector) {
        return new t(context);
    }
}
