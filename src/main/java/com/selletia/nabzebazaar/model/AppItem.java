package com.selletia.nabzebazaar.model;

/** A row of the older search results: a product's name and its price. */
public class AppItem {
    public String title;
    public String description;
}
