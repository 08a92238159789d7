/*
 * Draws a two-thumb range bar and turns touches into a selected range. Both thumbs are stored as
 * positions from 0 to 1, with the minimum never above the maximum. The subclass's toValue and
 * toNormalized convert positions to values and back whenever a value is read, set or reported. A
 * touch takes the nearer thumb on down, moves it on each move and releases it on up or cancel. The
 * listener hears each move or only the release, as setNotifyWhileDragging chooses. Touches and
 * callbacks are ignored until setRangeValues has given the bounds.
 */
package com.selletia.nabzebazaar.widget.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range between an absolute minimum and maximum. The thumbs
 * are kept as positions from 0 to 1; subclasses map those positions to values and back.
 *
 * @param <T> the number type of the values.
 */
public abstract class RangeSeekBar<T extends Number> extends View {

    /**
     * Which thumb the current touch holds; NO_THUMB whenever no drag is under way.
     */
    private static final int NO_THUMB = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels; it insets both ends of the track so a thumb at 0 or 1 is drawn whole, and
     * it sets the measured height.
     */
    private final float thumbRadius;
    private final float lineHeight;

    /**
     * Null until setRangeValues; while the minimum is null, touches are not handled, and a null
     * bound stops its own callbacks.
     */
    protected T absoluteMinValue;
    protected T absoluteMaxValue;
    /**
     * Kept so that 0 <= min <= max <= 1 by every setter and by trackTouch.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    private int pressedThumb = NO_THUMB;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** The value at a position from 0 (the minimum) to 1 (the maximum). */
    protected abstract T toValue(double normalized);

    /** The position, from 0 to 1, of a value. */
    protected abstract double toNormalized(T value);

