/*
 * Base class for the Robolectric tests, with an in-process ShopBackend shared by every test in the
 * JVM. Before each test, startApp resets the backend and clears the app's process-wide singletons.
 * It also fills a media store with two JPEG photos. After each test, idleApp drains the main
 * looper. The static helpers launch screens, click and type, wait with await until the network
 * answers, check which activity was started, find views, read rows of the backend state and fake
 * push broadcasts.
 */
package cn.ixbevex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixbevex.helper.DataStore;
import cn.ixbevex.helper.ProductCalulate;
import cn.ixbevex.login.SignInActivity;
import cn.ixbevex.notification.JPushReceiver;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowDialog;

import standin.MediaStoreProvider;
import standin.ShopBackend;

/**
 * Runs the app under Robolectric against the backend stand-in, in-process on the configured port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    /**
     * Static, so one server outlives each test; it is started on first use and only reset
     * afterwards.
     */
    static ShopBackend backend;

    @Before
    public void startApp() throws Exception {
        AndroidPlatforms.retrofitOnMainThread();
        if (backend == null) {
            backend = new ShopBackend(ShopBackend.configuredUrl());
            backend.start();
        }
        // Reset on every run, so rows written by an earlier test cannot change this one.
        backend.reset();
        // The cart, the delivery location, date, time and address, and the pushed order id live in
        // static singletons that survive between tests in the same process, so they are emptied
        // here.
        ProductCalulate.shared().data.clear();
        DataStore.shared().latLng = null;
        DataStore.shared().date = "";
        DataStore.shared().time = "";
        DataStore.shared().address = "";
        JPushReceiver.orderID = 0;
        // The device: a media store with two photos in its Pictures folder.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File pictures = MediaStoreProvider.pictures();
        pictures.mkdirs();
        // One solid colour per photo, so the two pictures differ.
        int[] colours = {0xFF43A047, 0xFF1E88E5};
        for (int i = 0; i < colours.length; i++) {
            Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colours[i]);
            // i + 1 names the files IMG_0001.jpg and IMG_0002.jpg; each is written as a 640×480
            // JPEG at quality 90, and the stream is closed even if compress throws.
            try (FileOutputStream out = new FileOutputStream(new File(pictures, "IMG_000" + (i + 1) + ".jpg"))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /** Lets what the test left posted run, such as ButterKnife's click debounce reset. */
    @After
    public void idleApp() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The application object cast to BaseActivity; this throws ClassCastException if the running
     * application is of another class.
     */
    static BaseActivity app() {
        return (BaseActivity) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; network answers arrive meanwhile. */
    static void await(BooleanSupplier condition) {
        // A ten-second deadline. Each turn runs the posted main-thread work, checks the condition
        // and sleeps 15 ms so background network threads can post their answers. The deadline is
        // checked only after the condition, so a condition that becomes true on the last turn
        // still passes.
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
        // setup() drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T launch(Class<T> type) {
        // The default intent names only the class and carries no extras.
        return launch(type, new Intent(app(), type));
    }

    /** The next activity the app started, which must be of the given type. */
    static Intent started(Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent it returns, so successive calls match started
        // activities one by one in order, and checking the same start twice fails.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails when the view is missing or when performClick returns false because no click
        // listener was set.
        assertTrue("no view " + id, view != null && view.performClick());
        // Idles afterwards so work posted by the click runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Every view of that id under root, in layout order. */
    static List<View> all(View root, int id) {
        // Depth-first, with each parent added before its children.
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
        // Searches the whole window through the decor view.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String string(int id) {
        return app().getString(id);
    }

    static boolean visible(View view) {
        // A null view counts as not visible, and only the view's own visibility flag is read, not
        // its parents'.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Signs in through the sign-in screen, as a user does. */
    static void signIn(String phone, String password) {
        SignInActivity signIn = launch(SignInActivity.class);
        type(signIn, R.id.ed_phone, phone);
        type(signIn, R.id.ed_password, password);
        click(signIn, R.id.view_sign_in);
        // Waits for the sign-in screen to finish, which happens only after the server accepts the
        // credentials.
        await(signIn::isFinishing);
    }

    /** A row of the backend stand-in's state, looked up by table and id. */
    static JsonObject row(String table, int id) {
        // Parses a fresh dump on every call, which must be an object with one array per table and
        // rows carrying an integer "id"; the first matching row is returned.
        for (com.google.gson.JsonElement element : JsonParser.parseString(backend.dump()).getAsJsonObject().getAsJsonArray(table)) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + table + " row " + id);
    }

    static JsonObject order(int id) {
        return row("orders", id);
    }

    static View withText(View root, String text) {
        // Depth-first; returns the first TextView whose whole text equals the argument, or null if
        // none does.
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a row of the action sheet or dialog on top. */
    static void tapDialog(String text) {
        // Throws a NullPointerException if no view on top shows that exact text.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the JPush service delivers: its broadcast with the extra JSON of the order. */
    static void push(String type, int orderId) {
        // For example, push("x", 5) sends the extra {"type":"x","order_id":5}; setPackage limits
        // delivery to the app's own receivers.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"order_id\":" + orderId + "}");
        app().sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Accounts the backend accepts: a buyer and a shop owner.
     */
    static final String BUYER = "13800000001", BUYER_PASSWORD = "buyer123";
    static final String SHOP = "13800000002", SHOP_PASSWORD = "shop123";
}
