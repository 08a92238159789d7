package com.selletia.core.component.imageloader.core;

import com.squareup.picasso.Picasso;

/** A built image loader set-up (see ImageLoaderConfigBuilder). */
public final class ImageLoaderConfig {

    final Picasso picasso;

    ImageLoaderConfig(Picasso picasso) {
        this.picasso = picasso;
    }
}