    public void setNotifyWhileDragging(boolean flag) {
        notifyWhileDragging = flag;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the bounds and selects the whole range. */
    public void setRangeValues(T minValue, T maxValue) {
        // reset() comes after both bounds are assigned, so the two callbacks it fires already
        // report values from the new bounds.
        absoluteMinValue = minValue;
        absoluteMaxValue = maxValue;
        reset();
    }

    public T getSelectedMinValue() {
        return toValue(normalizedMinValue);
    }

    public T getSelectedMaxValue() {
        return toValue(normalizedMaxValue);
    }

    /** Values outside the bounds are clamped; the minimum never passes the maximum thumb. */
    public void setSelectedMinValue(T value) {
        // Clamped to 0..1, then capped at the max thumb: with the max thumb at 0.4, a value that
        // maps to 0.7 puts the min thumb at 0.4 too. Listeners are told even when the thumb does
        // not move.
        normalizedMinValue = Math.min(clamp(toNormalized(value)), normalizedMaxValue);
        invalidate();
        notifyMin();
    }

    public void setSelectedMaxValue(T value) {
        normalizedMaxValue = Math.max(clamp(toNormalized(value)), normalizedMinValue);
        invalidate();
        notifyMax();
    }

    /** Selects the whole range again. */
    public void reset() {
        // Both positions are set before either notification, so a listener that reads the other
        // thumb sees the full range.
        normalizedMinValue = 0d;
        normalizedMaxValue = 1d;
        invalidate();
        notifyMin();
        notifyMax();
    }

    private static double clamp(double value) {
        return Math.max(0d, Math.min(1d, value));
    }

    private void notifyMin() {
        // No value is converted or reported before bounds exist, which matters because reset() can
        // run before setRangeValues.
        if (listener != null && absoluteMinValue != null)
            listener.onMinValueChanged(getSelectedMinValue());
    }

    private void notifyMax() {
        if (listener != null && absoluteMaxValue != null)
            listener.onMaxValueChanged(getSelectedMaxValue());
    }

    private float toScreen(double normalized) {
        // Maps 0..1 onto the track between the thumb radii inside the padding; with width 300, no
        // padding and a radius of 36 px, 0 falls at x=36, 1 at x=264 and 0.5 at 36 + 0.5 × 228 =
        // 150.
        return (float) (getPaddingLeft() + thumbRadius
                + normalized * (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius));
    }

    private double toNormalizedX(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        // A track of zero or negative width (not laid out yet, or narrower than two thumbs) sends
        // every touch to 0 rather than dividing by it.
        if (width <= 0)
            return 0d;
        return clamp((x - getPaddingLeft() - thumbRadius) / width);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered width for EXACTLY and AT_MOST, and 200 px when the parent sets no
        // limit.
        int width = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                ? MeasureSpec.getSize(widthMeasureSpec) : 200;
        // One thumb diameter plus vertical padding, cut down to the parent's limit when one is
        // given.
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = toScreen(0d), right = toScreen(1d);
        float minX = toScreen(normalizedMinValue), maxX = toScreen(normalizedMaxValue);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        // The grey full track goes first, so the selected span and the thumbs, drawn after it in
        // one color, cover it; a held thumb is drawn at full radius, any other at 80%.
        canvas.drawRect(left, centerY - lineHeight / 2, right, centerY + lineHeight / 2, paint);
        paint.setColor(0xFF294661);
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint);
        canvas.drawCircle(minX, centerY, thumbRadius * (pressedThumb == MIN_THUMB ? 1f : 0.8f), paint);
        canvas.drawCircle(maxX, centerY, thumbRadius * (pressedThumb == MAX_THUMB ? 1f : 0.8f), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled or without bounds leaves the gesture to other views.
        if (!isEnabled() || absoluteMinValue == null)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; when both sit on one spot, the side of the touch decides.
                float minDistance = Math.abs(event.getX() - toScreen(normalizedMinValue));
                float maxDistance = Math.abs(event.getX() - toScreen(normalizedMaxValue));
                // An exact tie happens when both thumbs share a spot: with both at x=150, a touch
                // at 140 takes the min thumb so it can move left, and a touch at 160 or at 150
                // itself takes the max thumb.
                if (minDistance == maxDistance)
                    pressedThumb = event.getX() < toScreen(normalizedMinValue) ? MIN_THUMB : MAX_THUMB;
                else
                    pressedThumb = minDistance < maxDistance ? MIN_THUMB : MAX_THUMB;
                setPressed(true);
                // Keeps a scrolling parent from taking the gesture over once a thumb is held.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                trackTouch(event);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != NO_THUMB) {
                    trackTouch(event);
                    invalidate();
                }
                // The move is consumed even with no thumb held, so the gesture stays with this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != NO_THUMB) {
                    // The last position of the up or cancel event is applied before the thumb is
                    // let go.
                    trackTouch(event);
                    // Saved because pressedThumb is cleared before the listener is told which
                    // thumb moved.
                    int thumb = pressedThumb;
                    pressedThumb = NO_THUMB;
                    setPressed(false);
                    invalidate();
                    // Without notifying while dragging, the change is reported on release.
                    if (!notifyWhileDragging) {
                        if (thumb == MIN_THUMB) notifyMin();
                        else notifyMax();
                    }
                }
                return true;
        }
        return false;
    }

    private void trackTouch(MotionEvent event) {
        double value = toNormalizedX(event.getX());
        if (pressedThumb == MIN_THUMB) {
            // The thumbs may meet but never cross: the min thumb stops where the max thumb is, and
            // the other way round.
            normalizedMinValue = Math.min(value, normalizedMaxValue);
            if (notifyWhileDragging) notifyMin();
        } else if (pressedThumb == MAX_THUMB) {
            normalizedMaxValue = Math.max(value, normalizedMinValue);
            if (notifyWhileDragging) notifyMax();
        }
    }

    /**
     * Reports the selected values; each thumb has its own callback.
     */
    public interface OnRangeSeekBarChangeListener {
        /**
         * Values come as Number because the listener is not typed by T; reset() and setRangeValues
         * call the min callback first.
         */
        void onMinValueChanged(Number minValue);

        void onMaxValueChanged(Number maxValue);
    }
}
