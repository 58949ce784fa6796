/*
 * Drives the app end to end from the host. start clears target/screens, sets the phone's location
 * and opens the launcher activity, then plays each comma-separated step from the "steps" property
 * against the screen on top. Open screens are kept as a stack of controllers, and open, down and
 * settle move their lifecycles as Android would. After each step, settle runs the main looper
 * while watch prints toasts and grants permission requests. It then opens started activities,
 * closes finished ones and delivers their results, and show saves the top screen or its dialog to
 * a numbered PNG and prints its texts.
 */
package cn.ixbevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShopBackend;

/**
 * The start: the host's part of running the app. The backend stand-in runs on this machine, the
 * app starts from its manifest's launcher, each activity the app starts is created and shown as
 * Android does (results handed back, CLEAR_TASK and CLEAR_TOP honoured), and each screen is saved
 * as target/screens/NN-Name.png with its texts printed, with the toasts and what opens outside the
 * app. The user allows what the app asks, and the phone stands at the setting "position"
 * (latitude,longitude; Phnom Penh by default). The setting "steps" is what a user does; the
 * README lists the steps.
 */
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class Launcher extends AppTestBase {

    /**
     * Controllers of the open screens, newest at the head: push and peek both work at the head, so
     * peek always gives the screen on top.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Counter for screenshot names; show increments it before use, so the first capture is 01-.
     */
    private int screen = 0;
    /**
     * Number of toasts already printed; watch prints only when ShadowToast's count grows past it,
     * so of several toasts between two checks only the latest is printed.
     */
    private int toasts = 0;
    /**
     * The permission request last answered, compared by identity so that the same request is not
     * granted and reported twice.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        // Old captures are removed so that the numbering from 01 belongs to this run alone.
        File screens = new File("target/screens");
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }
        // The application context gets the position before anything opens; open sets it again on
        // each new activity.
        position(app());
        // Kept so that relaunch can open the same launcher intent again.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        open(launch);
        // An empty property yields no steps, because splitting an empty string would give one
        // empty step.
        String steps = System.getProperty("steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            // Each step acts on whichever screen is on top of the stack at that moment.
            Activity top = stack.isEmpty() ? null : stack.peek().get();
            System.out.println("> " + step);
            // Steps are: back, enter, drag:name, menu:idname, wait:seconds, relaunch, offline,
            // online, phone:user:password:path[:fields], push:type:id, and name=text to type into
            // a field. Any other step is a view to tap, found by id name or shown text.
            if (step.equals("back")) {
                // Back goes to the screen's dialog first, as Android hands it on.
                if (dialog(top) != null) {
                    dialog(top).onBackPressed();
                } else {
                    top.onBackPressed();
                }
            } else if (step.equals("enter")) {
                // Focus is set to whatever view in the window holds it, so that the down and up of
                // Enter reach that field.
                shadowOf(top).setCurrentFocus(top.getWindow().getDecorView().findFocus());
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            } else if (step.startsWith("drag:")) {
                drag(top, find(top, step.substring(5)));
            } else if (step.startsWith("menu:")) {
                // The text after menu: is resolved as an id in the app's package, e.g.
                // menu:menu_map clicks R.id.menu_map.
                shadowOf(top).clickMenuItem(top.getResources().getIdentifier(step.substring(5), "id", top.getPackageName()));
            } else if (step.startsWith("wait:")) {
                // wait:3 advances the looper's clock by three seconds and runs the posts due in
                // that span; no real time passes.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(step.substring(5))));
            } else if (step.equals("relaunch")) {
                // Every screen is paused, stopped and destroyed before the launcher intent opens
                // again; continue skips the settle below, since open already settles.
                while (!stack.isEmpty()) {
                    down(stack.pop(), true);
                }
                open(launch);
                continue;
            } else if (step.equals("offline")) {
                // Stopping the backend lets later steps see how the app acts without it, until
                // online starts it again.
                backend.stop();
            } else if (step.equals("online")) {
                backend.start();
            } else if (step.startsWith("phone:")) {
                // The limit of 5 keeps any colons inside the fields part: phone:u:p:x:a=1 gives
                // user u, password p, path x and fields a=1, and with only four parts the fields
                // are empty.
                String[] call = step.split(":", 5);
                phone(call[1], call[2], call[3], call.length > 4 ? call[4] : "");
            } else if (step.startsWith("push:")) {
                // push:T:7 passes the type T and the order id 7.
                String[] push = step.split(":");
                push(push[1], Integer.parseInt(push[2]));
            } else if (step.contains("=")) {
                // The field is found by id name or shown text, focused, and given everything after
                // the first '='; a match that is not an EditText throws ClassCastException.
                EditText field = (EditText) find(top, step.substring(0, step.indexOf('=')));
                field.requestFocus();
                field.setText(step.substring(step.indexOf('=') + 1));
            } else {
                // cell checks whether the match is a cell that the view draws itself, e.g. a
                // calendar day labelled 15; if so, the touch lands on that cell's centre instead
                // of a click.
                View view = find(top, step);
                Rect cell = cell(view, step);
                if (cell == null) {
                    tap(view);
                } else {
                    // A finger on a cell the view draws itself, such as a calendar's day.
                    int[] at = new int[2];
                    view.getLocationInWindow(at);
                    long time = SystemClock.uptimeMillis();
                    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                        // ACTION_DOWN is 0 and ACTION_UP is 1, so the down is stamped at time and
                        // the up 50 ms later. The point is the view's window position plus the
                        // cell's centre.
                        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50 * action, action,
                                at[0] + cell.exactCenterX(), at[1] + cell.exactCenterY(), 0));
                    }
                }
            }
            // Every step ends by running the app until idle, so that the next step sees the screen
            // that results.
            settle();
        }
    }

    /** A touch goes to the innermost view that takes clicks, or picks the row of a list. */
    private static void tap(View view) {
        // Walks up from the matched view until it reaches a clickable one. The clickable test
        // comes first, so a clickable child of a list keeps its own click. A non-clickable view
        // that sits directly in an AdapterView is instead clicked as that list's row at its
        // position, and the method returns.
        for (; view.getParent() instanceof View; view = (View) view.getParent()) {
            if (view.isClickable()) {
                break;
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // If nothing clickable is found, view ends at the topmost View whose parent is no View,
        // and that view gets the click.
        view.performClick();
    }

    /** A finger drags the list that holds that view towards its end: up, or left for a sideways list. */
    private static void drag(Activity activity, View view) {
        // Climbs to the nearest RecyclerView ancestor; without one, the drag is made across the
        // matched view itself.
        View list = view;
        while (!(list instanceof RecyclerView) && list.getParent() instanceof View) {
            list = (View) list.getParent();
        }
        list = list instanceof RecyclerView ? list : view;
        // The layout manager's horizontal scrolling decides the direction; a view that is no
        // RecyclerView is always dragged vertically.
        boolean sideways = list instanceof RecyclerView && ((RecyclerView) list).getLayoutManager().canScrollHorizontally();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() / 2f;
        // The finger travels 80% of the list's size, centred on it: a 1000 px tall list whose
        // centre is at y 600 is dragged from y 1000 to y 200, moving its content up.
        float dx = sideways ? list.getWidth() * 0.8f : 0, dy = sideways ? 0 : list.getHeight() * 0.8f;
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x + dx / 2, y + dy / 2, 0));
        // Ten moves, 20 ms apart, each cover a tenth of the distance; the last one reaches the end
        // point, where the up follows at 220 ms.
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, MotionEvent.ACTION_MOVE, x + dx / 2 - dx * i / 10, y + dy / 2 - dy * i / 10, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, x - dx / 2, y - dy / 2, 0));
    }

    /** The first shown view of that id name, or else showing that text, in the screen's dialog if one shows. */
    private static View find(Activity activity, String name) {
        // A number is text: Android would read an all-digit name as an id itself.
        int id = name.matches("\\d+") ? 0 : activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        // The dialog's window is searched when the screen shows one, so views behind the dialog
        // cannot be matched.
        Dialog dialog = dialog(activity);
        View view = shown((dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView(), id, name);
        if (view == null) {
            throw new IllegalArgumentException("nothing shown to tap: " + name);
        }
        return view;
    }

    /**
     * Depth-first search in child order that skips invisible subtrees. getIdentifier gives 0 for
     * an unknown name, so such a name is matched as text: a TextView with exactly that text, or a
     * view with a drawn cell of that text. A match must also be shown with some part on screen;
     * otherwise the search goes on into its children.
     */
    private static View shown(View view, int id, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if ((id != 0 ? view.getId() == id : view instanceof TextView && ((TextView) view).getText().toString().equals(text)
                || cell(view, text) != null) && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Where in the view a cell that it draws itself shows that text, as it offers the cell to touch and accessibility. */
    private static Rect cell(View view, String text) {
        // Asks the view's accessibility node provider, if it has one, for the host node and then
        // each virtual child. It returns the bounds within the view of the first child whose text
        // equals the string, and null for views without a provider or a match.
        AccessibilityNodeProvider cells = view.getAccessibilityNodeProvider();
        AccessibilityNodeInfo host = cells == null ? null : cells.createAccessibilityNodeInfo(AccessibilityNodeProvider.HOST_VIEW_ID);
        for (int i = 0; host != null && i < host.getChildCount(); i++) {
            // getChildId packs the virtual id together with the host's, and getVirtualDescendantId
            // takes out the virtual part that the provider expects.
            AccessibilityNodeInfo cell = cells.createAccessibilityNodeInfo(AccessibilityNodeInfo.getVirtualDescendantId(host.getChildId(i)));
            if (cell != null && text.equals(String.valueOf(cell.getText()))) {
                Rect bounds = new Rect();
                cell.getBoundsInParent(bounds);
                return bounds;
            }
        }
        return null;
    }

    /** The dialog showing on top of that screen, opened by it. */
    private static Dialog dialog(Activity activity) {
        // Scans the shown dialogs from the latest backwards and unwraps each dialog's context
        // through ContextWrapper layers, such as a theme wrapper, down to its activity. The latest
        // dialog still showing for this activity wins, and null means there is none.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity) {
                return dialog;
            }
        }
        return null;
    }

    /** The phone's position, as its location providers report it to that context. */
    private static void position(Context context) {
        // The value splits on the comma into latitude and then longitude, e.g.
        // -Dposition=11.5,104.9.
        String[] at = System.getProperty("position", "11.5564,104.9282").split(",");
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(Double.parseDouble(at[0]));
            here.setLongitude(Double.parseDouble(at[1]));
            here.setTime(System.currentTimeMillis());
            // Network and GPS are both enabled and given the same fresh fix, so the app finds it
            // whichever provider it asks.
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(here);
        }
    }

    /** Another user on another phone: signs in and posts to the backend's API, JSON from a=1&b=x. */
    private static void phone(String user, String password, String path, String fields) throws Exception {
        // Logs in with phone and password, reads data.token from the reply, and then posts the
        // fields to the path with that token.
        JsonObject login = new JsonObject();
        login.addProperty("phone", user);
        login.addProperty("password", password);
        JsonObject body = new JsonObject();
        for (String field : fields.isEmpty() ? new String[0] : fields.split("&")) {
            String[] pair = field.split("=", 2);
            // A value made only of digits, dots and a leading minus becomes a JSON number, and
            // anything else a string: qty=2&note=hi gives {"qty":2,"note":"hi"}.
            body.add(pair[0], JsonParser.parseString(pair[1].matches("-?[0-9.]+") ? pair[1] : "\"" + pair[1] + "\""));
        }
        String token = post("login", null, login).getAsJsonObject("data").get("token").getAsString();
        System.out.println("-> phone " + user + ": " + path + " " + body + " answers " + post(path, token, body));
    }

    private static JsonObject post(String path, String token, JsonObject body) throws Exception {
        // The path is appended as it stands to the backend's base URL.
        HttpURLConnection http = (HttpURLConnection) new URL(ShopBackend.configuredUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            http.setRequestProperty("Authorization", "Bearer " + token);
        }
        http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // For a status of 400 or above the error stream is read, since getInputStream would throw;
        // an error reply's JSON body is still returned.
        try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Resolves the activity class from the intent's component and applies the task flags to the
     * stack. It then stops the screens below, builds, sets up and pushes the new screen, and
     * settles.
     */
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // CLEAR_TASK empties the whole stack and destroys each screen.
        while ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && !stack.isEmpty()) {
            down(stack.pop(), true);
        }
        // A standard activity under CLEAR_TOP goes too, with those above it, and starts anew.
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                && stack.stream().anyMatch(other -> other.get().getClass() == type);
        // Pops and destroys screens until one of the target class is gone; the check above ensures
        // one exists, so the loop ends.
        while (clearTop) {
            clearTop = down(stack.pop(), true).getClass() != type;
        }
        // Iterates over a copy because finishing screens are removed from the deque inside the
        // loop. Each screen below is stopped, and destroyed if it is finishing.
        for (ActivityController<? extends Activity> below : stack.toArray(new ActivityController<?>[0])) {
            if (below.get().isFinishing()) {
                stack.remove(below);
            }
            down(below, below.get().isFinishing());
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // The new activity's own context gets the position before setup creates and resumes it.
        position(controller.get());
        stack.push(controller.setup());
        // The launcher screen is captured right after setup; other screens are captured by settle.
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            show();
        }
        settle();
    }

    /** Stops a screen from whatever state it is in, and destroys it when it goes. */
    private static Activity down(ActivityController<? extends Activity> screen, boolean destroy) {
        // Reads the state once, before any change, and steps down from it: a resumed screen is
        // paused and a started one stopped. destroy happens only when asked and when the screen is
        // not already destroyed. Each screen must be a LifecycleOwner for the cast.
        Lifecycle.State state = ((LifecycleOwner) screen.get()).getLifecycle().getCurrentState();
        if (state.isAtLeast(Lifecycle.State.RESUMED)) {
            screen.pause();
        }
        if (state.isAtLeast(Lifecycle.State.STARTED)) {
            screen.stop();
        }
        if (destroy && state != Lifecycle.State.DESTROYED) {
            screen.destroy();
        }
        // Returns the activity so callers can still read its class, intent and result after it has
        // gone.
        return screen.get();
    }

    /** What the phone shows and asks meanwhile: toasts are printed, the user allows permissions. */
    private void watch() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("-> toast: " + ShadowToast.getTextOfLatestToast());
        }
        Activity top = stack.isEmpty() ? null : stack.peek().get();
        // Each new request is answered once: the permissions are granted on the app, and a result
        // of all zeros, which is PERMISSION_GRANTED, is handed to the screen.
        ShadowActivity.PermissionsRequest asked = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            answered = asked;
            System.out.println("-> allowed: " + Arrays.toString(asked.requestedPermissions));
            shadowOf(app()).grantPermissions(asked.requestedPermissions);
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
    }

    /** Runs the app until it is idle: answers arrive, started activities open, finished ones close. */
    private void settle() throws Exception {
        // Forty rounds each advance the looper by 50 ms of virtual time and sleep 25 ms of real
        // time, about 2 s and 1 s in all. Work on other threads can post back in that time, and
        // watch answers prompts between rounds.
        for (int i = 0; i < 40; i++) {
            watch();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        watch();
        Intent next;
        // Intents without a component, or aimed outside the package, are printed and dropped; the
        // permission dialog's intent is dropped silently. The loop stops at the first intent for
        // the app.
        while ((next = shadowOf(app()).getNextStartedActivity()) != null
                && (next.getComponent() == null || !next.getComponent().getPackageName().equals(app().getPackageName()))) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                System.out.println("-> opens outside the app: " + next.toUri(0));
            }
        }
        // The current screen is captured before it is covered; open settles again, so this settle
        // ends here.
        if (next != null) {
            show();
            open(next);
            return;
        }
        if (stack.isEmpty()) {
            return;
        }
        // A finishing top screen is destroyed and popped, and the one below is restarted, given
        // the result and resumed. settle then repeats, so several screens finishing in turn all
        // close.
        if (stack.peek().get().isFinishing()) {
            Activity finished = down(stack.pop(), true);
            if (stack.isEmpty()) {
                return;
            }
            stack.peek().restart();
            try {
                // A screen started for a result gets it back, as Android hands it on.
                shadowOf(stack.peek().get()).receiveResult(finished.getIntent(),
                        shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without asking for a result
            }
            stack.peek().resume();
            settle();
            return;
        }
        // Idle with a live screen on top: capture it.
        show();
    }

    /**
     * Draws the top window, or its dialog's window, into a bitmap of the root's size. The size is
     * at least 1x1, since createBitmap rejects zero. The bitmap is written as
     * target/screens/NN-Class.png, e.g. 03-MainActivity.png for the third capture, and the
     * activity's texts print before those after " | dialog:".
     */
    private void show() throws Exception {
        Activity activity = stack.peek().get();
        // A finishing screen is skipped and uses no number.
        if (activity.isFinishing()) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        Dialog dialog = dialog(activity);
        if (dialog != null) {
            root = dialog.getWindow().getDecorView();
        }
        String name = String.format("target/screens/%02d-%s.png", ++screen, activity.getClass().getSimpleName());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        if (root != activity.getWindow().getDecorView()) {
            collect(root, texts.append(" | dialog:"));
        }
        System.out.println("== " + name + "\n" + texts.toString().trim());
    }

    /**
     * Depth-first in child order, skipping invisible subtrees; each non-empty TextView adds
     * [text], so buttons and edit fields, being TextViews, appear too.
     */
    private void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
