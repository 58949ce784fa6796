/*
 * Stand-in for the JPush SDK (not served by any registry; the push service is not rebuilt). It
 * keeps JPush's broadcast action and extra names, so a push is an Intent with those names sent to
 * the app's receiver; the registration id is made once and kept in preferences.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREF = "jpush";

    public static void setDebugMode(boolean debug) {
        // The push service is not rebuilt: it has no log to make verbose.
    }

    public static void init(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        if (!preferences.contains("registration_id")) {
            preferences.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public static void resumePush(Context context) {
        // The push service is not rebuilt: there is no connection to resume.
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("registration_id", "");
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
