/*
 * Holds one price of an offer with its previous value, type label and discount, copied from a
 * server price response.
 */
package com.selletia.nabzebazaar.model;

import com.selletia.nabzebazaar.model.server.ProductDetailResponse;
import com.selletia.nabzebazaar.util.NumberFormatter;

import java.io.Serializable;
import java.text.DecimalFormat;

public final class Price implements Serializable {
    public final double             value;
    /**
     * Package-private, so the price text methods in this package read these fields directly.
     */
    final        double            oldValue;
    @SuppressWarnings("FieldCanBeLocal")
    final        String             type;
    private final int                discountPercentage;
    private final double             discountValue;

    public Price(final ProductDetailResponse.PriceResponse priceResponse) {
        this.type = priceResponse.type;
        this.value = priceResponse.value;
        this.discountPercentage = priceResponse.discount_percentage;
        this.discountValue = priceResponse.discount_value;
        this.oldValue = priceResponse.old_value;
    }
    /**
     * Returns null when discountPercentage is 0; otherwise e.g. 15 is formatted as "15", passed
     * through NumberFormatter.format and followed by the Arabic percent sign U+066A.
     */
    public String getDiscountText() {
        String result = null;
        if (this.discountPercentage != 0) {
            final DecimalFormat format = new DecimalFormat();
            format.setDecimalSeparatorAlwaysShown(false);
            result = NumberFormatter.format(format.format(this.discountPercentage)) + "\u066a";
        }
        return result;
    }
}
