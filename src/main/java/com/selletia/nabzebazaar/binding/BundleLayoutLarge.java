package com.selletia.nabzebazaar.binding;

/**
 * Bundle card of tablets in portrait.
 */
public final class BundleLayoutLarge extends BundleLayout {

    public BundleLayoutLarge() {
    }

    @Override
    protected int getMaxItems() {
        return 4;
    }
}
