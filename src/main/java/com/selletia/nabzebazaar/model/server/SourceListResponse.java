/*
 * Holds the list of sources with a hash beside it. Each source gives its name, image, description,
 * color, link, working hours and contact phones.
 */
package com.selletia.nabzebazaar.model.server;

import java.util.ArrayList;

public class SourceListResponse {

    public String                    hash;
    public ArrayList<SourceResponse> list;

    public class SourceResponse {
        public int    id;
        public String slug;
        public String name;
        public String image;
        public String description;
        public String color;
        public String url;
        public String working_hours;
        public String contact_phones;
    }
}
