package com.selletia.core.component.imageloader.core;

import com.squareup.picasso.Picasso;

/**
 * The older screens' image loader: hands the work on to Picasso, set up by init.
 */
public final class ImageLoader {

    private static ImageLoader instance;
    private Picasso picasso;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void init(ImageLoaderConfig config) {
        picasso = config.picasso;
    }

    public Picasso getPicasso() {
        return picasso;
    }
}
