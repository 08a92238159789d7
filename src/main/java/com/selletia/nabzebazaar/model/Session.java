package com.selletia.nabzebazaar.model;

/**
 * Holds three strings in a static instance.
 */
public final class Session {

    public static Session instance;
    public String primary;
    public String secondary;
    public String tertiary;

    /**
     * Returns null until something assigns Session.instance.
     */
    public static Session getInstance() {
        return Session.instance != null ? Session.instance : null;
    }
}
