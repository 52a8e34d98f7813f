package com.sydalix.obsidiango.util;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public class LogU {

    private static final String TAG = "ObsidianGo";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
