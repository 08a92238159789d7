package com.selletia.core.component.imageloader.cache.disk.impl;

import java.io.File;

/** The image loader's disk cache folder. */
public final class FileDiskCache {

    public final File dir;

    public FileDiskCache(File dir) {
        this.dir = dir;
    }
}
