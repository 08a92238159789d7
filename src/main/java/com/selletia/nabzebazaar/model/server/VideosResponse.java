/*
 * Holds a list of videos, each with a title, URL and provider, plus the reviewer's name, logo,
 * color and link.
 */
package com.selletia.nabzebazaar.model.server;

import java.util.ArrayList;

public class VideosResponse extends BaseResponse {

    public ArrayList<ProductVideosResponse> list;

    public class ProductVideosResponse {
        public String title;
        public String url;
        public String provider;
        public String reviewer_name;
        public String reviewer_logo;
        public String reviewer_color;
        public String reviewer_url;
    }

}
