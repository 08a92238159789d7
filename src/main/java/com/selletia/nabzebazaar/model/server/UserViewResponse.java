/*
 * Holds a user's profile detail: name, phone and a numeric creation time.
 */
package com.selletia.nabzebazaar.model.server;

public class UserViewResponse extends BaseResponse {

    public UserDetailResponse detail;

    public class UserDetailResponse {
        public String name;
        public String phone;
        public long   created_at;
    }
}
