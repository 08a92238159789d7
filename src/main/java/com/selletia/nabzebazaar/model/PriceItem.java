package com.selletia.nabzebazaar.model;

/** A row of the older price list: a product's name and its price. */
public class PriceItem {
    public String title;
    public String price;
}
