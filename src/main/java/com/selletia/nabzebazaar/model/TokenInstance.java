/*
 * Represents an offer entry that keeps its own copies of the Instance fields under new names, plus
 * a token, and overrides each Instance accessor to read those copies. Its constructors run
 * Instance's empty constructor implicitly, so the inherited private fields stay at their defaults
 * and only these overrides return the entry's data. The response constructor fills everything from
 * an instance response, while the empty constructor makes a blank entry with no prices, an empty
 * image and AppConstants.searchSource as its token.
 */
package com.selletia.nabzebazaar.model;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.AppConstants;
import com.selletia.nabzebazaar.model.server.ProductDetailResponse;
import com.selletia.nabzebazaar.util.NumberFormatter;
import com.selletia.nabzebazaar.util.time.TimeAgoFormatter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class TokenInstance extends Instance {
	/**
	 * Public and separate from Instance's private name; getDisplayName, getLabel, getShareText and
	 * getReportMessage all read this field.
	 */
	public String name;
	private String time2;
	private String info2;
	public String image2;
	public String token;
	private String currency2;
	private String websiteId2;
	private String websiteUrl2;
	private String purchasePhone2;
	private String shareText2;
	public String url2;

	private int    productId2;
	private int    id2;
	public Source source2;
	public ArrayList<Price> prices2;
	private long   lastUpdateInterval2;
	private boolean hasImageTab2;
	private boolean hasSpecTab2;
	private boolean hasDiscount2;
	private boolean isFeatured2;

	/**
	 * Like Instance's constructor, this needs non-null tabs and prices in the response.
	 */
	public TokenInstance(final ProductDetailResponse.InstanceResponse instanceResponse) {
		this.name = instanceResponse.name;
		this.time2 = instanceResponse.time;
		this.info2 = instanceResponse.info;
		this.source2 = SourceRepository.getInstance().getSource(instanceResponse.source_id);
		this.id2 = instanceResponse.id;
		this.url2 = instanceResponse.url;
		this.purchasePhone2 = instanceResponse.purchase_phone;
		this.image2 = instanceResponse.image;
		this.currency2 = instanceResponse.currency;
		this.lastUpdateInterval2 = instanceResponse.last_update_interval;
		this.token = instanceResponse.token;
		this.prices2 = new ArrayList<>();
		this.isFeatured2 = instanceResponse.is_featured;
		this.hasDiscount2 = instanceResponse.has_discount;
		this.productId2 = instanceResponse.product_id;
		this.websiteUrl2 = instanceResponse.website_url;
		this.shareText2 = instanceResponse.share_text;
		this.websiteId2 = instanceResponse.website_id;
		this.hasImageTab2 = instanceResponse.tabs.image;
		this.hasSpecTab2 = instanceResponse.tabs.spec;

		for (ProductDetailResponse.PriceResponse priceResponse : instanceResponse.prices) {
			this.prices2.add(new Price(priceResponse));
		}
	}

	/**
	 * All other fields stay null or 0, so currency2 is null here; getPricesText returns "" for a
	 * null currency2, while getDiscountedPricesText requires it to be set.
	 */
	public TokenInstance() {
		prices2   = new ArrayList<Price>();
		image2    = "";
		token     = AppConstants.searchSource;
	}

	@Override
	public final String getDisplayName() {
		return name;
	}

	@Override
	public final String getInfo() {
		return info2;
	}

	/** The post's place and age, e.g. "Tehran, 2 hours ago", from its time in epoch seconds; empty parts are left out. */
	public final String getLocationText(final Resources resources) {
		if (TextUtils.isEmpty(time2)) {
			// With no time, the info text alone is returned, and it may itself be null or empty.
			return info2;
		}
		// time2 holds epoch seconds as text: with the clock at 10000 s and time2 "7000", timeAgo
		// receives 3000. Non-numeric text makes Long.parseLong throw NumberFormatException.
		final String age = NumberFormatter.format(TimeAgoFormatter.timeAgo(resources, System.currentTimeMillis() / 1000 - Long.parseLong(time2)));
		return TextUtils.isEmpty(info2) ? age : info2 + "، " + age;
	}

	@Override
	public final Source getSource() {
		return source2;
	}

	@Override
	public final int getId() {
		return id2;
	}

	@Override
	public final String getUrl() {
		return url2;
	}

	@Override
	public final String getImage() {
		return image2;
	}

	@Override
	public final ArrayList<Price> getPrices() {
		return prices2;
	}

	@Override
	public final CharSequence getLastUpdateText(final Resources resources) {
		final Date date = new Date();
		date.setTime(lastUpdateInterval2);
		return NumberFormatter.format(TimeAgoFormatter.timeAgo(resources, lastUpdateInterval2));
	}

	@Override
	public final CharSequence getPricesText(final Resources resources) {
		CharSequence result;

		// With no currency, as in an entry from the empty constructor, no price text is built and
		// "" is returned.
		if (currency2 == null) {
			result = "";
		} else {
			// Non-USD values are divided by 10 and USD values by 1, so e.g. 125000 becomes
			// "12,500" in the English grouping format.
			int divisor = 10;
			String priceFormat = resources.getString(R.string.price_type_irr_);

			if (currency2.equalsIgnoreCase("USD")) {
				divisor = 1;
				priceFormat = resources.getString(R.string.price_type_usd_);
			}
			final NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);

			String htmlString = "";
			String separator = "";

			for (Price price : this.prices2) {
				String priceValue = NumberFormatter.format(format.format(price.value / divisor));

				htmlString += separator;

				String typeLabel = "";
				// When a type exists, it is passed to priceFormat in a small grey font tag.
				if (!TextUtils.isEmpty(price.type))
					typeLabel += "- <small><font size=\"8pt\" color=\"#8d8d8d\">" + price.type + "</font></small>";

				htmlString += String.format(priceFormat, typeLabel, priceValue);

				// Lines after the first are preceded by "<br />".
				separator = "<br />";
			}

			result = htmlString;
		}

		return result;
	}

	@Override
	public final SpannableString getDiscountedPricesText(final Resources resources) {
		int divisor = 10;
		String priceFormat = resources.getString(R.string.price_type_irr_);

		if (currency2.equalsIgnoreCase("USD")) {
			divisor = 1;
			priceFormat = resources.getString(R.string.price_type_usd_);
		}

		String htmlString = "";
		String separator = "";
		final NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);

		for (Price price : this.prices2) {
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

	@Override
	public final String getLabel() {
		return name;
	}

	@Override
	public final String getShareText(final Resources resources) {
		// Uses shareText2 and websiteUrl2, following the same rule as
		// Instance.getShareText(Resources).
		if (!TextUtils.isEmpty(shareText2))
			return shareText2 + "\n" + getWebsiteUrl();
		else
			return String.format(resources.getString(R.string.did_you_know), name) + "\n" + getWebsiteUrl();
	}

	@Override
	public final String getWebsiteUrl() {
		return this.websiteUrl2;
	}

	@Override
	public final String getReportMessage(final Resources resources) {
		// Formats the report resource with this class's name and id2, not with the inherited
		// fields.
		return resources.getString(R.string.report_instance_msg, name, id2);
	}

	@Override
	public final String getCurrency() {
		return currency2;
	}

	@Override
	public final String getPurchasePhone() {
		return purchasePhone2;
	}

	@Override
	public final boolean isFeatured() {
		return isFeatured2;
	}

	@Override
	public final boolean hasDiscount() {
		return hasDiscount2;
	}
	@Override
	public final void setId(Integer id) {
		// Writes id2, which getId returns; a null Integer throws NullPointerException when
		// unboxed.
		this.id2 = id;
	}

	@Override
	public final boolean hasImageTab() {
		return hasImageTab2;
	}

	@Override
	public final boolean hasSpecTab() {
		return hasSpecTab2;
	}

}
