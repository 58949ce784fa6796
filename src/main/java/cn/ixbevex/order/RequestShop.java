/*
 * Screen shown while an order waits for a shop to accept it. setup reads the order id from the
 * launching intent, registers closeRequest for UPDATE_NOTIFICAITON_CALL notifications and starts a
 * five-minute timer. If that notification arrives and the user has not tapped cancel, the screen
 * closes and opens OrderConfirm for the same id. A cancel tap or the timer running out calls
 * cancelOrder, which posts the id with the stored access token. isCancel then decides between a
 * "shops are busy" dialog and closing quietly. onDestroy unregisters the receiver and stops the
 * timer.
 */
package cn.ixbevex.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.ixbevex.IxbeVexActivity;
import cn.ixbevex.R;
import cn.ixbevex.component.iAlertDialog;
import cn.ixbevex.component.iView;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.notificationcenter.NotificationCenter;
import cn.ixbevex.notificationcenter.NotificationType;
import cn.ixbevex.webservice.APICallback;
import cn.ixbevex.webservice.APIRespone;
import cn.ixbevex.webservice.BaseAPI;
import cn.ixbevex.webservice.BaseEndPoint;

import java.util.HashMap;

import timber.log.Timber;

public class RequestShop extends IxbeVexActivity implements View.OnClickListener {

    private iView viewCancel;
    /**
     * -1 when the intent carries no "order_id" extra; that value is still sent unchanged to the
     * cancel endpoint.
     */
    private int orderID;
    private String TAG = "RequestShop";
    /**
     * Set only by a cancel tap and cleared when a cancel request does not succeed. While true it
     * blocks the jump to OrderConfirm and the busy dialog. A timer-driven cancel leaves it false.
     */
    private boolean isCancel = false;
    /**
     * The five-minute wait for a shop. It runs while this screen is open.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_shop);
        init();
        setup();
    }

    private void init() {
        viewCancel = findViewById(R.id.view_cancel);
        viewCancel.setOnClickListener(this);
    }

    private void setup() {
        // Registered before the timer starts and removed in onDestroy, so the receiver lives
        // exactly as long as this screen.
        NotificationCenter.shared().addObserver(getApplicationContext(), NotificationType.UPDATE_NOTIFICAITON_CALL, closeRequest);
        orderID = getIntent().getIntExtra("order_id", -1);
        Log.d(TAG, "setup: " + orderID);
        countDown();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.view_cancel) {
            // Set before the request goes out, so a shop-accepted notification that lands while
            // the cancel is in flight does not open OrderConfirm.
            isCancel = true;
            cancelOrder(orderID);
        }
    }

    // Set Count down: when no shop has accepted in five minutes, the order is cancelled
    private void countDown() {
        // 300000 ms is five minutes, ticking every 1000 ms; onTick is empty and only onFinish
        // acts.
        timer = new CountDownTimer(300000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Reached without a tap, so isCancel is false and a successful cancel shows the
                // busy dialog.
                cancelOrder(orderID);
            }
        }.start();
    }

    private BroadcastReceiver closeRequest = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isCancel) {
                // Replaces this screen with OrderConfirm for the same order id.
                finish();
                Intent orderIntent = new Intent(getApplicationContext(), OrderConfirm.class);
                orderIntent.putExtra("order_id", orderID);
                Timber.d("setup: " + orderID);
                startActivity(orderIntent);
            }
        }
    };

    private void cancelOrder(int id) {
        BaseEndPoint endPoint = BaseAPI.shared().create(BaseEndPoint.class);
        HashMap<String, Object> body = new HashMap<>();
        body.put("order_id", id);
        endPoint.cancelOrder(body, ProfilePref.shared().getAccessToken())
                .enqueue(new APICallback(true, RequestShop.this, new APIRespone() {
            @Override
            public void onApiResponseSuccess(String data) {
                Timber.d("onApiResponseSuccess: cancel");

                // A timer cancel shows the dialog and closes on its button; a user cancel just
                // closes.
                if (!isCancel) {
                    new iAlertDialog(RequestShop.this)
                            .setTitle("Thank you for order ")
                            .setDescription("Our nearby shops are busy. Please try again later.")
                            .setButtonTitle("Okay")
                            .setIcon(R.drawable.ic_close)
                            .setViewImageColor(getResources().getColor(R.color.colorRed))
                            .setButtonColor(getResources().getColor(R.color.colorRed))
                            .onClick(() -> {
                                finish();
                            })
                            .create();
                } else {
                    finish();
                }
            }

            @Override
            public void onApiResponseError(String data) {
                Timber.d("onApiResponseError: "+data);
                // Reset so a later shop-accepted notification can still open OrderConfirm after a
                // refused cancel.
                isCancel = false;

            }

            @Override
            public void onApiResponseFailed(Throwable throwable) {
                Timber.d("onApiResponseFailed: ");
                Toast.makeText(getApplicationContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();

                isCancel = false;
            }

            @Override
            public void onApiResponseNoData(String data) {
                Timber.d("onApiResponseNoData: ");
                isCancel = false;

            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationCenter.shared().removeObserver(getApplicationContext(), closeRequest);
        // timer is assigned in setup, which onCreate always runs, so it is set here.
        timer.cancel();

    }
}
