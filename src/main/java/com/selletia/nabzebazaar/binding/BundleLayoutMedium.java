package com.selletia.nabzebazaar.binding;

/**
 * Bundle card of phones in portrait.
 */
public final class BundleLayoutMedium extends BundleLayout {

    public BundleLayoutMedium() {
    }

    @Override
    protected int getMaxItems() {
        return 3;
    }
}
