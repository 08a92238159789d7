/*
 * An ImageButton that draws a fixed-colour circle as its background and centres its image on it.
 * Every constructor calls init, so the button gets the circle whether made in code or inflated
 * from XML.
 */
package com.selletia.nabzebazaar.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round floating button showing its image (android:src) on an accent-coloured circle.
 */
public class FloatingActionButton extends ImageButton {

    /**
     * A constant, not read from the theme.
     */
    private static final int COLOR = 0xFFE91E63;

    public FloatingActionButton(Context context) {
        super(context);
        init();
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(COLOR);
        // setBackground needs API level 16 or later.
        setBackground(circle);
        // CENTER draws the image at its own size, unscaled, in the middle of the circle.
        setScaleType(ScaleType.CENTER);
        setClickable(true);
    }
}
