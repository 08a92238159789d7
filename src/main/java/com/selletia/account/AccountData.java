package com.selletia.account;

/**
 * A data model for storing new or old user accounts
 */
public final class AccountData {

    public String fullName = "";
    public String email = "";
    public String password = "";

    public String posX = "";

    String phone = "";
    String joinedDate = "";
    String posY = "";

    /**
     * Simple builder for Account data
     */
    public static final class Builder {

        public String fullName;
        public String email;
        public String password;

        public String posX;
        public String posY;

        String phone;
        String joinedDate;


        public final AccountData build() {
            return new AccountData(
                    this.posX,
                    this.posY,
                    this.fullName,
                    this.email,
                    this.phone,
                    this.joinedDate,
                    this.password);
        }

    }

    private AccountData(String posX, String posY, String fullName, String email, String phone, String joinedDate, String password) {
        this.posX = posX;
        this.posY = posY;
        this.fullName = fullName;
        this.email = email;
        this.phone = phone;
        this.joinedDate = joinedDate;
        this.password = password;
    }
}
