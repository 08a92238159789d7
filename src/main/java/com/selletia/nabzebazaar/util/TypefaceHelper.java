/*
 * Applies one of two shared typefaces, assigned elsewhere to the static fields, to a whole view
 * tree; each call does nothing while its typeface field is null.
 */
package com.selletia.nabzebazaar.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class TypefaceHelper {

    public static Typeface defaultTypeface, alternateTypeface;

    private static void applyTypeface(final View view, final Typeface typeface, final int type) {
		// Recurses through ViewGroups so every nested TextView, including subclasses such as
		// Button, gets the typeface; other leaf views are skipped.
		if (view instanceof ViewGroup) {
			final ViewGroup viewGroup = ((ViewGroup) view);
			final int childCount = viewGroup.getChildCount();
			for (int i = 0; i < childCount; i++) {
				applyTypeface(viewGroup.getChildAt(i), typeface, type);
			}
		} else if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface, type);
		}
	}

    public static void applyDefaultTypeface(final View v) {
		if (defaultTypeface != null) {
			applyTypeface(v, defaultTypeface, Typeface.NORMAL);
		}
	}

    public static void applyAlternateTypeface(final View... v) {
		if (alternateTypeface != null) for (int i = 0; i < v.length; i++) {
			applyTypeface(v[i], alternateTypeface, Typeface.NORMAL);
		}
	}
}
