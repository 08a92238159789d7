/*
 * Shows one product on a screen with tabs, loading it either from a serialized extra or, for a
 * link, from the server by id or by a hash id that is first resolved to an id. handleIntent picks
 * the source. Network results come back through deliverResponse and deliverError, and a finished
 * product detail leads to setupViews. setupViews fills two parallel tab lists that the inner
 * ProductTabsAdapter and onPageSelected then read by position. The bookmark action sends a
 * favorite or unfavorite request chosen from the local favorites table, and a success is then
 * mirrored into that table.
 */
package com.selletia.nabzebazaar.app;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.dialog.ListDialog;
import com.selletia.nabzebazaar.app.dialog.LoginHelperDialog;
import com.selletia.nabzebazaar.app.fragments.BaseTabFragment;
import com.selletia.nabzebazaar.app.fragments.NewsFragment;
import com.selletia.nabzebazaar.app.fragments.ProductCommentsFragment;
import com.selletia.nabzebazaar.app.fragments.ProductDetailListFragment;
import com.selletia.nabzebazaar.app.fragments.ProductSpecsFragment;
import com.selletia.nabzebazaar.data.FavoritesDatabase;
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.model.server.BaseResponse;
import com.selletia.nabzebazaar.model.server.ProductDetailResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.adapter.OptionsAdapter;
import com.selletia.nabzebazaar.listeners.Marker;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.util.NumberFormatter;
import com.selletia.nabzebazaar.image.ImageLoader;
import com.selletia.nabzebazaar.widget.DialogUtils;
import com.selletia.nabzebazaar.widget.NabzeBazaarListView;
import com.selletia.nabzebazaar.widget.RetryView;
import com.selletia.nabzebazaar.widget.toolbar.AppToolbar;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * An Activity shows details of a product,
 * contains multiple tabs:
 * <ul>
 * <li>Comments & rating</li>
 * <li>Reviews and videos(if any)</li>
 * <li>Images and Specifications(if any)</li>
 * <li>Price List</li>
 * </ul>
 */
