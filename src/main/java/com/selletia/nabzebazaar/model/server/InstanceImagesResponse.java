/*
 * Holds an instance's images, each as a full-size URL plus a thumbnail URL.
 */
package com.selletia.nabzebazaar.model.server;

import java.util.ArrayList;

public class InstanceImagesResponse extends BaseResponse {

    public ArrayList<InstanceImagesResponseItem> list;

    public class InstanceImagesResponseItem {
        public String url;
        public String thumbnail_url;
    }

}
