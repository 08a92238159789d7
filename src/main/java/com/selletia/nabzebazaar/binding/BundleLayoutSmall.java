package com.selletia.nabzebazaar.binding;

/**
 * Bundle card of small phones.
 */
public final class BundleLayoutSmall extends BundleLayout {

    public BundleLayoutSmall() {
    }

    @Override
    protected int getMaxItems() {
        return 3;
    }
}
