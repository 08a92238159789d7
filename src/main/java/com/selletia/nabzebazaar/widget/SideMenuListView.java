package com.selletia.nabzebazaar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical list of menu rows; the rows are added as child views in display order.
 */
public class SideMenuListView extends LinearLayout {

    public SideMenuListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SideMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
