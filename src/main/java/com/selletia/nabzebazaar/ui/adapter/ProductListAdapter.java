package com.selletia.nabzebazaar.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selletia.nabzebazaar.R;

/**
 * The store's items from R.array.store_items. Each item is "title;description;sku"; getItem gives
 * the whole string, the row shows title and description.
 */
public final class ProductListAdapter extends ArrayAdapter<String> {

	public ProductListAdapter(Activity activity) {
		super(activity, android.R.layout.simple_list_item_2, android.R.id.text1,
				activity.getResources().getStringArray(R.array.store_items));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View row = super.getView(position, convertView, parent);
		final String[] fields = getItem(position).split(";");
		((TextView) row.findViewById(android.R.id.text1)).setText(fields[0]);
		((TextView) row.findViewById(android.R.id.text2)).setText(fields.length > 1 ? fields[1] : "");
		return row;
	}
}
