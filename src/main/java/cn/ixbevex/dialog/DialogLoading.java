/*
 * Builds, shows and returns a dialog with no title whose only content is a ProgressBar.
 */
package cn.ixbevex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Shows a spinner that cannot be cancelled; the caller dismisses the returned dialog.
 */
public class DialogLoading {

    public Dialog showDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(activity));
        // A transparent window background leaves just the spinner visible, with no dialog frame
        // around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        return dialog;
    }
}
