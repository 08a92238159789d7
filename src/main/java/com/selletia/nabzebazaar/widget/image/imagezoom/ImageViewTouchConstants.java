package com.selletia.nabzebazaar.widget.image.imagezoom;

public final class ImageViewTouchConstants {

    private ImageViewTouchConstants() {
    }

    /** How the image is fitted into the view at zoom 1. */
    public enum DisplayType {
        /** The image keeps its own size, centred. */
        NONE,
        /** The image is scaled up or down to fit the view, centred. */
        FIT_TO_SCREEN,
        /** The image is scaled down to fit the view if it is bigger, centred. */
        FIT_IF_BIGGER
    }
}
