package com.selletia.nabzebazaar.binding;

/**
 * Bundle card of phones in landscape.
 */
public final class BundleLayoutMediumWide extends BundleLayout {

    public BundleLayoutMediumWide() {
    }

    @Override
    protected int getMaxItems() {
        return 4;
    }
}
