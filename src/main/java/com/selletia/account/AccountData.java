/*
 * Holds one account's name, email, password, phone, joined date, auth token and token label.
 * Instances come only from the nested Builder, because the constructor is private, and build
 * copies each builder field into it.
 */
package com.selletia.account;

/**
 * A data model for storing new or old user accounts
 */
public final class AccountData {

    /**
     * The constructor overwrites these empty-string initializers, so any field left unset on the
     * Builder ends up null rather than empty.
     */
    public String fullName = "";
    public String email = "";
    public String password = "";

    public String authToken = "";

    String phone = "";
    String joinedDate = "";
    String authTokenLabel = "";

    /**
     * Simple builder for Account data
     */
    public static final class Builder {

        public String fullName;
        public String email;
        public String password;

        public String authToken;
        public String authTokenLabel;

        String phone;
        String joinedDate;


        /**
         * Arguments follow the constructor's parameter order (token, label, name, email, phone,
         * date, password); keep both lists aligned when a field is added.
         */
        public final AccountData build() {
            return new AccountData(
                    this.authToken,
                    this.authTokenLabel,
                    this.fullName,
                    this.email,
                    this.phone,
                    this.joinedDate,
                    this.password);
        }

    }

    private AccountData(String authToken, String authTokenLabel, String fullName, String email, String phone, String joinedDate, String password) {
        this.authToken = authToken;
        this.authTokenLabel = authTokenLabel;
        this.fullName = fullName;
        this.email = email;
        this.phone = phone;
        this.joinedDate = joinedDate;
        this.password = password;
    }
}
