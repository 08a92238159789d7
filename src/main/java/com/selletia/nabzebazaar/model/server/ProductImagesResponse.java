/*
 * Holds a product's images grouped by instance. Each group has the instance id and name and a list
 * of full-size and thumbnail URLs.
 */
package com.selletia.nabzebazaar.model.server;

import java.util.ArrayList;

public class ProductImagesResponse extends BaseResponse {

    public ArrayList<ProductImagesItemResponse> list;

    public class ProductImagesItemResponse {
        public long                             instance_id;
        public String                           instance_name;
        public ArrayList<ProductImagesResponseItem> images;
    }

    public class ProductImagesResponseItem {
        public String url;
        public String thumbnail_url;
    }
}
