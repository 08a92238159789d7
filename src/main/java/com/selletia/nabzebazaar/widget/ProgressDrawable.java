/*
 * Draws a 270-degree arc whose start angle comes from the clock, and while running each draw asks
 * for the next, so the arc keeps turning until stop clears the flag.
 */
package com.selletia.nabzebazaar.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * An indeterminate spinner: an arc of the given stroke width turning round the bounds.
 */
public final class ProgressDrawable extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean running;

    public ProgressDrawable(final int strokeWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF294661);
    }

    @Override
    public void draw(final Canvas canvas) {
        // Half the stroke is inset so the stroke's outer edge stays inside the bounds.
        final float inset = paint.getStrokeWidth() / 2;
        oval.set(getBounds());
        oval.inset(inset, inset);
        // Milliseconds within the current second times 0.36 gives 0 to 359.64 degrees, one turn a
        // second; 500 ms gives 180 degrees.
        final float start = (SystemClock.uptimeMillis() % 1000) * 0.36f;
        canvas.drawArc(oval, start, 270, false, paint);
        if (running) {
            // Requests the next frame; after stop no frame is requested, so the arc stays where it
            // was.
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        running = true;
        // Starts the draw loop, since draw only requests frames while running is set.
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
