/*
 * Loads the price list in up to two server calls, using the fragment's fields as shared state. On
 * the first run the background step reads the cached last shop for the sub-category; onPostExecute
 * then requests the shop list, whose answer fills the action bar dropdown and chains into the
 * price request. Once the dropdown exists, only the price request is sent. Answers and errors both
 * come back to this object as the ResultHandler.
 */
package com.selletia.nabzebazaar.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;

import com.android.volley.VolleyError;
import com.selletia.core.utils.CacheUtils;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.adapter.ArrayListAdapter;
import com.selletia.nabzebazaar.model.PriceItem;
import com.selletia.nabzebazaar.model.PriceLoader;
import com.selletia.nabzebazaar.model.PriceSource;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the price list of the fragment's sub-category from the server, for the chosen shop
 * (source), sorted by price in the chosen order and filtered by the search text. The first load
 * also fills the shop dropdown from the server's shop list and selects the shop last chosen for
 * the sub-category (else the one given in the arguments, else the first).
 */
final class NewItemListLoader extends AsyncTask<Context, Void, Object> implements ResultHandler {

    private final PriceFragment fragment;
    private final Context context;
    /** true after a sort change or a retry, false after a shop change */
    private final boolean reload;

    NewItemListLoader(PriceFragment fragment, Context context, boolean reload) {
        this.fragment = fragment;
        this.context = context;
        this.reload = reload;
    }

    /** The shop last chosen for the sub-category, read from the disk cache. */
    @Override
    protected Object doInBackground(Context... contexts) {
        // Only read before the shop list exists; later runs return null and keep the current
        // sourceCode.
        return fragment.navItems == null ? CacheUtils.loadObject(fragment.subCategory + "_last") : null;
    }

    @Override
    protected void onPostExecute(Object lastCode) {
        // A cached shop replaces any code given in the arguments.
        if (lastCode != null) {
            fragment.sourceCode = (String) lastCode;
        }
        if (fragment.navItems == null) {
            RequestManager.getInstance().addRequest(new JsonObjectRequest(ApiEndpoint.SOURCE_LIST,
                    ApiEndpoint.SOURCE_LIST.getUrl(), this));
        } else {
            loadPrices();
        }
    }

    private void loadPrices() {
        // No shop gives no source parameter; a code such as "a b" is sent as "&source=a%20b".
        String extra = fragment.sourceCode == null ? "" : "&source=" + Uri.encode(fragment.sourceCode);
        // The list is asked for sorted by "min_price" in the fragment's sortOrder, with the
        // encoded sub-category and the source part.
        RequestManager.getInstance().addRequest(new JsonObjectRequest(ApiEndpoint.PRODUCT_LIST,
                ApiEndpoint.PRODUCT_LIST.format(Uri.encode(fragment.subCategory), "min_price", fragment.sortOrder,
                        "false", "false", extra) + 1, this));
    }

    @Override
    public void deliverResponse(ApiEndpoint endpoint, Object response) {
        if (endpoint == ApiEndpoint.SOURCE_LIST) {
            List<PriceSource> sources = new ArrayList<>();
            JSONArray list = ((JSONObject) response).optJSONArray("list");
            int selected = 0;
            // A missing "list" array gives no shops.
            for (int i = 0; list != null && i < list.length(); i++) {
                PriceSource source = new PriceSource();
                source.id = list.optJSONObject(i).optInt("id");
                source.code = list.optJSONObject(i).optString("slug");
                source.name = list.optJSONObject(i).optString("name");
                // With duplicate codes the last match wins; with no match, index 0 is selected.
                if (source.code.equals(fragment.sourceCode)) {
                    selected = i;
                }
                sources.add(source);
            }
            fragment.navItems = sources;
            // An empty list leaves sourceCode as it was, while selectedIndex still becomes 0.
            if (!sources.isEmpty()) {
                fragment.sourceCode = sources.get(selected).code;
            }
            fragment.selectedIndex = selected;
            // The dropdown uses the action bar's themed context and shows each shop by its name,
            // through PriceSource.toString.
            ArrayAdapter<PriceSource> adapter = new ArrayAdapter<>(fragment.actionBar.getThemedContext(),
                    R.layout.sherlock_spinner_item, sources);
            adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
            fragment.actionBar.setListNavigationCallbacks(adapter, fragment);
            fragment.actionBar.setSelectedNavigationItem(selected);
            // The price answer then comes back to this same method and takes the branch below.
            loadPrices();
            return;
        }
        List<PriceItem> items = new ArrayList<>();
        HashMap<String, PriceItem> map = new HashMap<>();
        for (String[] row : PriceLoader.rows((JSONObject) response)) {
            // Case-insensitive substring match: an empty filter keeps every row, and "sam" keeps
            // "Samsung A5" but drops "Nokia 3".
            if (!row[0].toLowerCase().contains(fragment.filter.toLowerCase())) {
                continue;
            }
            PriceItem item = new PriceItem();
            item.title = row[0];
            item.price = row[1];
            items.add(item);
            // Rows with the same title all stay in the list, but the map keeps only the last of
            // them.
            map.put(item.title, item);
        }
        fragment.items = items;
        fragment.itemMap = map;
        fragment.setListAdapter(new ArrayListAdapter(context, items, map));
        fragment.loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void deliverError(ApiEndpoint endpoint, VolleyError error) {
        // The error panel stays until a retry; while it is visible, ConnectivityReceiver does not
        // reload on its own.
        fragment.lastError = error;
        fragment.infoText.setText(R.string.connection_problem);
        fragment.loadingLayout.setVisibility(View.GONE);
        fragment.messageLayout.setVisibility(View.VISIBLE);
    }
}
