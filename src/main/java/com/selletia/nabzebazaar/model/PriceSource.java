package com.selletia.nabzebazaar.model;

import java.io.Serializable;

/** A shop of the older price list's source dropdown: its code (slug) and name. */
public class PriceSource implements Serializable {
    public String code;
    public String name;
    public int id;

    @Override
    public String toString() {
        return name;
    }
}
