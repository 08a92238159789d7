/*
 * Builds a letter avatar drawable from the first character of firstLetter, or "?" when it is null
 * or empty, drawn in a color chosen from sourceName.
 */
package com.selletia.nabzebazaar.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.selletia.nabzebazaar.widget.AvatarLoader;

public final class LetterAvatar {

    public static Drawable createAvatar(final String firstLetter, final String sourceName) {
		final String avatarCharacter = firstLetter == null || TextUtils.isEmpty(firstLetter) ? "?"
				: String.valueOf(firstLetter.charAt(0));
		return AvatarLoader.builder().beginConfig()
				.applyStyle().endConfig()
				.buildDrawable(avatarCharacter, AvatarLoader.AvatarColors.AvatarColorProvider.colorFor(sourceName));
	}
}
