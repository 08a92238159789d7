/*
 * Shows an image through baseMatrix, which fits the drawable into the padded view for the display
 * type, followed by suppMatrix, which holds the user's zoom and pan; their product is
 * displayMatrix. Touches go to a ScaleGestureDetector for pinch zoom and, when no pinch is in
 * progress, to a GestureDetector for double tap and drag. Each change to suppMatrix goes through
 * applyMatrix, which shifts the image to stay centred or to cover the view before setting the
 * image matrix. A new drawable or layout change rebuilds the base fit, and a new drawable also
 * clears the zoom.
 */
package com.selletia.nabzebazaar.widget.image.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image can be zoomed with two fingers or a double tap and moved while zoomed.
 * At zoom 1 the image is placed as the display type says.
 */
public class ImageViewTouch extends ImageView {

    /**
     * zoomBy keeps the zoom between 1 and 4 times the fitted size.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private ImageViewTouchConstants.DisplayType displayType = ImageViewTouchConstants.DisplayType.FIT_TO_SCREEN;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        super(context);
        init();
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With the MATRIX scale type ImageView draws through the matrix that applyMatrix sets.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: when zoomed it returns to the fitted image, otherwise it
                // zooms 2x around the tap.
                if (getScale() > 1f) {
                    suppMatrix.reset();
                    applyMatrix();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags only pan while zoomed; returning false leaves unzoomed drags unhandled.
                if (getScale() <= 1f) return false;
                // The distances are the previous minus the current finger position, so they are
                // negated to move the image with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    public void setDisplayType(ImageViewTouchConstants.DisplayType type) {
        if (type != displayType) {
            displayType = type;
            resetBase();
        }
    }

    public ImageViewTouchConstants.DisplayType getDisplayType() {
        return displayType;
    }

    /** The zoom on top of the fitted image; 1 when not zoomed. */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Only uniform scales and translations are posted, so the X scale equals the zoom.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // the ImageView constructor may set an image before this class's fields exist
        if (suppMatrix == null) return;
        suppMatrix.reset();
        resetBase();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // baseMatrix is checked for the same constructor reason as in setImageDrawable.
        if (changed && baseMatrix != null) resetBase();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        // While zoomed, the parent is asked not to intercept, so a drag pans the image instead of
        // scrolling the parent.
        if (getScale() > 1f) getParent().requestDisallowInterceptTouchEvent(true);
        // Always consumes the event so later events of the gesture keep arriving here.
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the resulting zoom, then applies only the ratio needed to reach it: at zoom 3 a
        // factor of 2 gives target 4 and delta 4/3.
        float target = Math.max(1f, Math.min(MAX_ZOOM, getScale() * factor));
        float delta = target / getScale();
        suppMatrix.postScale(delta, delta, focusX, focusY);
        applyMatrix();
    }

    /** Fits the drawable into the view as the display type says. */
    private void resetBase() {
        Drawable d = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float w = d.getIntrinsicWidth();
            float h = d.getIntrinsicHeight();
            // Scale that fits both sides: a 1000x500 image in a 400x400 area gives min(0.4, 0.8) =
            // 0.4.
            float fit = Math.min(viewWidth / w, viewHeight / h);
            float scale;
            if (displayType == ImageViewTouchConstants.DisplayType.FIT_TO_SCREEN) scale = fit;
            else if (displayType == ImageViewTouchConstants.DisplayType.FIT_IF_BIGGER) scale = Math.min(1f, fit);
            else scale = 1f;
            baseMatrix.postScale(scale, scale);
            // Centres the scaled image inside the padding; in that example the 400x200 result is
            // shifted by 0 and 100, plus the padding.
            baseMatrix.postTranslate((viewWidth - w * scale) / 2f + getPaddingLeft(), (viewHeight - h * scale) / 2f + getPaddingTop());
        }
        applyMatrix();
    }

    /** Keeps the zoomed image over the view (no empty border where it is bigger than the view). */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null && getWidth() > 0 && getHeight() > 0) {
            displayMatrix.set(baseMatrix);
            displayMatrix.postConcat(suppMatrix);
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            displayMatrix.mapRect(rect);
            float dx = 0, dy = 0;
            int width = getWidth(), height = getHeight();
            // On each axis an image no larger than the view is centred, and a larger one is pulled
            // back when an edge would leave a gap: width 800 in a 400 view with left 50 gives dx
            // -50.
            if (rect.width() <= width) dx = (width - rect.width()) / 2f - rect.left;
            else if (rect.left > 0) dx = -rect.left;
            else if (rect.right < width) dx = width - rect.right;
            if (rect.height() <= height) dy = (height - rect.height()) / 2f - rect.top;
            else if (rect.top > 0) dy = -rect.top;
            else if (rect.bottom < height) dy = height - rect.bottom;
            // The correction goes into suppMatrix, so it becomes part of the user's pan.
            suppMatrix.postTranslate(dx, dy);
        }
        // Recomputed so the correction is included; with no drawable or no size the matrices are
        // applied uncorrected.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
    }
}
