/*
 * Holds a login reply: a token and the user's name.
 */
package com.selletia.nabzebazaar.model.server;

public class LoginResponse extends BaseResponse {

    public String     token;
    public UserDetail detail;

    public class UserDetail {
        public String name;
    }

}
