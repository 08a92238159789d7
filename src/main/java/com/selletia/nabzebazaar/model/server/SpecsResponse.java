/*
 * Holds specification sheets. Each entry has a name, a source and groups of specs, where each
 * group is a title with topic and info pairs. The entry type also extends BaseResponse, so it
 * carries status, message and param too.
 */
package com.selletia.nabzebazaar.model.server;

import java.util.ArrayList;

public class SpecsResponse extends BaseResponse {

    public ArrayList<ProductSpecsInfoResponse> list;

    public class ProductSpecsInfoResponse extends BaseResponse {
        public String                         name;
        public String                         source;
        public ArrayList<ProductSpecsResponse> specs;
    }

    public class ProductSpecsResponse {
        public String                      title;
        public ArrayList<SpecTopicResponse> items;
    }

    public class SpecTopicResponse {
        public String topic;
        public String info;
    }

}
