package com.selletia.nabzebazaar.binding;

/**
 * Bundle card of large tablets in landscape: eight products.
 */
public final class EightItemBinder extends BundleLayout {

    public EightItemBinder() {
    }

    @Override
    protected int getMaxItems() {
        return 8;
    }
}
