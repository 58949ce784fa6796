/*
 * A RelativeLayout whose background is a GradientDrawable built from custom XML attributes for
 * corner radius, fill colour, stroke width and stroke colour. The public setters later change the
 * fill or the stroke of that same drawable.
 */
package cn.ixbevex.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.ixbevex.R;

public class iView extends RelativeLayout {


    private int cornerRadius = 0, colorRadius = 0, strokColor = 0, strokWidth = 0;
    GradientDrawable shape;

    /**
     * This constructor skips setup, so shape stays null and the setters work only on a view built
     * with attributes.
     */
    public iView(Context context) {
        super(context);
    }

    public iView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);

    }

    public iView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, attrs);

    }

    public iView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(context, attrs);

    }


    private void setup(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.iView);
        shape = new GradientDrawable();
        // Fill and stroke colour default to white and radius and stroke width to 0, so a bare
        // iView shows a white rectangle with no border.
        cornerRadius = attributes.getInteger(R.styleable.iView_iv_radius, 0);
        colorRadius = attributes.getColor(R.styleable.iView_iv_color, Color.WHITE);
        strokWidth = attributes.getColor(R.styleable.iView_iv_strokeWidth, 0);
        strokColor = attributes.getColor(R.styleable.iView_iv_strokeColor, Color.WHITE);
        attributes.recycle();
        shape.setCornerRadius(cornerRadius);
        shape.setStroke(strokWidth, strokColor);
        shape.setColor(colorRadius);
        this.setBackground(shape);
    }

    public void setColorRadius(int colorRadius) {
        shape.setColor(colorRadius);
    }

    /**
     * setStroke needs a width as well as a colour, so the width read from XML is passed again.
     */
    public void setStrokColor(int strokColor) {
        shape.setStroke(strokWidth, strokColor);
    }
}
