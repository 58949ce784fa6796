/*
 * Stand-in for the Baidu map SDK's initialiser (not served by any registry): it only keeps the
 * application context, as the app calls nothing else of it.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
