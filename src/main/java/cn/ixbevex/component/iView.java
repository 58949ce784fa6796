package cn.ixbevex.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.ixbevex.R;

/**
 * RelativeLayout whose background is a GradientDrawable built from the iView styleable attributes.
 */
public class iView extends RelativeLayout {


    private int cornerRadius = 0, colorRadius = 0, strokColor = 0, strokWidth = 0;
    GradientDrawable shape;

    public iView(Context context) {
        super(context);
    }

    /**
     * Only the constructors that take attributes call setup. setColorRadius and setStrokColor need
     * the shape that setup creates.
     */
    public iView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);

    }

    public iView(Context context, AttributeSet attrs, int width) {
        super(context, attrs, width);
        setup(context, attrs);

    }

    public iView(Context context, AttributeSet attrs, int width, int height) {
        super(context, attrs, width, height);
        setup(context, attrs);

    }


    private void setup(Context context, AttributeSet attrs) {
        TypedArray icn = context.obtainStyledAttributes(attrs, R.styleable.iView);
        shape = new GradientDrawable();
        // Attribute indexes as read here are 0 fill color, 1 corner radius, 2 stroke color and 3
        // stroke width.
        cornerRadius = icn.getInteger(1, 0);
        colorRadius = icn.getColor(0, Color.WHITE);
        strokWidth = icn.getColor(3, 0);
        strokColor = icn.getColor(2, Color.WHITE);
        icn.recycle();
        shape.setCornerRadius(cornerRadius);
        shape.setStroke(strokWidth, strokColor);
        shape.setColor(colorRadius);
        this.setBackground(shape);
    }

    public void setColorRadius(int colorRadius) {
        shape.setColor(colorRadius);
    }

    /**
     * The stroke width stays the one read from the attributes.
     */
    public void setStrokColor(int strokColor) {
        shape.setStroke(strokWidth, strokColor);
    }
}
