/*
 * Builds a one-button alert from values collected through chained setters and applies them only
 * when create is called. Each setter stores a value and returns the same instance. create inflates
 * the layout, copies the title, description, button text, icon and two background colours into the
 * views, and shows a dialog that back or an outside touch can't cancel, so the button is the only
 * way to close it.
 */
package cn.ixbevex.component;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

import cn.ixbevex.Interface.IClick;
import cn.ixbevex.R;

import com.mtn.itextview.iTextView;

public class iAlertDialog {

    private iTextView tvTitle, tvDescription, tvButton;
    private ImageView imgIcon;
    private iView viewIcon, viewButton;

    private String title="", description="", titleButton="";
    /**
     * Colour 0 is fully transparent in ARGB, so an unset button or icon background draws no fill.
     */
    private int buttonColor,viewImageColor,icon;
    private Activity mActivity;
    private IClick iClick;
    public iAlertDialog(Activity activity) {
        buttonColor=0;
        viewImageColor = 0;
        icon = 0;
        this.mActivity=activity;
    }

    public iAlertDialog setTitle(String title){
        this.title=title;
        return this;
    }

    public iAlertDialog setDescription(String description){
        this.description=description;
        return this;
    }

    public iAlertDialog setButtonTitle(String titleButton){
        this.titleButton=titleButton;
        return this;
    }

    public iAlertDialog setButtonColor(int color){
        this.buttonColor=color;
        return this;
    }

    public iAlertDialog setViewImageColor(int color){
        this.viewImageColor=color;
        return this;
    }

    public iAlertDialog setIcon(int icon){
        this.icon=icon;
        return this;
    }
    public iAlertDialog onClick(IClick iClick){
        this.iClick = iClick;
        return this;
    }
    /**
     * Each call builds a fresh Dialog and rebinds the view fields, so the same builder can be
     * shown again with its current values.
     */
    public void create(){

       final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.alert_dailog);

        // A transparent window background lets the layout's own rounded shapes show without the
        // default dialog frame behind them.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tvTitle = dialog.findViewById(R.id.tv_title);
        tvDescription = dialog.findViewById(R.id.tv_description);
        tvButton = dialog.findViewById(R.id.tv_button);
        imgIcon = dialog.findViewById(R.id.img_icon);
        viewIcon = dialog.findViewById(R.id.view_icon);
        viewButton = dialog.findViewById(R.id.view_button);

        tvTitle.setText(title);
        tvDescription.setText(description);
        tvButton.setText(titleButton);
        imgIcon.setImageResource(icon);
        viewIcon.setColorRadius(viewImageColor);
        viewButton.setColorRadius(buttonColor);

        // The callback runs before dismiss; with no callback set, the button just closes the
        // dialog.
        viewButton.setOnClickListener(v->{
            if(iClick!=null){
                iClick.onClick();
            }
            dialog.dismiss();
        });

        dialog.show();
    }

}
