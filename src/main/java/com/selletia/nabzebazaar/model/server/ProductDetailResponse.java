/*
 * Holds the detail of one product as sent by the server, together with its instances. The product
 * gives its price range, discount and featured counts, rating, comment count and which tabs it
 * has. Each instance carries its own prices, tab flags, share text and purchase phone. Other
 * replies reuse these inner shapes: InstanceDetailResponse wraps InstanceResponse, and
 * InstanceHistoryResponse reuses PriceResponse.
 */
package com.selletia.nabzebazaar.model.server;

import java.util.ArrayList;

public class ProductDetailResponse extends BaseResponse {

    public DetailResponse detail;

    public class DetailResponse {
        public int                            id;
        public String                         name;
        public String                         image;
        public String                         info;
        public int category_id;
        public String                         category_name;
        public int last_update_interval;
        public String                         currency;
        public double                         max_price;
        public double                         min_price;
        public float                          max_discounted_price_percentage;
        public int discounted_instanace_count;
        public int featured_instance_count;
        public float                       average_rate;
        public int comment_count;
        public ProductTabsResponse            tabs;
        public String                         website_url;
        public String                         website_id;
        public ArrayList<InstanceResponse> instances;
    }

    /**
     * One instance of the product. Its last_update_interval is a long, while the product's is an
     * int.
     */
    public class InstanceResponse {
        public int                        id;
        public String                     name;
        public int source_id;
        public String                     token;
        public String                     info;
        public String                     url;
        public String                     website_url;
        public String                     website_id;
        public String                     time;
        public String                     currency;
        public String                     image;
        public boolean                 has_discount;
        public boolean                 is_featured;
        public long        last_update_interval;
        public int         product_id;
        public String      purchase_phone;
        public String                     share_text;
        public ArrayList<PriceResponse> prices;
        public ProductTabsResponse        tabs;

    }

    /**
     * One price entry of an instance, tagged by a type string. Alongside the value it carries a
     * discount amount, a whole-number discount percentage and an old value.
     */
    public class PriceResponse {

        public String type;
        public double value;
        public double discount_value;
        public int    discount_percentage;
        public double old_value;
    }
}
