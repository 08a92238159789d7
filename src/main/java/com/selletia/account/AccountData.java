package com.selletia.account;

/**
 * A data model for storing new or old user accounts
 */
public final class AccountData {

    public String fullName = "";
    public String email = "";
    public String password = "";

    public String authToken = "";

    String phone = "";
    String joinedDate = "";
    String accessLevel = "";

    /**
     * Simple builder for Account data
     */
    public static final class Builder {

        public String fullName;
        public String email;
        public String password;

        public String authToken;
        public String accessLevel;

        String phone;
        String joinedDate;


        public final AccountData build() {
            return new AccountData(
                    this.authToken,
                    this.accessLevel,
                    this.fullName,
                    this.email,
                    this.phone,
                    this.joinedDate,
                    this.password);
        }

    }

    private AccountData(String authToken, String accessLevel, String fullName, String email, String phone, String joinedDate, String password) {
        this.authToken = authToken;
        this.accessLevel = accessLevel;
        this.fullName = fullName;
        this.email = email;
        this.phone = phone;
        this.joinedDate = joinedDate;
        this.password = password;
    }
}
