/*
 * Holds one point of an offer's price history, wrapping each price response in a Price and
 * rendering HTML price lines the same way Instance.getPricesText does.
 */
package com.selletia.nabzebazaar.model;

import android.content.res.Resources;
import android.text.TextUtils;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.model.server.InstanceHistoryResponse;
import com.selletia.nabzebazaar.model.server.ProductDetailResponse;
import com.selletia.nabzebazaar.util.NumberFormatter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class InstanceHistory {
	/**
	 * Starts empty and is not read from the history item, so prices format as non-USD (divided by
	 * 10) until a caller sets it to "USD".
	 */
	public String currency = "";
	public String time;
	public ArrayList<Price>   prices;

	public InstanceHistory(final InstanceHistoryResponse.InstanceHistoryItem item) {
		time = item.time;
		prices = new ArrayList<>();

		for (ProductDetailResponse.PriceResponse i : item.prices) {
			prices.add(new Price(i));
		}
	}

	public final CharSequence getPricesText(final Resources resources) {
		int      divisor = 10;
		String   priceFormat = resources.getString(R.string.price_type_irr_);

		if (currency.equalsIgnoreCase("USD")) {
			divisor = 1;
			priceFormat = resources.getString(R.string.price_type_usd_);
		}
		final NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);

		String typeLabel;
		String htmlString = "";
		String separator = "";

		for (Price price : prices) {
			String priceValue = NumberFormatter.format(format.format(price.value / divisor));

			htmlString += separator;

			typeLabel = "";
			// When a type is present, it is wrapped in a small grey font tag and passed to
			// priceFormat ahead of the amount.
			if (!TextUtils.isEmpty(price.type))
				typeLabel += "- <small><font size=\"8pt\" color=\"#8d8d8d\">" + price.type + "</font></small>";

			htmlString += String.format(priceFormat, typeLabel, priceValue);

			// Lines after the first are preceded by "<br />", so an empty price list returns an
			// empty string.
			separator = "<br />";
		}

		return htmlString;
	}
}
