/*
 * Order status constants carrying string codes, plus two lookups that turn a raw status string
 * into a localized label or a color. Both lookups test the same five constants in the same order.
 * All ("all") and Processing ("processing") have no branch in either lookup, so they fall through
 * to the defaults.
 */
package cn.ixbevex.Enum;

import android.content.Context;

import cn.ixbevex.BaseActivity;
import cn.ixbevex.R;

public enum EnumStatus {
    Initiate("0"),
    All("all"),
    Pending("1"),
    Delivery("2"),
    Completed("3"),
    Cancelled("4"),
    Processing("processing");

    public final String value ;

    EnumStatus(String value) {
        this.value = value ;
    }

    /**
     * Returns the localized title for a status code, read through BaseActivity's shared context.
     * The status must not be null, because equals is called on it. Any code without a branch, such
     * as "all", gives "N/A".
     */
    public static String checkStatus(String status){
        if (status.equals(EnumStatus.Pending.value)){
            return BaseActivity.shared().getContext().getString(R.string.title_pending);
        }else if (status.equals(EnumStatus.Delivery.value)){
            return BaseActivity.shared().getContext().getString(R.string.title_delivery_name);
        }else if (status.equals(EnumStatus.Completed.value)){
            return BaseActivity.shared().getContext().getString(R.string.title_completed);
        }else if (status.equals(EnumStatus.Cancelled.value)){
            return BaseActivity.shared().getContext().getString(R.string.title_cancelled);
        }else if (status.equals(EnumStatus.Initiate.value)){
           return BaseActivity.shared().getContext().getString(R.string.title_initiate);
        }
        return "N/A";
    }

    /**
     * Resolves a color resource through the given context, testing the same codes as checkStatus.
     * Unmatched codes, including "processing", fall back to colorBlack.
     */
    public static int getColor(String status, Context context){

        if (status.equals(EnumStatus.Pending.value)){
            return context.getResources().getColor(R.color.colorRed);
        }else if (status.equals(EnumStatus.Delivery.value)){
            return context.getResources().getColor(R.color.colorGreen);
        }else if (status.equals(EnumStatus.Completed.value)){
            return context.getResources().getColor(R.color.colorYellowBrand);
        }else if (status.equals(EnumStatus.Cancelled.value)){
            return context.getResources().getColor(R.color.colorGrayBrand);
        }else if (status.equals(EnumStatus.Initiate.value)){
            return context.getResources().getColor(R.color.colorAccent);
        }

        return context.getResources().getColor(R.color.colorBlack);
    }
}
