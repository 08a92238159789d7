/*
 * Holds a bundle page's detail as sent by the server and turns its raw strings into values the UI
 * can use. The background color string is parsed into an ARGB int, and a background image URL is
 * picked by a one-letter size code, falling back to the medium image.
 */
package com.selletia.nabzebazaar.model.server;

import android.graphics.Color;
import android.text.TextUtils;

public class BundleDetailResponse extends BaseResponse {

    public BundleDetail detail;

    public class BundleDetail {
        public int    id;
        public String slug;
        public String title;
        public String page_description;
        public String page_background_color;
        public String page_background_image_large;
        public String page_background_image_small;
        public String page_background_image_medium;

        /**
         * Returns 0 when the string is null, empty or rejected by Color.parseColor. For example,
         * "#FF0000" gives 0xFFFF0000, while "#GG0000" makes parseColor throw and gives 0. Since 0
         * is also transparent black, it serves as both the fallback and a real color value.
         */
        public int getPageBackgroundColor() {
            int res = 0;

            if (!TextUtils.isEmpty(page_background_color)) {
                try {
                    res = Color.parseColor(page_background_color);
                } catch (Exception e) {
                    res = 0;
                }
            }

            return res;
        }

        public String getSlug() {
            return slug;
        }

        public String getTitle() {
            return title;
        }

        public String getPage_background_image_large() {
            return page_background_image_large;
        }

        public String getPage_background_image_small() {
            return page_background_image_small;
        }

        public String getPage_background_image_medium() {
            return page_background_image_medium;
        }

        public int getId() {
            return id;
        }

        public String getPageDescription() {
            return page_description;
        }

        /**
         * "s" picks small, "m" picks medium and any other code picks large. For example,
         * getImageUrl("l") with an empty large URL returns the medium URL. A null size throws
         * NullPointerException from the string switch.
         */
        public String getImageUrl(String size) {
            String imageUrl;
            switch (size) {
                case "s":
                    imageUrl = page_background_image_small;
                    break;
                case "m":
                    imageUrl = page_background_image_medium;
                    break;
                default:
                    imageUrl = page_background_image_large;
                    break;
            }
            // falls back to the medium image when the chosen size is missing
            return TextUtils.isEmpty(imageUrl) ? page_background_image_medium : imageUrl;
        }
    }

}
