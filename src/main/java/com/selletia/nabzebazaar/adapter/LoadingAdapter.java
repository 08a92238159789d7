/*
 * A one-row adapter whose only row is a centred progress spinner, for showing a loading state in a
 * list. It holds no data: getItem returns null and getItemId returns 0.
 */
package com.selletia.nabzebazaar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public final class LoadingAdapter extends BaseAdapter {

    private Context context;

    public LoadingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Always exactly one row, whatever the state.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call and convertView is ignored. There is only ever one
        // row, so little is lost.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // setPadding takes pixels, so the 20 px vertical padding is not scaled for screen density.
        relativeLayout.setPadding(0 , 20 , 0 , 20);

        ProgressBar progressBar = new ProgressBar(context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(progressBar, layoutParams);

        // The row's parent is a list view, so it needs AbsListView.LayoutParams: full width, with
        // height wrapping the spinner plus padding.
        relativeLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        return relativeLayout;
    }
}
