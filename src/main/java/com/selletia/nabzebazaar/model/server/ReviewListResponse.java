/*
 * Holds a list of reviews, each with a title, summary and link, plus the reviewer's name, logo,
 * color and link.
 */
package com.selletia.nabzebazaar.model.server;

import java.util.ArrayList;

public class ReviewListResponse extends BaseResponse {

    public ArrayList<ReviewResponse> list;

    public class ReviewResponse {
        public String title;
        public String summary;
        public String url;
        public String reviewer_name;
        public String reviewer_logo;
        public String reviewer_color;
        public String reviewer_url;
    }

}
