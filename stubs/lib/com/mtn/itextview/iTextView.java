/*
 * Stand-in for the iTextView library (not served by any registry): a plain TextView.
 */
package com.mtn.itextview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class iTextView extends AppCompatTextView {
    public iTextView(Context context) {
        super(context);
    }

    public iTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public iTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
