/*
 * Stand-in for the iOS-style ActionSheet library (not served by any registry): a bottom dialog
 * with a title, one row per ActionSheetModel in its colour, and a cancel row.
 */
package android.actionsheet.demo.com.khoiron.actionsheetiosforandroid;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixbevex.actionsheet.ActionSheetModel;

import java.util.ArrayList;

public class ActionSheet {

    public interface ActionSheetCallBack {
        void data(String data, int position);
    }

    private final Activity activity;
    private final ArrayList<ActionSheetModel> rows;
    private String title = "", cancelTitle = "Cancel";
    private int colorTitle = Color.GRAY, colorTitleCancel = Color.BLUE, colorData = Color.BLUE, colorSelected = Color.BLUE;

    public ActionSheet(Activity activity, ArrayList<ActionSheetModel> rows) {
        this.activity = activity;
        this.rows = rows;
    }

    public ActionSheet setTitle(String title) {
        this.title = title;
        return this;
    }

    public ActionSheet setCancelTitle(String cancelTitle) {
        this.cancelTitle = cancelTitle;
        return this;
    }

    public ActionSheet setColorTitle(int color) {
        colorTitle = color;
        return this;
    }

    public ActionSheet setColorTitleCancel(int color) {
        colorTitleCancel = color;
        return this;
    }

    public ActionSheet setColorData(int color) {
        colorData = color;
        return this;
    }

    public ActionSheet setColorSelected(int color) {
        colorSelected = color;
        return this;
    }

    public Dialog create(ActionSheetCallBack callBack) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(row(title, colorTitle));
        for (int i = 0; i < rows.size(); i++) {
            ActionSheetModel model = rows.get(i);
            TextView row = row(model.getTitle(), model.getColor() != 0 ? model.getColor() : colorData);
            int position = i;
            row.setOnClickListener(v -> {
                row.setTextColor(colorSelected);
                dialog.dismiss();
                callBack.data(model.getTitle(), position);
            });
            layout.addView(row);
        }
        TextView cancel = row(cancelTitle, colorTitleCancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        layout.addView(cancel);
        dialog.setContentView(layout);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }

    private TextView row(String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(18);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
