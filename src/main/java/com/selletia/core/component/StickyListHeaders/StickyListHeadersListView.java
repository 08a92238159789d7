package com.selletia.core.component.StickyListHeaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The older price list's list view (PriceFragment keeps a field of this type but never sets it).
 * A plain ListView, so that it can stand as a ListFragment's list.
 */
public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
