package cn.ixbevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the host's part of running the app. The backend stand-in runs on this machine, the
 * app starts from its manifest's launcher, each activity the app starts is created and shown, and
 * each screen is saved as target/screens/NN-Name.png with its texts printed. The optional setting
 * "steps" is what a user does, one step after another: "id" taps the view of that id name (or,
 * when no id has that name, the view showing that text), "id=text" types text into it, "back"
 * presses back, and "push:type:orderId" is a push that the JPush service delivers.
 */
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class Launcher extends AppTestBase {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int screen = 0;

    @Test
    public void start() throws Exception {
        File screens = new File("target/screens");
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }
        open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        String steps = System.getProperty("steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            Activity top = stack.peek().get();
            System.out.println("> " + step);
            if (step.equals("back")) {
                top.onBackPressed();
            } else if (step.startsWith("push:")) {
                String[] push = step.split(":");
                push(push[1], Integer.parseInt(push[2]));
            } else if (step.contains("=")) {
                ((EditText) find(top, step.substring(0, step.indexOf('=')))).setText(step.substring(step.indexOf('=') + 1));
            } else {
                // A touch goes to the innermost view that takes clicks.
                View view = find(top, step);
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
            }
            settle();
        }
    }

    /** The view of that id name, or else the one showing that text; a dialog's first. */
    private View find(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (View root : dialog != null && dialog.isShowing()
                ? new View[]{dialog.getWindow().getDecorView(), activity.getWindow().getDecorView()}
                : new View[]{activity.getWindow().getDecorView()}) {
            View view = id != 0 ? root.findViewById(id) : withText(root, name);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("nothing to tap: " + name);
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
        if (stack.size() == 1) {
            show();
        }
        settle();
    }

    /** Runs the app until it is idle: answers arrive, started activities open, finished ones close. */
    private void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            show();
            open(next);
            return;
        }
        if (stack.peek().get().isFinishing()) {
            Activity finished = stack.pop().pause().stop().destroy().get();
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
        show();
    }

    private void show() throws Exception {
        Activity activity = stack.peek().get();
        if (activity.isFinishing()) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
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
