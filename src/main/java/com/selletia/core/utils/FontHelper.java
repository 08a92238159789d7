/*
 * Puts text and a typeface on TextViews and EditText hints, passing every text through reshape
 * first. reshape returns the text unchanged while fontOverride is 1001 or the text is null.
 * Otherwise it runs the text through ICU ArabicShaping and falls back to the original text on a
 * shaping error. typeface reuses TypefaceHelper's cached default typeface when the default font is
 * asked for, and loads any other font from assets. The applyFont and setFontText overloads all end
 * in apply, adding a string-resource lookup and gravity. fontOverride is a shared static that the
 * settings screen changes, so a change there affects every text set afterwards.
 */
package com.selletia.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;
import android.widget.EditText;
import android.widget.TextView;

import com.selletia.nabzebazaar.util.TypefaceHelper;

/**
 * Sets text in the app's font on the older screens. With fontOverride 1002 ("corrected") Persian
 * text is given in its joined letter forms, for devices that do not join the letters themselves;
 * 1001 (the default) leaves it as it is. The font fields name a font asset.
 */
public final class FontHelper {

    public static String defaultFont = "fonts/IRANSansMobile_Light-5.0.ttf";
    public static String font = defaultFont;
    /**
     * Only 1001 skips shaping; any other value, not just 1002, shapes the text.
     */
    public static int fontOverride = 1001;

    private FontHelper() {
    }

    /**
     * The comparison is by string equality with defaultFont. Any other path creates a new Typeface
     * from assets on each call, with no caching here.
     */
    private static Typeface typeface(Context context, String font) {
        if (font.equals(defaultFont) && TypefaceHelper.defaultTypeface != null) {
            return TypefaceHelper.defaultTypeface;
        }
        return Typeface.createFromAsset(context.getAssets(), font);
    }

    public static CharSequence reshape(Context context, CharSequence text) {
        // Null is passed through, so callers such as setFontHint may set a null hint.
        if (fontOverride == 1001 || text == null) {
            return text;
        }
        try {
            // LETTERS_SHAPE swaps letters for their joined presentation forms, and
            // TEXT_DIRECTION_LOGICAL takes the input in logical order. The result is a plain
            // String, so any spans in the text are lost.
            return new ArabicShaping(ArabicShaping.LETTERS_SHAPE | ArabicShaping.TEXT_DIRECTION_LOGICAL)
                    .shape(text.toString());
        } catch (ArabicShapingException e) {
            return text;
        }
    }

    /**
     * Here text is a string resource id, resolved before shaping.
     */
    public static CharSequence reshape(Context context, int text) {
        return reshape(context, context.getString(text));
    }

    public static CharSequence getFontText(Context context, int text) {
        return reshape(context, text);
    }

    public static void apply(Context context, TextView view, CharSequence text, String font, int style) {
        view.setText(reshape(context, text));
        view.setTypeface(typeface(context, font), style);
    }

    public static void applyFont(Context context, TextView view, CharSequence text, String font, int style) {
        apply(context, view, text, font, style);
    }

    /**
     * Gravity is set after the text and typeface.
     */
    public static void applyFont(Context context, TextView view, CharSequence text, String font, int style, int gravity) {
        apply(context, view, text, font, style);
        view.setGravity(gravity);
    }

    public static void applyFont(Context context, TextView view, int text, String font, int style) {
        apply(context, view, context.getString(text), font, style);
    }

    public static void applyFont(Context context, TextView view, int text, String font, int style, int gravity) {
        applyFont(context, view, context.getString(text), font, style, gravity);
    }

    public static void setFontText(Context context, TextView view, CharSequence text, String font, int style) {
        apply(context, view, text, font, style);
    }

    public static void setFontText(Context context, TextView view, CharSequence text, String font, int style, int gravity) {
        applyFont(context, view, text, font, style, gravity);
    }

    public static void setFontText(Context context, TextView view, int text, String font, int style) {
        applyFont(context, view, text, font, style);
    }

    public static void setFontText(Context context, TextView view, int text, String font, int style, int gravity) {
        applyFont(context, view, text, font, style, gravity);
    }

    /**
     * The hint is shaped exactly like text, under the same fontOverride rule.
     */
    public static void setFontHint(Context context, EditText view, CharSequence hint, String font, int style) {
        view.setHint(reshape(context, hint));
        view.setTypeface(typeface(context, font), style);
    }
}
