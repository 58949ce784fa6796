/*
 * Singleton that shows a warning-style SweetAlertDialog with a fixed WARNING title and the given
 * message on the given activity.
 */
package cn.ixbevex.dialog;

import android.app.Activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SweetAlert {

    private static SweetAlert instance = new SweetAlert();

    public static SweetAlert shared() {
        return instance;
    }

    private SweetAlert() {
    }

    public void warning(Activity activity, String text) {
        SweetAlertDialog sd = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
        sd.setTitleText("WARNING")
                .setContentText(text
                ).show();
    }
}
