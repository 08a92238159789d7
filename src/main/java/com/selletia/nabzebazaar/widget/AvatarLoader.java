package com.selletia.nabzebazaar.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A round letter avatar: one letter drawn in white on a coloured circle. Built through a small
 * builder; the colour usually comes from AvatarColors.AvatarColorProvider, picked stably from a
 * fixed palette by a key such as a name or an email.
 */
public class AvatarLoader extends ShapeDrawable {

    private final String text;
    private final int color;
    private final Paint textPaint;

    private AvatarLoader(String text, int color) {
        super(new OvalShape());
        this.text = text == null ? "" : text;
        this.color = color;
        getPaint().setColor(color);
        // no size of its own: it fills the view that shows it
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final String getText() {
        return text;
    }

    public final int getColor() {
        return color;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        final Rect r = getBounds();
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        canvas.drawText(text, r.centerX(), r.centerY() - ((textPaint.descent() + textPaint.ascent()) / 2), textPaint);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder newBuilder() {
        return builder();
    }

    /** Makes letter avatars. */
    public interface LetterAvatarProvider {
        AvatarLoader create(String text, int color);
    }

    /** The builder; its configuration steps keep the one round style. */
    public static final class Builder implements LetterAvatarProvider {

        public Builder beginConfig() {
            return this;
        }

        public Builder startConfig() {
            return beginConfig();
        }

        public Builder applyStyle() {
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public LetterAvatarProvider asRound() {
            return this;
        }

        public AvatarLoader buildDrawable(String text, int color) {
            return new AvatarLoader(text, color);
        }

        @Override
        public AvatarLoader create(String text, int color) {
            return buildDrawable(text, color);
        }
    }

    /** The avatar palette. */
    public static final class AvatarColors {

        private static final int[] PALETTE = {
                0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB, 0xFF64B5F6,
                0xFF4FC3F7, 0xFF4DD0E1, 0xFF4DB6AC, 0xFF81C784, 0xFFAED581, 0xFFFF8A65,
                0xFFD4E157, 0xFFFFD54F, 0xFFFFB74D, 0xFFA1887F, 0xFF90A4AE
        };

        private AvatarColors() {
        }

        /** Picks a colour by key: the same key always gives the same colour; null gives the first. */
        public static final class AvatarColorProvider {

            private AvatarColorProvider() {
            }

            public static int colorFor(String key) {
                if (key == null) return PALETTE[0];
                return PALETTE[(key.hashCode() & 0x7fffffff) % PALETTE.length];
            }

            public static int getColor(String key) {
                return colorFor(key);
            }
        }
    }
}
