/*
 * Tests PriceActivity's price list for category "mobile", sub category 11. The list first loads
 * the first shop's items, dearest first. It reloads when another navigation item or a sort order
 * is chosen. New arguments with only a sub category list the products of every shop.
 */
package com.selletia.nabzebazaar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.activity.PriceActivity;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.model.PriceItem;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PriceFragmentTest extends AppTestBase {

    /**
     * Prices are strings such as "97800000 IRR"; the part before the first space is parsed so rows
     * compare as numbers.
     */
    private static long price(PriceFragment f, int row) {
        return Long.parseLong(((PriceItem) f.items.get(row)).price.split(" ")[0]);
    }

    @Test
    public void showsTheShopsPricesAndReloadsOnShopAndSortChoice() throws Exception {
        // A sticky broadcast stays in place, so any receiver registered for CONNECTIVITY_ACTION
        // while the activity starts gets it at once.
        NabzeBazaarApp.getInstance().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent intent = new Intent(NabzeBazaarApp.getInstance(), PriceActivity.class)
                .putExtra("category", "mobile").putExtra("sub_category", "11");
        PriceActivity host = Robolectric.buildActivity(PriceActivity.class, intent).setup().get();
        PriceFragment f = (PriceFragment) host.getSupportFragmentManager().findFragmentByTag("price");

        // the first shop (noor) offers 8 of the 12 phones of category 11, dearest first
        waitFor(() -> f.items != null && f.getListAdapter().getCount() > 0);
        assertEquals(4, host.getSupportActionBar().getNavigationItemCount());
        assertEquals(8, f.getListAdapter().getCount());
        TextView title = f.getListAdapter().getView(0, null, null).findViewById(R.id.textTitle);
        assertEquals(((PriceItem) f.items.get(0)).title, title.getText().toString());
        // Eight rows are shown, so the first (index 0) must cost at least as much as the last
        // (index 7).
        assertTrue(price(f, 0) >= price(f, 7));
        // each row shows this shop's own price (technokala sells it for less)
        assertEquals("97800000 IRR", ((PriceItem) f.itemMap.get("Nova S21 128GB")).price);

        // technokala offers 4 of them
        host.getSupportActionBar().setSelectedNavigationItem(1);
        // Selecting navigation item 1 reloads the list with technokala's four items.
        waitFor(() -> f.getListAdapter().getCount() == 4);
        assertEquals("technokala", f.sourceCode);

        // Choosing the ascending sort reloads the same shop's four items with the cheapest first.
        shadowOf(host).clickMenuItem(R.id.menu_sort_price_asc);
        waitFor(() -> f.getListAdapter().getCount() == 4);
        assertEquals("asc", f.sortOrder);
        assertTrue(price(f, 0) < price(f, 3));

        // new arguments without a category or a shop: the phones of every shop
        Bundle args = new Bundle();
        args.putString("sub_category", "11");
        // Arguments with only "sub_category" clear the shop, so the reload shows all 12 phones of
        // category 11.
        f.readArguments(args);
        waitFor(() -> f.getListAdapter().getCount() == 12);
    }
}
