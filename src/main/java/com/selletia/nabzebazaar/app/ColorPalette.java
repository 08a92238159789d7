package com.selletia.nabzebazaar.app;

/**
 * Holds a primary color, an accent color and a color array. The array is stored as passed, not
 * copied.
 */
final class ColorPalette {
    int primaryColor;
    int accentColor;
    int[] colors;

    public ColorPalette(int primary, int accent, int[] colors) {
        primaryColor = primary;
        accentColor = accent;
        this.colors = colors;
    }
}
