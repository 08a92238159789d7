/*
 * Holds one product for list and detail screens, filled from a list response item, from a detail
 * response, or with only id and name from a link URI. Both response constructors copy the same
 * fields and resolve the category through CategoryRepository by id, and findCategoryNode later
 * walks that category's parents. The text getters turn stored numbers into display strings through
 * NumberFormatter.toPersianDigits, reading Android string resources where a template is needed.
 * The CardMenuItem overrides supply the id, label, share text and report message.
 */
package com.selletia.nabzebazaar.model;

import android.content.res.Resources;
import android.net.Uri;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.data.CardMenuItem;
import com.selletia.nabzebazaar.model.server.ProductDetailResponse;
import com.selletia.nabzebazaar.model.server.ProductListResponse;
import com.selletia.nabzebazaar.util.time.TimeAgoFormatter;
import com.selletia.nabzebazaar.util.NumberFormatter;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("UnusedDeclaration")
public final class Product implements CardMenuItem, Serializable {

    public int id;
    public String name;
    public String info;
    public String image;

    private double maxPrice;
    public double minPrice;
    public String currency;
    public float averageRate;
    public int commentCount;
    /**
     * Passed as is to TimeAgoFormatter.timeAgo by getLastUpdateText; no unit conversion happens in
     * this class.
     */
    private long lastUpdateInterval;
    private int categoryId;
    private String categoryName;
    /**
     * Resolved once at construction from categoryId and left null by the no-argument constructor;
     * findCategoryNode returns the all-categories node whenever it is null.
     */
    public Category category;

    public boolean imageTab;
    public boolean videoTab;
    public boolean reviewTab;
    public boolean specTab;
    public boolean commentTab;
    public boolean postTab;

    private String websiteUrl;
    private String websiteId;
    private float maxDiscountedPricePercentage;
    private int discountedInstanceCount;
    private int featuredInstanceCount;

    @Override
    public int getId() {
        return this.id;
    }

    public String label;



    public Product(final ProductListResponse.ProductResponse productResponse) {
        this.id = productResponse.id;
        this.name = productResponse.name;
        this.info = productResponse.info;
        this.image = productResponse.image;
        this.maxPrice = productResponse.max_price;
        this.minPrice = productResponse.min_price;
        this.currency = productResponse.currency;
        this.averageRate = productResponse.average_rate;
        this.commentCount = productResponse.comment_count;
        this.lastUpdateInterval = productResponse.last_update_interval;
        this.categoryId = productResponse.category_id;
        this.categoryName = productResponse.category_name;
        // The integer id is turned into a string because the lookup takes an id string, and the
        // lookup runs during construction rather than on first use.
        this.category = CategoryRepository.getInstance().loadByIdString("" + this.categoryId);
        this.imageTab = productResponse.tabs.image;
        this.videoTab = productResponse.tabs.video;
        this.reviewTab = productResponse.tabs.review;
        this.specTab = productResponse.tabs.spec;
        this.commentTab = productResponse.tabs.comment;
        this.postTab = productResponse.tabs.post;
        this.websiteUrl = productResponse.website_url;
        this.websiteId = productResponse.website_id;
        this.maxDiscountedPricePercentage = productResponse.max_discounted_price_percentage;
        this.discountedInstanceCount = productResponse.discounted_instanace_count;
        this.featuredInstanceCount = productResponse.featured_instance_count;
    }

    /**
     * Same field mapping as the list constructor, but read from the detail object nested in the
     * response.
     */
    public Product(final ProductDetailResponse productDetailResponse) {
        this.id = productDetailResponse.detail.id;
        this.name = productDetailResponse.detail.name;
        this.info = productDetailResponse.detail.info;
        this.image = productDetailResponse.detail.image;
        this.maxPrice = productDetailResponse.detail.max_price;
        this.minPrice = productDetailResponse.detail.min_price;
        this.currency = productDetailResponse.detail.currency;
        this.averageRate = productDetailResponse.detail.average_rate;
        this.commentCount = productDetailResponse.detail.comment_count;
        this.lastUpdateInterval = productDetailResponse.detail.last_update_interval;
        this.categoryId = productDetailResponse.detail.category_id;
        this.categoryName = productDetailResponse.detail.category_name;
        this.category = CategoryRepository.getInstance().loadByIdString("" + this.categoryId);
        this.imageTab = productDetailResponse.detail.tabs.image;
        this.videoTab = productDetailResponse.detail.tabs.video;
        this.reviewTab = productDetailResponse.detail.tabs.review;
        this.specTab = productDetailResponse.detail.tabs.spec;
        this.commentTab = productDetailResponse.detail.tabs.comment;
        this.postTab = productDetailResponse.detail.tabs.post;
        this.websiteUrl = productDetailResponse.detail.website_url;
        this.websiteId = productDetailResponse.detail.website_id;
        this.maxDiscountedPricePercentage = productDetailResponse.detail.max_discounted_price_percentage;
        this.discountedInstanceCount = productDetailResponse.detail.discounted_instanace_count;
        this.featuredInstanceCount = productDetailResponse.detail.featured_instance_count;
    }