public class ProductActivity extends FlexibleHeaderActivity implements
        ViewPager.OnPageChangeListener, Marker, ResultHandler {

    /**
     * Tab title resource ids. Index i here always pairs with index i in tabKeys: the adapter reads
     * titles and onPageSelected reads keys by the same pager position.
     */
    private final List<Integer> tabTitleIds = new ArrayList<Integer>();
    private final List<String> tabKeys = new ArrayList<String>();
    /**
     * Null until an intent is handled. A link launch first holds a Product with only an id, which
     * the server detail response later replaces.
     */
    private Product product;
    /**
     * A new receiver is made on every resume and unregistered on the next pause, so at most one is
     * registered while the screen is in front.
     */
    private BroadcastReceiver networkReceiver;
    private ProgressBar progressBar;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        toolbar.setNavMode(AppToolbar.NavMode.ARROW);
        toolbar.setStyle(AppToolbar.ToolbarStyle.TRANSPARENT);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        // Also on recreation from saved state: the product is not kept in it.
        handleIntent();
    }

    /**
     * Four launch forms. A link with host "product" carries numeric id and title query parameters.
     * The two other known hosts carry a hash id that is resolved on the server first. Without link
     * data, the product comes from the "EP" extra and the views are built at once. A link without
     * a host, with an unknown host, or a product link without a numeric id closes the activity.
     */
    private void handleIntent() {
        Uri data = getIntent().getData();
        if (data != null) {
            String dataHost = data.getHost();
            if (dataHost != null) {
                // Starts an empty Product whose id is filled in below or by the hash-id response.
                product = new Product();
            } else {
                finish();
                return;
            }
            if (dataHost.equals("product")) {
                String idVal = data.getQueryParameter("id");
                String titleVal = data.getQueryParameter("title");
                try {
                    // A missing id parameter also throws NumberFormatException, because
                    // Integer.valueOf(null) fails, so it closes the screen as well.
                    product.id = Integer.valueOf(idVal);
                } catch (NumberFormatException e) {
                    finish();
                    return;
                }
                toolbar.setTitle(titleVal);
                fetchProductDetail();
            } else if (dataHost.equals("market.example")) {
                // the hash id follows "product/" in the link
                String[] splitted = getIntent().getDataString().split("product/");
                if (splitted.length > 1) {
                    // Keeps only the path segment after the marker. For a data string ending in
                    // product/abc/x, splitted[1] is abc/x and hashId is abc.
                    String hashId = splitted[1].split("/")[0];
                    fetchProductBySlug(hashId);
                } else {
                    finish();
                }
            } else if (dataHost.equals("applink.example") || dataHost.equals("short.example")) {
                // the hash id follows "p/" in the short link
                String[] splitted = getIntent().getDataString().split("p/");
                if (splitted.length > 1) {
                    String hashId = splitted[1].split("/")[0];
                    fetchProductBySlug(hashId);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            // Needs extras holding a serialized Product under "EP". The tabs can be built at once
            // because no server call is needed.
            product = (Product) getIntent().getExtras().getSerializable("EP");
            setupViews();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent first, because handleIntent and the adapter's createFragment
        // both read getIntent().
        setIntent(intent);
        handleIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a favorite state changed elsewhere shows up. It does nothing
        // while a link-launched product is still unresolved.
        updateBookmarkIcon();
    }

    /**
     * Setup adapter to open product tabs
     *
     * <p/>
     * Setup adapter and view in the below order:
     * <ol>
     * <li>Tab adapter</li>
     * <li>Custom view pager</li>
     * <li>Viewpager indicator</li>
     * </ol>
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupViews() {
        // Clearing both lists keeps tabs from doubling when setupViews runs again, for example
        // after onNewIntent or a second detail response.
        tabTitleIds.clear();
        tabKeys.clear();
        if (product.commentTab) {
            tabTitleIds.add(R.string.comments);
            tabKeys.add("Comments");
            RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
            ratingBar.setRating(product.averageRate);
            ratingBar.setVisibility(View.VISIBLE);
            // The count label is set only for a positive count. With zero, the text view keeps
            // whatever the layout gives it.
            if (product.commentCount > 0) {
                ((TextView) findViewById(R.id.textView3)).setText(String.format(Locale.ENGLISH,
                        "(%s)", NumberFormatter.formatNumber("" + product.commentCount)));
            }
        }
        if ((product.reviewTab) || (product.videoTab)) {
            tabTitleIds.add(R.string.reviews_tab);
            tabKeys.add("Reviews");
        }
        if (product.specTab || product.imageTab) {
            tabTitleIds.add(R.string.details);
            tabKeys.add("Specs");
        }
        // Price list is added unconditionally and last, so the pager always has at least one tab
        // and the price list is its final page.
        tabTitleIds.add(R.string.price_list);
        tabKeys.add("PriceList");
        toolbar.setTitle(product.name);

        // toolbar background starts transparent where supported, opaque otherwise
        if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            // Alpha 0 makes the toolbar background fully transparent. Below API 14 it stays fully
            // opaque (0xff) and the top shadow is hidden instead.
            toolbarBackground.setAlpha(0);
        } else {
            toolbarBackground.setAlpha(0xff);
            findViewById(R.id.top_shadow).setVisibility(View.GONE);
        }
        toolbar.setBackgroundDrawable(toolbarBackground);

        ImageView imageView = (ImageView) findViewById(R.id.imageView1);
        // Below API 14 neither the product image nor the category image is loaded.
        if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            ImageLoader.getInstance().load(product.image, imageView);
            try {
                // Any failure here, such as a null category, is swallowed and leaves the category
                // image empty without stopping the setup.
                ImageLoader.getInstance().loadWithoutCache(product.category.image, (ImageView) findViewById(R.id.image));
            } catch (Exception e) {
            }
        }

        ((TextView) findViewById(R.id.productTitle)).setText(product.name);
        ((TextView) findViewById(R.id.productInfo)).setText(product.info);

        pagerAdapter = new ProductTabsAdapter(getSupportFragmentManager());
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Converts 4 dp to pixels for the current density. At density 2.0 this gives 8 px.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, dm);
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        // ViewPager clamps the index to the last page. With four tabs this selects index 3, and
        // with two tabs (comments and price list) it selects index 1, so the price list always
        // opens first.
        pager.setCurrentItem(3);
        tabBar.setShouldExpand(true);
        tabBar.setViewPager(pager);
        tabBar.setIndicatorColor(ContextCompat.getColor(this, R.color.nabz));
        tabBar.setDividerColor(Color.TRANSPARENT);
        tabBar.setTextColor(Color.BLACK);

        tabBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        tabBar.setVisibility(View.VISIBLE);
        pager.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        pager.setVisibility(View.VISIBLE);

        // The first screen view is recorded as the price list, matching the page selected above.
        // The "CALLER" extra is passed along and may be null.
        String pageName = String.format(Locale.ENGLISH, "/Product/PriceList/%s/%s",
                product.id,
                product.name);
        NabzeBazaarApp.getInstance().getTracker().trackScreen(pageName,
                getIntent().getStringExtra("CALLER"));
    }

    /**
     * Show the filled bookmark icon if the product is bookmarked
     */
    private void updateBookmarkIcon() {
        if (product != null) {
            // Only sets the filled star. Turning it back to the outline happens only in the
            // unfavorite response.
            if (FavoritesDatabase.getInstance().isFavorite(product.id)) {
                toolbar.setActionIcon(ToolbarAction.ACTION_BOOKMARK,
                        R.drawable.ic_action_toggle_star);
            }
        }
    }

    /**
     * Download product detail
     */
    private void fetchProductDetail() {
        progressBar.setAnimation(AnimationUtils.loadAnimation(ProductActivity.this,
                R.anim.fade_in));
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(ApiEndpoint.PRODUCT_DETAIL,
                ProductActivity.this, product.id);
        // Registers the request's hash code with the base activity before the request is queued.
        addCallback(request.hashCode());
        RequestManager.getInstance().addRequest(request);
    }

    private void fetchProductBySlug(String hashId) {
        progressBar.setAnimation(AnimationUtils.loadAnimation(ProductActivity.this,
                R.anim.fade_in));
        progressBar.setVisibility(View.VISIBLE);
        // The hash id is sent to be resolved to a numeric id. The reply arrives in deliverResponse
        // under TRANSLATE_HASH_ID.
        JsonObjectRequest request = new JsonObjectRequest(ApiEndpoint.TRANSLATE_HASH_ID,
                this, hashId);
        addCallback(request.hashCode());
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    protected void onResume() {
        super.onResume();

        networkReceiver = new BroadcastReceiver() {

            @Override
            public final void onReceive(Context context, Intent intent) {
                // The retry view may be absent from the current layout, so the null check skips
                // the retry then.
                RetryView retryView = (RetryView) findViewById(R.id.retryView1);
                if (retryView != null) {
                    retryView.retry();
                }
            }

        };
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Position indexes tabKeys, which was built in the same order as the adapter's tabs.
        String page = tabKeys.get(position);
        String pageName = String.format(Locale.ENGLISH, "/Product/%s/%s/%s", page,
                product.id,
                product.name);
        NabzeBazaarApp.getInstance().getTracker().trackScreen(pageName,
                getIntent().getStringExtra("CALLER"));
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Setup views if product detail is received,
     * Store the product in local database if bookmarked,
     * Remove the product from database if unbookmarked
     */
    @Override
    public final void deliverResponse(ApiEndpoint key, Object result) {
        if (key == ApiEndpoint.PRODUCT_DETAIL) {
            // First parse only to read the status. The full ProductDetailResponse is parsed only
            // after a 200 status.
            BaseResponse response = new Gson().fromJson(result.toString(),
                    BaseResponse.class);
            if (response == null || response.status != HttpURLConnection.HTTP_OK) {
                DialogUtils.showError(this, R.string.server_error);
                finish();
                return;
            }

            try {
                progressBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
                progressBar.setVisibility(View.GONE);
                ProductDetailResponse detailResponse = new Gson().fromJson(result.toString(),
                        ProductDetailResponse.class);
                // The whole product is replaced, and setupViews rebuilds the tab lists and the
                // pager from it.
                product = new Product(detailResponse);
                setupViews();
            } catch (Exception ex) {
                DialogUtils.showError(this, R.string.server_error);
                finish();
            }
        } else if (key == ApiEndpoint.FAVORITE_PRODUCT) {
            // The toolbar is restored before the status check, so the bookmark button comes back
            // whether or not the server accepted the change.
            toolbar.setActionVisible(ToolbarAction.ACTION_BOOKMARK, true);
            toolbar.setProgressVisible(false);
            BaseResponse response = new Gson().fromJson(result.toString(),
                    BaseResponse.class);
            if (response == null
                    || response.status != HttpURLConnection.HTTP_OK) {
                DialogUtils.showError(this, R.string.server_error);
                return;
            }
            toolbar.setActionIcon(ToolbarAction.ACTION_BOOKMARK,
                    R.drawable.ic_action_toggle_star);

            FavoritesDatabase dbHandler = FavoritesDatabase.getInstance();
            int productId = product.id;
            synchronized (dbHandler) {
                SQLiteDatabase db = dbHandler.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("id", productId);
                // The local row is written only after a 200 status, so the table follows the
                // server's accepted state. onActionSelected reads it to choose the next request.
                db.insert("favorites", null, values);
            }
            DialogUtils.showMessage(this, R.string.added_to_favorites);
        } else if (key == ApiEndpoint.UNFAVORITE_PRODUCT) {
            toolbar.setActionVisible(ToolbarAction.ACTION_BOOKMARK, true);
            toolbar.setProgressVisible(false);
            BaseResponse response = new Gson().fromJson(result.toString(),
                    BaseResponse.class);
            if (response == null
                    || response.status != HttpURLConnection.HTTP_OK) {
                DialogUtils.showError(this, R.string.server_error);
                return;
            }

            toolbar.setActionIcon(ToolbarAction.ACTION_BOOKMARK,
                    R.drawable.ic_action_toggle_star_outline);

            FavoritesDatabase dbHandler = FavoritesDatabase.getInstance();
            int productId = product.id;
            synchronized (dbHandler) {
                // Deletes every row whose id equals the product id. The id is bound as a string
                // argument to the "?" placeholder.
                dbHandler.getWritableDatabase().delete("favorites", "id = ?",
                        new String[]{String.valueOf(productId)});
            }
            DialogUtils.showMessage(this, R.string.removed_from_favorites);
        } else if (key == ApiEndpoint.TRANSLATE_HASH_ID) {
            try {
                JSONObject json = new JSONObject(result.toString());
                // optInt returns 0 when "status" is missing, so a reply without a status also
                // closes the screen.
                int status = json.optInt("status");
                if (status != HttpURLConnection.HTTP_OK) {
                    finish();
                    return;
                }
                product = new Product();
                // getInt throws when "id" is missing or not a number, which falls into the catch
                // and shows an error.
                product.id = json.getInt("id");
                // The product is now non-null, so the bookmark icon can be checked before the
                // detail arrives.
                updateBookmarkIcon();
                fetchProductDetail();
            } catch (Exception e) {
                DialogUtils.showError(this, R.string.server_error);
                finish();
            }
        }
    }

    @Override
    public final void deliverError(ApiEndpoint key, VolleyError error) {
        // A failed detail or hash-id load closes the screen. Failed favorite requests restore the
        // toolbar and keep the screen open.
        if (key == ApiEndpoint.PRODUCT_DETAIL || key == ApiEndpoint.TRANSLATE_HASH_ID) {
            DialogUtils.showError(this, R.string.server_error);
            finish();
        } else if (key == ApiEndpoint.FAVORITE_PRODUCT) {
            toolbar.setActionVisible(ToolbarAction.ACTION_BOOKMARK, true);
            toolbar.setProgressVisible(false);
            DialogUtils.showError(this, R.string.server_error);
        } else if (key == ApiEndpoint.UNFAVORITE_PRODUCT) {
            toolbar.setActionVisible(ToolbarAction.ACTION_BOOKMARK, true);
            toolbar.setProgressVisible(false);
            DialogUtils.showError(this, R.string.server_error);
        }
    }

    @Override
    public final ToolbarAction[] getActions() {
        return new ToolbarAction[]{
                ToolbarAction.ACTION_SHARE,
                ToolbarAction.ACTION_BOOKMARK
        };
    }

    @Override
    public final void onActionSelected(ToolbarAction action) {
        switch (action) {
            case ACTION_BOOKMARK:
                AccountStorage.getInstance();
                // Without a stored account a login dialog is shown and no request is sent.
                if (!AccountStorage.hasAccount()) {
                    String message = getString(R.string.login_to_add_favorites);
                    new LoginHelperDialog(this, message, 3).show();
                    return;
                }

                // The bookmark button is hidden and a progress indicator shown until
                // deliverResponse or deliverError restores them.
                toolbar.setActionVisible(ToolbarAction.ACTION_BOOKMARK,
                        false);
                toolbar.setProgressVisible(true);

                ApiEndpoint endpoint = ApiEndpoint.FAVORITE_PRODUCT;
                FavoritesDatabase dbHandler = FavoritesDatabase.getInstance();

                // The request toggles the local state: a product already in the favorites table
                // gets UNFAVORITE_PRODUCT, and any other gets FAVORITE_PRODUCT.
                if (dbHandler.isFavorite(product.id)) {
                    endpoint = ApiEndpoint.UNFAVORITE_PRODUCT;
                }

                AccountStorage.getInstance();
                JsonObjectRequest request = new JsonObjectRequest(endpoint,
                        this, AccountStorage.loadAccount().authToken,
                        product.id);
                addCallback(request.hashCode());
                RequestManager.getInstance().addRequest(request);
                NabzeBazaarApp.getInstance().getTracker().trackEvent("favorite_product");
                break;

            case ACTION_SHARE:
                // The share dialog lists options built from the current product.
                OptionsAdapter adapter = new OptionsAdapter(
                        ProductActivity.this, product);
                ListDialog dialog = new ListDialog(ProductActivity.this,
                        R.string.share_price_with, adapter);
                dialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * The adapter to populate product information in tabs
     */
    public final class ProductTabsAdapter extends HeaderPagerAdapter {

        public ProductTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Position maps to the string resource id stored at that index by setupViews.
            return getString(tabTitleIds.get(position));
        }

        @Override
        public final int getCount() {
            return tabTitleIds.size();
        }

        @Override
        protected final Fragment createFragment(int position) {
            BaseTabFragment<NabzeBazaarListView> fragment = null;

            Bundle args = getIntent().getExtras();
            // A link launch has no "EP" extra, so a new bundle with the current product is built.
            // Without link data, the launching extras, which already hold "EP", are passed as they
            // are.
            if ((args == null) || (getIntent().getData() != null)) {
                args = new Bundle();
                args.putSerializable("EP", product);
            }

            // Each tab title id is also the fragment selector. Every id that setupViews adds has a
            // case here.
            switch (tabTitleIds.get(position)) {
                case R.string.comments:
                    fragment = new ProductCommentsFragment();
                    break;
                case R.string.reviews_tab:
                    fragment = new ProductDetailListFragment();
                    break;
                case R.string.details:
                    fragment = new ProductSpecsFragment();
                    break;
                case R.string.price_list:
                    fragment = new NewsFragment();
                    break;
                default:
                    break;
            }

            // Each fragment receives the product bundle and the shared tab bar.
            fragment.initialize(args, tabBar);
            return fragment;
        }

    }

}
