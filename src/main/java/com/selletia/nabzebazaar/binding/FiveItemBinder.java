package com.selletia.nabzebazaar.binding;

/**
 * Bundle card of large tablets in portrait: five products.
 */
public final class FiveItemBinder extends BundleLayout {

    public FiveItemBinder() {
    }

    @Override
    protected int getMaxItems() {
        return 5;
    }
}
