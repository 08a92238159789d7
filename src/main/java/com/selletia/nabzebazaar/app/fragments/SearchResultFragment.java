/*
 * Shows product search results for one query within one category, with filter and sort menus that
 * reload the list. onCreate reads the query and category from the arguments and logs the search,
 * and onActivityCreated wires the two search-bar buttons to onClick. Each menu choice or price
 * filter writes the inherited sortField, sortOrder, onlyWithPrice, onlyWithDiscount or priceFilter
 * state and then calls loadResults, which builds a fresh request from that state. onStop puts the
 * toolbar and status bar colors back.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.app.dialog.PriceRangeDialog;
import com.selletia.nabzebazaar.model.Category;
import com.selletia.nabzebazaar.model.CategoryRepository;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.adapter.BaseResponseAdapter;
import com.selletia.nabzebazaar.adapter.LoadingAdapter;
import com.selletia.nabzebazaar.adapter.ProductRequest;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.util.StatusBarTinter;
import com.selletia.nabzebazaar.image.PauseOnScrollListener;
import com.selletia.nabzebazaar.widget.menu.MenuHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class SearchResultFragment
        extends BaseFormFragment
        implements View.OnClickListener, PriceRangeDialog.PriceFilterListener {

    /**
     * Raw query exactly as given in the "query" argument; it is URL-encoded only when a request is
     * built, and the search view shows it unencoded.
     */
    private String searchQuery;
    /**
     * Category resolved from the "ECI" argument; its id is sent as a string with every request.
     */
    private Category category;

    // View methods

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This requires the "query" and "ECI" arguments. The category must resolve, because
        // category.slug is read at once below.
        searchQuery = getArguments().getString("query");
        category = CategoryRepository.getInstance().loadByIdString(getArguments().getString("ECI"));

        // Track screen and search
        String screen = String.format("/Search/%s/%s",
            category.slug, searchQuery);
        // For example, slug "phones" and query "red" give "/Search/phones/red"; the same path is
        // also logged as the search query below.
        NabzeBazaarApp.getInstance().getTracker().trackScreen(screen);

        // Track search query
        Answers.getInstance().logSearch(new SearchEvent()
                .putQuery(screen));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        // Set after setupViews, so this list shows the search-specific empty message.
        emptyMessageRes = R.string.search_list_empty;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialize views
        getActivity().findViewById(R.id.search_view_filter).
                setOnClickListener(this);
        // Both buttons are looked up in the activity rather than in this fragment's view, so they
        // must already be in the activity layout when this runs.
        getActivity().findViewById(R.id.search_view_sort).
                setOnClickListener(this);
    }

    @Override
    protected final void loadResults() {
        BaseResponseAdapter adapter;
        try {
            // UTF-8 encoding turns "red shoes" into "red+shoes". All sort and filter fields are
            // read here, so each reload reflects their latest values.
            adapter = new ProductRequest(activity, category,
                    String.valueOf(category.id), URLEncoder.encode(searchQuery, "UTF-8"),
                    sortField, sortOrder, onlyWithPrice, onlyWithDiscount, priceFilter);
        } catch (UnsupportedEncodingException e) {
            // Returns before touching the list, so the previous results stay on screen.
            return;
        }

        // Starts loading
        listView.setOnScrollListener(new PauseOnScrollListener(ApiEndpoint.SIMPLE_SEARCH));
        // A reload for a new sort or filter keeps the header added by the first load.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(new View(getActivity()));
        }
        // The loading adapter is shown first; attachAdapter is then given the real request
        // adapter, with this fragment as its listener.
        listView.setAdapter(new LoadingAdapter(getActivity()));
        listView.attachAdapter(adapter, this);
        setRequestIds(adapter.requestIds);

        // Update search title
        activity.toolbar.searchView.setSearchTerm(searchQuery);
    }

    @Override
    public final void onRequestLoaded(ApiEndpoint endpoint) {
        super.onRequestLoaded(endpoint);
        // Only a loaded search moves the "list" state to 2; other endpoints keep the superclass
        // handling alone.
        if (endpoint == ApiEndpoint.SIMPLE_SEARCH) {
            stateManager.setState("list", 2);
        }
    }

    /**
     * Returns null; this screen is tracked by hand in onCreate, with a path built from the
     * category slug and the query.
     */
    @Override
    protected final String getScreenName() {
        return null;
    }

    @Override
    public final void onFilterChosen(String price) {
        // The chosen price string replaces the old filter, and the list reloads with it at once.
        priceFilter = price;
        loadResults();
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_view_filter:
                final MenuHelper filterMenu = MenuHelper.create(getActivity(),
                        getActivity().findViewById(R.id.search_view_filter));
                filterMenu.inflate2(R.menu.fragment_product_list_filter);
                // The menu is built anew on each click, so the toggles show the current flags.
                filterMenu.getMenu().findItem(R.id.action_only_with_price).setChecked("true".equals(onlyWithPrice));
                filterMenu.getMenu().findItem(R.id.action_only_with_discount).setChecked("true".equals(onlyWithDiscount));
                // The listener returns false for every item, whether or not it handles that item.
                filterMenu.setItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.set_price_filter:
                            // Opens the price dialog with the current filter and category; the
                            // user's choice comes back through onFilterChosen.
                            showPriceFilter(priceFilter, category, this);
                            break;
                        case R.id.action_only_with_price:
                            // Each toggle flips its own check mark and stores the result as the
                            // string "true" or "false", which loadResults passes to the request
                            // unchanged.
                            item.setChecked(!item.isChecked());
                            onlyWithPrice = item.isChecked() ? "true" : "false";
                            loadResults();

                            // Track event
                            NabzeBazaarApp.getInstance().getTracker()
                                    .trackMenuPress("Sort OP");
                            break;
                        case R.id.action_only_with_discount:
                            item.setChecked(!item.isChecked());
                            onlyWithDiscount = item.isChecked() ? "true" : "false";
                            loadResults();

                            // Track event
                            NabzeBazaarApp.getInstance().getTracker()
                                    .trackMenuPress("Sort OD");
                            break;
                    }
                    return false;
                });
                filterMenu.show();
                break;
            case R.id.search_view_sort:
                final MenuHelper sortMenu = MenuHelper.create(getActivity(),
                        getActivity().findViewById(R.id.search_view_sort));
                sortMenu.inflate2(R.menu.fragment_product_list_sort);
                // Each sort item sets one field and order pair. For example, price ascending sets
                // "min_price" and "asc", and the default sort sets "default" and "desc". Each item
                // then reloads the list and reports a short label to the tracker.
                sortMenu.setItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.action_sort_default:
                            sortField = "default";
                            sortOrder = "desc";
                            item.setChecked(true);
                            loadResults();

                            // Track event
                            NabzeBazaarApp.getInstance().getTracker()
                                    .trackMenuPress("Sort D");
                            break;
                        case R.id.action_sort_price_desc:
                            sortField = "min_price";
                            sortOrder = "desc";
                            item.setChecked(true);
                            loadResults();

                            // Track event
                            NabzeBazaarApp.getInstance().getTracker()
                                    .trackMenuPress("Sort PD");
                            break;
                        case R.id.action_sort_price_asc:
                            sortField = "min_price";
                            sortOrder = "asc";
                            item.setChecked(true);
                            loadResults();

                            // Track event
                            NabzeBazaarApp.getInstance().getTracker()
                                    .trackMenuPress("Sort PA");
                            break;
                        case R.id.action_sort_time_desc:
                            sortField = "last_update";
                            sortOrder = "desc";
                            item.setChecked(true);
                            loadResults();

                            // Track event
                            NabzeBazaarApp.getInstance().getTracker()
                                    .trackMenuPress("Sort TD");
                            break;
                        case R.id.action_sort_time_asc:
                            sortField = "last_update";
                            sortOrder = "asc";
                            item.setChecked(true);
                            loadResults();

                            // Track event
                            NabzeBazaarApp.getInstance().getTracker()
                                    .trackMenuPress("Sort TA");
                            break;
                    }
                    return false;
                });
                sortMenu.show();
                break;
        }
    }

    @Override
    public final void onStop() {
        try {
            // Recoloring happens inside the try, so any failure here is ignored and super.onStop
            // below still runs.
            activity.toolbar.setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(R.color.nabz)));

            // From Lollipop on, the window draws its own status bar background in the fixed color.
            // On KitKat alone, a tinter paints that same color. Older versions are left as they
            // are.
            if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                final Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0xff294661);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                final StatusBarTinter tint = new StatusBarTinter(getActivity());
                tint.apply();
                tint.setTintColor(0xff294661);
            }
        } catch (Exception ignored) {
        }

        super.onStop();
    }
}
