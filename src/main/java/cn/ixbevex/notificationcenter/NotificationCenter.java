/*
 * One eager shared instance routes each NotificationType through LocalBroadcastManager, using the
 * enum name as the intent action. A post therefore reaches only receivers registered for that same
 * type inside this app process.
 */
package cn.ixbevex.notificationcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Observers and posts of NotificationType over LocalBroadcastManager.
 */
public class NotificationCenter {

    private static NotificationCenter instance = new NotificationCenter();

    private NotificationCenter() {
    }

    public static NotificationCenter shared() {
        return instance;
    }

    public void addObserver(Context context, NotificationType type, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(type.name()));
    }

    /**
     * Unregisters the receiver from every type it was added for, so one call undoes all of its
     * addObserver registrations.
     */
    public void removeObserver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public void postNotification(Context context, NotificationType type) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(type.name()));
    }
}
