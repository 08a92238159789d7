package com.selletia.nabzebazaar.util;

/**
 * Shows numbers with Persian digits: every ASCII digit of the text becomes the Persian digit of the
 * same value; all other characters stay.
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    public static String format(final String text) {
        if (text == null) {
            return null;
        }
        final char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                chars[i] = (char) ('\u06F0' + (chars[i] - '0'));
            }
        }
        return new String(chars);
    }

    public static String toPersianDigits(final String text) {
        return format(text);
    }

    public static String localizeDigits(final String text) {
        return format(text);
    }

    public static String localize(final String text) {
        return format(text);
    }

    public static String formatNumber(final String text) {
        return format(text);
    }
}
