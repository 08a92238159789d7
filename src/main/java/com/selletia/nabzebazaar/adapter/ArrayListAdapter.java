/*
 * Shows a list of PriceItems or AppItems in old_price_row rows, using the same two TextViews for
 * both. getView reuses a recycled row when one is given, checks each item's type and fills the
 * title and second line through FontHelper.apply with the default font. This means the text
 * follows the current font setting.
 */
package com.selletia.nabzebazaar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selletia.core.utils.FontHelper;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.model.AppItem;
import com.selletia.nabzebazaar.model.PriceItem;

import java.util.HashMap;
import java.util.List;

/**
 * The rows of the older list screens: a PriceItem's title and price, or an AppItem's title and
 * description. The map is the screen's lookup, kept with the rows.
 */
public class ArrayListAdapter extends BaseAdapter {

    private final Context context;
    private final List items;
    /**
     * Package-visible; ReloadClickListener passes the same map it stores in activity.lookup.
     */
    final HashMap map;

    public ArrayListAdapter(Context context, List items, HashMap map) {
        this.context = context;
        this.items = items;
        this.map = map;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both TextViews are overwritten below, so a recycled row keeps no stale text.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.old_price_row, parent, false);
        Object item = items.get(position);
        // Anything that is not a PriceItem is cast to AppItem, so a list may mix the two types,
        // but any other type throws ClassCastException. Style 0 is Typeface.NORMAL.
        boolean price = item instanceof PriceItem;
        FontHelper.apply(context, (TextView) row.findViewById(R.id.textTitle),
                price ? ((PriceItem) item).title : ((AppItem) item).title, FontHelper.defaultFont, 0);
        FontHelper.apply(context, (TextView) row.findViewById(R.id.textPrice),
                price ? ((PriceItem) item).price : ((AppItem) item).description, FontHelper.defaultFont, 0);
        return row;
    }
}
