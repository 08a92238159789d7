/*
 * Holds a list of products as sent by the server. Each product repeats the summary fields of
 * ProductDetailResponse's detail, such as price range, discount and featured counts, rating,
 * comment count and tab flags, but has no instances. BundleResponse reuses this shape for a
 * bundle's items.
 */
package com.selletia.nabzebazaar.model.server;

import java.util.ArrayList;

public class ProductListResponse extends BaseResponse {

    public ArrayList<ProductResponse> list;

    public class ProductResponse {

        public int                 id;
        public String              name;
        public String              image;
        public int category_id;
        public String              category_name;
        public int last_update_interval;
        public String              currency;
        public double              min_price;
        public double              max_price;
        public int discounted_instanace_count;
        public int featured_instance_count;
        public float               max_discounted_price_percentage;
        public float               average_rate;
        public int comment_count;
        public String              website_url;
        public String              website_id;
        public ProductTabsResponse tabs;
        public String              info;
    }
}
