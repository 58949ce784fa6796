/*
 * Shows a single-choice list dialog as soon as it is constructed and reports the chosen index
 * through IChoose only when Ok is pressed. Tapping an item just records its index in the position
 * field, and cancel closes the dialog without a callback.
 */
package cn.ixbevex.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import cn.ixbevex.Interface.IChoose;
import cn.ixbevex.R;

import java.util.ArrayList;

public class DialogChoose {
    private ArrayList<String> arrayList;
    private String title;
    private Context context;
    private IChoose iChoose;
    private int position;
    public DialogChoose(Context context, String title, int position, ArrayList<String> arrayList, IChoose iChoose) {
        this.iChoose=iChoose;
        this.arrayList=arrayList;
        this.context=context;
        this.title=title;
        // position starts as the preselected index; -1 leaves no item checked, and Ok then reports
        // that value unchanged.
        this.position=position;
        dialogChoose();
    }

    public void dialogChoose(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MaterialThemeDialog);
        builder.setTitle(title);
        // Back and outside touches can't close the list, so only the two buttons end it.
        builder.setCancelable(false);

        builder.setSingleChoiceItems(arrayList.toArray(new String[arrayList.size()]), position, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                position=which;
            }
        });
        builder.setNegativeButton("cancel", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setPositiveButton("Ok", (dialog, which) -> {
            iChoose.onClick(position);
            dialog.dismiss();
        });

        builder.create().show();
    }
}
