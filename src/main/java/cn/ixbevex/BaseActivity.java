/*
 * Application subclass that keeps its running instance in a static field, so shared() and
 * getContext() hand it to other code. Before onCreate, attachBaseContext wraps the base context
 * through LocaleHelper with "zh" as the default language. onCreate then starts the push service in
 * debug mode, reapplies the language LocaleHelper reports, initialises the map SDK and registers
 * lifecycle callbacks that lock each activity to portrait.
 */
package cn.ixbevex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import cn.ixbevex.helper.LocaleHelper;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;

public class BaseActivity extends Application {
    /**
     * Null until onCreate runs, so shared() returns null during attachBaseContext.
     */
    private static BaseActivity instance;
    public static BaseActivity shared() {
        return instance;
    }
    public boolean isRingRunning = false;
    public boolean isOrderViewing = false;

    public Context getContext() { return instance; }

    @Override
    public void onCreate() {
        // Assigned first because the getContext() calls below return this field and would pass
        // null without it.
        instance = this;
        super.onCreate();

        //for debug mode
        JPushInterface.setDebugMode(true);

        JPushInterface.init(this);
        JPushInterface.resumePush(this.getContext());
        Log.d("TAG", "onCreate: "+JPushInterface.getRegistrationID(this.getContext()));

        LocaleHelper.setLocale(getContext(), LocaleHelper.getLanguage(this.getContext()));
        Log.d("TAG", "onCreate: "+LocaleHelper.getLanguage(this.getContext()));

        //map setting
        SDKInitializer.initialize(this);

        // lock every activity to portrait
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Runs as each activity of this process is created, so none of them has to set the
                // orientation itself.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }

    @Override
    protected void attachBaseContext(Context base) {
        // default language set without country code
        String language = "zh";

        super.attachBaseContext(LocaleHelper.onAttach(base, language));
    }
}
