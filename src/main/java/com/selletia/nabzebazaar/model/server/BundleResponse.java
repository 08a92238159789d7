/*
 * Holds a list of bundles as sent by the server. Each bundle carries its box layout, link fields,
 * background color, and three background image sizes with a flag for the large one. It also
 * carries its own product list, which reuses ProductListResponse's product shape.
 */
package com.selletia.nabzebazaar.model.server;

import java.util.ArrayList;

public class BundleResponse extends BaseResponse {

    public ArrayList<BundleItemResponse> list;

    public class BundleItemResponse {
        public int                           id;
        public String                        slug;
        public String                        title;
        public String                        box_layout;
        public String                        link_type;
        public String                        link_url;
        public String                        link_internal_url;
        public String                        link_package_name;
        public String                        box_background_color;
        public boolean                       box_background_image_is_large;
        public String                        box_background_image_large;
        public String                        box_background_image_small;
        public String                        box_background_image_medium;
        public ArrayList<ProductListResponse.ProductResponse> items;
    }
}
