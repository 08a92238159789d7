package com.selletia.core.component.imageloader.cache.disk.naming;

/** Names a cached image file after its url's hash. */
public final class HashFileNameGenerator {

    public String generate(String url) {
        return String.valueOf(url.hashCode());
    }
}
