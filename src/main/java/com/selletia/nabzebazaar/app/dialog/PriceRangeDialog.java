/*
 * Lets the user pick a price range on a logarithmic two-thumb bar and returns it as query
 * parameters. The bar's bounds come from the category id, and any min_price and max_price already
 * in the search terms preset the thumbs. The positive button sends the listener only the bounds
 * that were moved away from the defaults. Values on the bar are one tenth of those in the query:
 * they are divided by 10 when read and multiplied by 10 when sent.
 */
package com.selletia.nabzebazaar.app.dialog;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.model.Category;
import com.selletia.nabzebazaar.util.NumberFormatter;
import com.selletia.nabzebazaar.widget.rangeseekbar.LogarithmicRangeSeekBar;
import com.selletia.nabzebazaar.widget.rangeseekbar.RangeSeekBar;

import java.text.NumberFormat;
import java.util.Locale;

public final class PriceRangeDialog extends BaseDialog {

	/**
	 * Bar bounds for the current category. A thumb resting on its bound counts as no limit, both
	 * in the labels and in the returned filters.
	 */
	long defaultMinPrice;
	long defaultMaxPrice;

	final LogarithmicRangeSeekBar rangeBar;
	
	public PriceRangeDialog(final Activity activity, Category category, String terms, final PriceFilterListener listener) {
		super(activity, R.string.choose_price_range);

		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_price_range, null);
		
		final TextView minText = (TextView) view.findViewById(R.id.min);
		final TextView maxText = (TextView) view.findViewById(R.id.max);

		rangeBar = (LogarithmicRangeSeekBar) view.findViewById(R.id.rangeBar);
		rangeBar.setNotifyWhileDragging(true);
		rangeBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
			@Override
			public void onMinValueChanged(Number minValue) {
				// The cast expects the bar to report Long values; its range is set from longs
				// below.
				Long enMin = (Long) minValue;
				
				NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
				
				// "..." stands for an unbounded minimum
				minText.setText(rangeBar.getSelectedMinValue().longValue() != defaultMinPrice
						? NumberFormatter.toPersianDigits(activity.getString(R.string.price_toman_, nf.format(enMin))) : "...");
			}

			@Override
			public void onMaxValueChanged(Number maxValue) {
				Long enMax = (Long) maxValue;
				
				NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);

				maxText.setText(rangeBar.getSelectedMaxValue().longValue() != defaultMaxPrice
						? NumberFormatter.toPersianDigits(activity.getString(R.string.price_toman_, nf.format(enMax))) : "...");
			}
		});

		// For example, id 791 gives a range of 10000 to 2000000, and any id not listed falls back
		// to 50000 to 10000000.
		if (category.id == 0) {
			defaultMinPrice = 10000l;
			defaultMaxPrice = 2000000000l;
		} else if (category.id == 1) {
			defaultMinPrice = 20000000l;
			defaultMaxPrice = 2000000000l;
		} else if (category.id == 791) {
			defaultMinPrice = 10000l;
			defaultMaxPrice = 2000000l;
		} else if (category.id == 792) {
			defaultMinPrice = 1l;
			defaultMaxPrice = 500000l;
		} else if (category.id == 164 || category.id == 137) {
			defaultMinPrice = 10000l;
			defaultMaxPrice = 15000000l;
		} else if (category.id == 4) {
			defaultMinPrice = 500000l;
			defaultMaxPrice = 15000000l;
		} else {
			defaultMinPrice = 50000l;
			defaultMaxPrice = 10000000l;
		}

		rangeBar.setRangeValues(defaultMinPrice, defaultMaxPrice);

		if (!TextUtils.isEmpty(terms)) {
			// The dummy scheme and host only turn the terms into a URI so that getQueryParameter
			// can read them. A non-numeric price makes Long.valueOf throw NumberFormatException.
			Uri url = Uri.parse("nabz://temp?" + terms);

			String minPrice = url.getQueryParameter("min_price");
			String maxPrice = url.getQueryParameter("max_price");

			// query prices are ten times the values shown on the bar
			if (!TextUtils.isEmpty(minPrice))
				rangeBar.setSelectedMinValue(Long.valueOf(minPrice) / 10L);

			if (!TextUtils.isEmpty(maxPrice))
				rangeBar.setSelectedMaxValue(Long.valueOf(maxPrice) / 10L);
		}

		addContentView(view);

		setPositiveButton(R.string.choose, new OnClickListener() {
			@Override
			public void onClick(View view) {
				// For example, with defaults of 10000 to 2000000, a min thumb at 50000 and a max
				// thumb at its bound give "&min_price=500000". Both thumbs at their bounds give an
				// empty string.
				String filters = "";

				if (rangeBar.getSelectedMinValue().longValue() != defaultMinPrice)
					filters += "&min_price=" + rangeBar.getSelectedMinValue() * 10;

				if (rangeBar.getSelectedMaxValue().longValue() != defaultMaxPrice)
					filters += "&max_price=" + rangeBar.getSelectedMaxValue() * 10;

				listener.onFilterChosen(filters);

				dismiss();
			}
		});

		setNegativeButton(R.string.cancel_informal, new OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		setNeutralButton(R.string.reset, new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The filter listener is not called here; the range is only sent through the
				// positive button.
				rangeBar.reset();
			}
		});
	}

	@Override
	public void show() {
		// Tracking runs after the base show, on each call.
		super.show();

		NabzeBazaarApp.getInstance().getTracker().trackScreen("/PriceFilter");
	}

	public interface PriceFilterListener {
		public void onFilterChosen(String terms);
	}
}