    /**
     * Leaves every field at its default value; fromUri uses it and then sets only id and name.
     */
    public Product() {
    }

    /**
     * Returns an empty string when minPrice is zero; otherwise it fills a string resource with the
     * grouped price. For USD the price is shown unchanged with the USD template, and for any other
     * currency it is divided by 10 and uses the IRR template. Example: minPrice 1250000 in a
     * non-USD currency gives 125000, which is formatted with English grouping as 125,000 and then
     * converted to Persian digits.
     */
    public String getFromMinPriceText(Resources r) {
        String fromMinPriceText = "";
        if (this.minPrice != 0) {
            fromMinPriceText = r.getString(R.string.from_min_price_irr_);
            int mul = 10;
            if (currency.equalsIgnoreCase("USD")){
                fromMinPriceText = r.getString(R.string.from_min_price_usd_);
                mul =  1;
            }
            fromMinPriceText = String.format(fromMinPriceText,
                    NumberFormatter.toPersianDigits(NumberFormat.getInstance(Locale.ENGLISH).format(this.minPrice / mul)));
        }
        return fromMinPriceText;
    }
    /**
     * Formats the stored interval as relative time text from the resources and converts its digits
     * to Persian.
     */
    public String getLastUpdateText(Resources r) {
        new Date().setTime(this.lastUpdateInterval);
        return NumberFormatter.toPersianDigits(TimeAgoFormatter.timeAgo(r, this.lastUpdateInterval));
    }

    /**
     * Returns the node on the product's category path that sits directly under the given category,
     * or the product's own category when that matches. It returns CategoryRepository's allCategory
     * when either category is null or the given category is not on the path. Example: for a
     * product in C whose parent is B, under top-level A, asking for A returns B, and asking for B
     * or C returns C.
     */
    public Category findCategoryNode(Category category) {
        if (this.category == null || category == null)
            return CategoryRepository.getInstance().allCategory;
        if (this.category.id == category.id) // Is product in this category?
            return this.category;
        if (category.getParent() == null && category.id == this.category.getParent().id) // Is category the top-level parent of the product's category?
            return this.category;
        // Walks upward from the parent. If the current ancestor is the given category, the
        // product's own category is returned; if the ancestor's parent is the given category, the
        // ancestor itself is returned, since it is that category's child on the path.
        Category childCategory = this.category.getParent();
        do {
            if (childCategory.id == category.id) // Is product in a child of this category?
                return this.category;
            else if (childCategory.getParent() != null && childCategory.getParent().id == category.id)
                return childCategory;
            childCategory = childCategory.getParent();
        } while (childCategory != null);
        return CategoryRepository.getInstance().allCategory;
    }

    @Override
    public String getLabel() {
        return this.name;
    }

    @Override
    public String getShareText(final Resources r) {
        // The share text is the localized template filled with the product name, followed by the
        // website URL on its own line.
        return String.format(r.getString(R.string.did_you_know), this.name) + "\n" + this.websiteUrl;
    }

    @Override
    public String getReportMessage(final Resources r) {
        return r.getString(R.string.report_product_msg, name, id);
    }

    public boolean hasFeaturedInstances() {
        return this.featuredInstanceCount > 0;
    }

    /**
     * Returns null when there is no discount, so callers must check for null before showing it.
     * Otherwise the percentage is formatted without a trailing decimal point (15.0 gives 15 and
     * 12.5 gives 12.5), then converted to Persian digits with the Arabic percent sign appended.
     */
    public String getDiscountPercentageText() {
        if (this.maxDiscountedPricePercentage != 0) {
            final DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
            return NumberFormatter.toPersianDigits(decimalFormat.format(this.maxDiscountedPricePercentage)) + "٪";
        } else {
            return null;
        }
    }

    public String getAverageRateText() {
        // The #.# pattern keeps at most one decimal and drops a zero one, so 3.76 gives 3.8 and
        // 4.0 gives 4.
        final DecimalFormat decimalFormat = new DecimalFormat("#.#");
        return NumberFormatter.toPersianDigits(decimalFormat.format(this.averageRate));
    }

    /**
     * Builds a bare product from a link's id and name query parameters. Integer.parseInt throws
     * NumberFormatException when id is missing or not numeric, and name is null when the parameter
     * is absent.
     */
    public static Product fromUri(final Uri uri) {
        final int productId = Integer.parseInt(uri.getQueryParameter("id"));
        final String productName = uri.getQueryParameter("name");
        final Product product = new Product();
        product.id = productId;
        product.name = productName;
        return product;
    }
}
