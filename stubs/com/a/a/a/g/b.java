package com.a.a.a.g;

import android.net.Uri;
import android.os.Handler;

/**
 * Stand-in for the bundled video player's media source: the Uri to play.
 */
public class b {
    public final Uri a;

    public b(Uri uri, com.a.a.a.k.f.a dataSourceFactory, com.a.a.a.d.i extractorsFactory, Handler handler,
             Object listener) {
        a = uri;
    }
}
