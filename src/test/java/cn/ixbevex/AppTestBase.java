package cn.ixbevex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixbevex.helper.DataStore;
import cn.ixbevex.helper.ProductCalulate;
import cn.ixbevex.login.SignInActivity;
import cn.ixbevex.notification.JPushReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.ShopBackend;

/**
 * Runs the app under Robolectric against the backend stand-in, in-process on the configured port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    static ShopBackend backend;

    @Before
    public void startApp() throws Exception {
        AndroidPlatforms.retrofitOnMainThread();
        if (backend == null) {
            backend = new ShopBackend(ShopBackend.configuredUrl());
            backend.start();
        }
        backend.reset();
        ProductCalulate.shared().data.clear();
        DataStore.shared().latLng = null;
        DataStore.shared().date = "";
        DataStore.shared().time = "";
        DataStore.shared().address = "";
        JPushReceiver.orderID = 0;
    }

    /** Lets what the test left posted run, such as ButterKnife's click debounce reset. */
    @After
    public void idleApp() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static BaseActivity app() {
        return (BaseActivity) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; network answers arrive meanwhile. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app(), type));
    }

    /** The next activity the app started, which must be of the given type. */
    static Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view " + id, view != null && view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Every view of that id under root, in layout order. */
    static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String string(int id) {
        return app().getString(id);
    }

    static boolean visible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Signs in through the sign-in screen, as a user does. */
    static void signIn(String phone, String password) {
        SignInActivity signIn = launch(SignInActivity.class);
        type(signIn, R.id.ed_phone, phone);
        type(signIn, R.id.ed_password, password);
        click(signIn, R.id.view_sign_in);
        await(signIn::isFinishing);
    }

    static final String BUYER = "13800000001", BUYER_PASSWORD = "buyer123";
    static final String SHOP = "13800000002", SHOP_PASSWORD = "shop123";
}
