package com.selletia.nabzebazaar.binding;

/**
 * Bundle card of tablets in landscape.
 */
public final class BundleLayoutLargeWide extends BundleLayout {

    public BundleLayoutLargeWide() {
    }

    @Override
    protected int getMaxItems() {
        return 6;
    }
}
