package com.selletia.nabzebazaar.widget;

import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

import com.selletia.nabzebazaar.util.DeviceInfo;

/**
 * A solid background of the given colour in the given shape, with rounded corners; used behind
 * small labels (shop name, reviewer, rating).
 */
public class RoundedBackgroundDrawable extends ShapeDrawable {

    public RoundedBackgroundDrawable(Shape shape, int color) {
        super(shape);
        Paint paint = getPaint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setPathEffect(new CornerPathEffect(DeviceInfo.dpToPx(3.0f)));
    }
}
