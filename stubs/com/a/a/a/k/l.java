package com.a.a.a.k;

import android.content.Context;

/**
 * Stand-in for the bundled video player's default data source factory.
 */
public class l implements f.a {
    public l(Context context, String userAgent, j bandwidthMeter) {
    }
}
