package cn.ixbevex.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.ixbevex.BaseActivity;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.notificationcenter.NotificationCenter;
import cn.ixbevex.notificationcenter.NotificationType;
import cn.ixbevex.order.OrderDetail;
import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Takes JPush's broadcasts. The extra JSON names the order and what happened to it: a new order
 * opens its detail for the shop, an accepted order tells the waiting buyer.
 */
public class JPushReceiver extends BroadcastReceiver {

    public static final String TYPE_NEW_ORDER = "new_order";
    public static final String TYPE_ACCEPT_ORDER = "accept_order";
    private static final long RING_LENGTH = 3000;

    /**
     * The order of the last push, which OrderConfirm opens when its intent names none.
     */
    public static int orderID = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        Timber.d("onReceive: " + action);
        if (bundle == null || !(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)
                || JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action))) {
            return;
        }
        try {
            JSONObject extra = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA, "{}"));
            String type = extra.optString("type");
            orderID = extra.getInt("order_id");
            BaseActivity app = BaseActivity.shared();
            if (TYPE_NEW_ORDER.equals(type) && ProfilePref.shared().isHaveUser() && ProfilePref.shared().isSeller()) {
                ring(context, app);
                Intent detail = new Intent(context, OrderDetail.class);
                detail.putExtra("order_id", orderID);
                detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(detail);
            } else if (TYPE_ACCEPT_ORDER.equals(type) && !app.isOrderViewing) {
                NotificationCenter.shared().postNotification(app.getContext(), NotificationType.UPDATE_NOTIFICAITON_CALL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One ring at a time: pushes that arrive while it rings add no second sound.
     */
    private void ring(Context context, BaseActivity app) {
        if (app.isRingRunning) {
            return;
        }
        app.isRingRunning = true;
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> app.isRingRunning = false, RING_LENGTH);
    }
}
