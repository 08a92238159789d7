/*
 * Holds one banner sent by the server: its image, a show_self flag, and link targets given as SMS,
 * phone, URL with a package name, or slug.
 */
package com.selletia.nabzebazaar.model.server;

public class BannerResponse extends BaseResponse {

    public BannerItem banner;

    public class BannerItem {
        public String  image;
        public boolean show_self;
        public String  sms;
        public String  smsBody;
        public String  phone;
        public String  url;
        public String  url_package_name;
        public String  slug;
    }

}
