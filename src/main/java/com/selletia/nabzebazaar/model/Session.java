package com.selletia.nabzebazaar.model;

/**
 * The signed-in user: e-mail, token and full name, held in a static instance.
 */
public final class Session {

    public static Session instance;
    public String email;
    public String token;
    public String fullName;

    /**
     * Returns null until something assigns Session.instance.
     */
    public static Session getInstance() {
        return instance;
    }
}
