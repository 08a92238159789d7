/*
 * Handles the card menu of one product or offer: share opens a dialog of share options for the
 * item, and price chart opens BrowseActivity on the chart screen with the item passed along.
 */
package com.selletia.nabzebazaar.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.adapter.OptionsAdapter;
import com.selletia.nabzebazaar.app.BrowseActivity;
import com.selletia.nabzebazaar.app.dialog.ListDialog;
import com.selletia.nabzebazaar.data.AppConstants;
import com.selletia.nabzebazaar.data.CardMenuItem;
import com.selletia.nabzebazaar.model.Instance;

/**
 * Items of the card menu (R.menu.card_product_list) of a product or a shop's offer: share opens
 * the share list, price chart opens the price history chart.
 */
public final class ProductMenuListener implements com.selletia.nabzebazaar.widget.menu.MenuHelper.ItemClickListener {

    private final Activity activity;
    private final CardMenuItem item;

    public ProductMenuListener(Activity activity, CardMenuItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public boolean onItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_share:
                new ListDialog(activity, R.string.share_price_with, new OptionsAdapter(activity, item)).show();
                return true;
            case R.id.action_price_chart: {
                Intent intent = new Intent(activity, BrowseActivity.class);
                // BrowseActivity reads its screen at values()[EFN], so FRAGMENT_CHART 7 minus one
                // gives index 6, which holds HISTORY_CHART.
                intent.putExtra("EFN", AppConstants.FRAGMENT_CHART - 1);
                // Instance items go under "EPINS", others under "EP"; the item must be
                // Serializable or the cast throws ClassCastException.
                intent.putExtra(item instanceof Instance ? "EPINS" : "EP", (java.io.Serializable) item);
                activity.startActivity(intent);
                return true;
            }
            default:
                // False leaves item ids this menu does not know to other handlers.
                return false;
        }
    }
}
