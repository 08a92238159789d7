/*
 * Collects image loader options through chained setters and turns them into a Picasso instance in
 * build(). The thread count and priority become a fixed thread pool whose threads all run at that
 * priority. A memory cache is set only when memoryCache() was called and a positive size was
 * given.
 */
package com.selletia.core.component.imageloader.core;

import android.content.Context;

import com.selletia.core.component.imageloader.cache.disk.impl.FileDiskCache;
import com.selletia.core.component.imageloader.cache.disk.naming.HashFileNameGenerator;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.util.concurrent.Executors;

/**
 * Builds the image loader's set-up as a Picasso instance: its thread pool (at the given thread
 * priority) and its memory cache size. Picasso keeps its own disk cache and file names.
 */
public final class ImageLoaderConfigBuilder {

    private final Context context;
    /**
     * Defaults are three threads at normal priority, with memoryCacheSize 0 until it is set.
     */
    private int threads = 3, priority = Thread.NORM_PRIORITY, memoryCacheSize;
    private boolean memoryCache;

    public ImageLoaderConfigBuilder(Context context) {
        // Holding the application context keeps an activity passed in from being referenced by the
        // built Picasso.
        this.context = context.getApplicationContext();
    }

    public ImageLoaderConfigBuilder threadPoolSize(int threads) {
        this.threads = threads;
        return this;
    }

    public ImageLoaderConfigBuilder threadPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ImageLoaderConfigBuilder memoryCacheSize(int bytes) {
        this.memoryCacheSize = bytes;
        return this;
    }

    public ImageLoaderConfigBuilder memoryCache() {
        this.memoryCache = true;
        return this;
    }

    public ImageLoaderConfigBuilder diskCache(FileDiskCache cache) {
        return this;
    }

    public ImageLoaderConfigBuilder fileNameGenerator(HashFileNameGenerator generator) {
        return this;
    }

    public ImageLoaderConfig build() {
        // Each build call makes a new pool. newFixedThreadPool throws IllegalArgumentException
        // when threads is zero or less.
        Picasso.Builder builder = new Picasso.Builder(context).executor(Executors.newFixedThreadPool(threads, r -> {
            Thread t = new Thread(r);
            // setPriority throws IllegalArgumentException outside 1 to 10. For example,
            // threadPoolSize(5).threadPriority(Thread.MIN_PRIORITY) gives five threads at priority
            // 1.
            t.setPriority(priority);
            return t;
        }));
        // Both conditions must hold. memoryCache() with no size, or a size without memoryCache(),
        // leaves Picasso's own default cache. memoryCacheSize(2097152).memoryCache() gives a 2 MiB
        // LruCache.
        if (memoryCache && memoryCacheSize > 0) {
            builder.memoryCache(new LruCache(memoryCacheSize));
        }
        return new ImageLoaderConfig(builder.build());
    }
}
