/*
 * Holds a full-size image URL and its thumbnail URL, copied from either a product image response
 * item or an instance image response item, so both kinds end up as the same type.
 */
package com.selletia.nabzebazaar.model;

import com.selletia.nabzebazaar.model.server.InstanceImagesResponse;
import com.selletia.nabzebazaar.model.server.ProductImagesResponse;

import java.io.Serializable;

public final class ProductImage implements Serializable {

    public final String url;
    public final String thumbnailUrl;

    public ProductImage(final ProductImagesResponse.ProductImagesResponseItem image) {
        this.url = image.url;
        this.thumbnailUrl = image.thumbnail_url;
    }

    public ProductImage(final InstanceImagesResponse.InstanceImagesResponseItem image) {
        this.url = image.url;
        this.thumbnailUrl = image.thumbnail_url;
    }
}
