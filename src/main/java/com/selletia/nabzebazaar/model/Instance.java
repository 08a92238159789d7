/*
 * Represents a seller's offer with its prices and turns them into display text. The response
 * constructor copies the fields and wraps each price response in a Price. The price methods pick a
 * format resource and a divisor from the currency and join one formatted line per price with "<br
 * />". The empty constructor leaves every field at its default, and TokenInstance's constructors
 * run it implicitly while filling that subclass's own copies of these fields.
 */
package com.selletia.nabzebazaar.model;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.data.CardMenuItem;
import com.selletia.nabzebazaar.model.server.ProductDetailResponse;
import com.selletia.nabzebazaar.util.NumberFormatter;
import com.selletia.nabzebazaar.util.time.TimeAgoFormatter;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A seller's offer for a product, built from the server's instance response. It also implements
 * CardMenuItem through the label and icon methods below.
 */
public class Instance implements CardMenuItem, Serializable {
    private int id;

    private String  name;
    private String  time;
    private String  info;
    private String url;
    private String purchasePhone;
    private String shareText;
    private String image;
    private String currency;
    private String websiteId;
    private String websiteUrl;

    private Source            source;
    private ArrayList<Price>   prices;
    private boolean isFeatured;
    private boolean hasDiscount;

    private int productId;
    private boolean hasImageTab;
    private boolean hasSpecTab;
	private long            lastUpdateInterval;

    public Instance(final ProductDetailResponse.InstanceResponse instanceResponse) {
        this.name = instanceResponse.name;
        this.time = instanceResponse.time;
        this.info = instanceResponse.info;
        // The source is looked up by source_id in the shared SourceRepository when the object is
        // built.
        this.source = SourceRepository.getInstance().
                getSource(instanceResponse.source_id);
        this.id = instanceResponse.id;
        this.url = instanceResponse.url;
        this.purchasePhone = instanceResponse.purchase_phone;
        this.image = instanceResponse.image;
        this.currency = instanceResponse.currency;
        this.lastUpdateInterval = instanceResponse.last_update_interval;
        this.prices = new ArrayList<>();
        this.isFeatured = instanceResponse.is_featured;
        this.hasDiscount = instanceResponse.has_discount;
        this.productId = instanceResponse.product_id;
        this.websiteUrl = instanceResponse.website_url;
        this.shareText = instanceResponse.share_text;
        this.websiteId = instanceResponse.website_id;
        // instanceResponse.tabs and instanceResponse.prices must be non-null, or construction
        // fails with a NullPointerException.
        this.hasImageTab = instanceResponse.tabs.image;
        this.hasSpecTab = instanceResponse.tabs.spec;

        for (ProductDetailResponse.PriceResponse priceResponse : instanceResponse.prices) {
            this.prices.add(new Price(priceResponse));
        }
    }

    public Instance() {
    }

    public String getDisplayName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public Source getSource() {
        return source;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<Price> getPrices() {
        return prices;
    }

    /**
     * lastUpdateInterval is passed unchanged to TimeAgoFormatter.timeAgo, and the result goes
     * through NumberFormatter.format.
     */
    public CharSequence getLastUpdateText(final Resources resources) {
		final Date date = new Date();
		date.setTime(lastUpdateInterval);
		return NumberFormatter.format(TimeAgoFormatter.timeAgo(resources, lastUpdateInterval));
    }

    /**
     * currency must be non-null. Non-USD values are divided by 10 and USD values by 1; e.g. a
     * non-USD value of 125000 becomes 12500, which the English NumberFormat writes as "12,500"
     * before NumberFormatter.format runs on it.
     */
    public CharSequence getPricesText(final Resources resources) {
        int divisor = 10;
        String priceFormat = resources.getString(R.string.price_type_irr_);

        if (currency.equalsIgnoreCase("USD")) {
            divisor = 1;
            priceFormat = resources.getString(R.string.price_type_usd_);
        }
        final NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);

        String htmlString = "";
        String separator = "";
        String typeLabel;

        for (Price price : this.prices) {
            String priceValue = NumberFormatter.format(format.format(price.value / divisor));

            // The separator is empty before the first price and "<br />" after it, so an empty
            // price list returns an empty string.
            htmlString += separator;

            typeLabel = "";
              // When a price type exists, it is added as a small grey label. priceFormat is a format
              // string that takes this label first and the amount second.
              if (!TextUtils.isEmpty(price.type))
              typeLabel += "- <small><font size=\"8pt\" color=\"#8d8d8d\">" + price.type + "</font></small>";

            htmlString += String.format(priceFormat, typeLabel, priceValue);

            separator = "<br />";
        }

        return htmlString;
    }

    /**
     * Lists only prices with a non-zero oldValue, without type labels; when none qualify the
     * result is null rather than an empty span.
     */
    public SpannableString getDiscountedPricesText(final Resources resources) {
        int divisor = 10;
        String priceFormat = resources.getString(R.string.price_type_irr_);

        if (currency.equalsIgnoreCase("USD")) {
            divisor = 1;
            priceFormat = resources.getString(R.string.price_type_usd_);
        }

        String htmlString = "";
        String separator = "";
        final NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);

        for (Price price : this.prices) {
            if (price.oldValue != 0) {
                String priceValue = NumberFormatter.format(format.format(price.oldValue / divisor));

                htmlString += separator;

                htmlString += String.format(priceFormat, "", priceValue);

                separator = "<br />";
            }
        }

        SpannableString result = null;
        if (htmlString.length() > 0) {
            result = new SpannableString(htmlString);
            result.setSpan(new StrikethroughSpan(), 0, htmlString.length(), 0);
        }

        return result;
    }


    /**
     * Static variant for a single amount: with a non-USD currency, 125000f divided by 10 gives
     * 12500.0, which is formatted as "12,500", inserted into the small non-USD format resource and
     * then passed through NumberFormatter.format.
     */
    public static String formatPrice(final Resources resources, final float price, final String currency) {
        int divisor = 10;
        String formatter = resources.getString(R.string.price_irr_small_);

        if (currency.equalsIgnoreCase("USD")) {
            divisor = 1;
            formatter = resources.getString(R.string.price_usd_small_);
        }

        final NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
        String priceValue = format.format(price / divisor);

        return NumberFormatter.format(String.format(formatter, priceValue));
    }


    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public String getShareText(final Resources resources) {
        // Uses the server's share text when present, otherwise the did_you_know resource filled
        // with the name; the website URL always follows on a new line.
        if (!TextUtils.isEmpty(shareText))
            return shareText + "\n" + getWebsiteUrl();
        else
            return String.format(resources.getString(R.string.did_you_know), name) + "\n" + getWebsiteUrl();
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    @Override
    public String getReportMessage(Resources res) {
        // The report message resource receives the name and the id as its two format arguments.
        return res.getString(R.string.report_instance_msg, name, id);
    }

    public String getCurrency() {
        return currency;
    }

    public String getPurchasePhone() {
        return purchasePhone;
    }

    public boolean isFeatured() {
        return isFeatured;
    }

    public boolean hasDiscount() {
        return hasDiscount;
    }

    /**
     * A null Integer throws NullPointerException when it is unboxed into the int field.
     */
    public void setId(Integer id) {
        this.id = id;
    }


    public boolean hasImageTab() {
        return hasImageTab;
    }

    public boolean hasSpecTab() {
        return hasSpecTab;
    }

}
