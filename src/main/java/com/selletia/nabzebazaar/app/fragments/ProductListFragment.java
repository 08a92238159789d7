/*
 * Lists the products of either a category or a bundle in a list view with header rows, and lets
 * the user re-sort and filter them. onCreate reads the fragment arguments to pick the mode, and
 * reload builds the requests for that mode. In bundle mode a bundle-detail request runs first; its
 * handler styles the toolbar and adds a detail header, then attaches a fresh product adapter. In
 * category mode the adapter is built first, a strip of the category's bundles is fetched and added
 * as header rows, and only then is the adapter attached. The sort and filter menus change
 * inherited query fields and call reload, and onStop undoes the bundle colouring.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.adapter.BundleAdapter;
import com.selletia.nabzebazaar.adapter.LoadingAdapter;
import com.selletia.nabzebazaar.adapter.ProductGridAdapter;
import com.selletia.nabzebazaar.adapter.ProductListRequest;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.app.dialog.CategoryPickerDialog;
import com.selletia.nabzebazaar.app.dialog.PriceRangeDialog;
import com.selletia.nabzebazaar.listeners.ViewListener;
import com.selletia.nabzebazaar.image.ImageLoader;
import com.selletia.nabzebazaar.image.PauseOnScrollListener;
import com.selletia.nabzebazaar.model.Category;
import com.selletia.nabzebazaar.model.CategoryRepository;
import com.selletia.nabzebazaar.model.server.BundleDetailResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.util.StatusBarTinter;
import com.selletia.nabzebazaar.widget.menu.MenuHelper;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

import org.json.JSONObject;

/**
 * Shows the products of a category or of a bundle.
 */
public final class ProductListFragment extends BaseFormFragment
        implements PriceRangeDialog.PriceFilterListener, ViewListener {

    // if it's not -1, then it's a bundle's products page and not a category
    private int bundleId = -1;
    /**
     * In bundle mode this is the repository's allCategory, not the bundle itself. It still
     * supplies the first toolbar title, the product-list log event and the error feedback text,
     * while bundleId selects the products.
     */
    Category category;

    /**
     * Replaced on every reload and null until reload first assigns it, which is why
     * onConfigurationChanged checks for null.
     */
    private ProductGridAdapter adapter;
    /**
     * Created once in onStart and reused afterwards; onToolbarAction calls show on it without a
     * null check.
     */
    private MenuHelper sortMenu;
    private MenuHelper filterMenu;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null, or this line throws. A missing "EBI" gives -1 and
        // selects category mode, where "ECI" must hold the category id as a string.
        bundleId = getArguments().getInt("EBI", -1);
        if (bundleId != -1) {
            // product list of a bundle
            category = CategoryRepository.getInstance().allCategory;
            // Must be set before the tracking call below, because getScreenPath builds "/Bundle/"
            // + title from it.
            title = getArguments().getString(Intent.EXTRA_TITLE);
        } else {
            // product list of a category
            category = CategoryRepository.
                    getInstance().loadByIdString(getArguments().getString("ECI"));
        }

        // track once here
        NabzeBazaarApp.getInstance().getTracker().trackScreen(getScreenPath());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        emptyTextRes = R.string.product_list_empty;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In bundle mode this shows allCategory's name only until the bundle-detail response
        // replaces the toolbar title with detail.title.
        setTitle(category.name);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Built in onStart, not onCreate, because the menu anchors to a toolbar view looked up in
        // the activity's layout by the action's viewId. Later starts reuse the existing menu.
        if (sortMenu == null) {
            final ToolbarAction action = ToolbarAction.ACTION_SORT_MENU;
            sortMenu = MenuHelper.create(activity, getActivity().findViewById(action.viewId));
            sortMenu.inflate2(R.menu.fragment_product_list_sort);
            sortMenu.setItemClickListener(new MenuHelper.ItemClickListener() {
                @Override
                public boolean onItemClick(MenuItem item) {
                    // Each item sets a key and order pair, checks itself, reloads and logs an
                    // event. The pairs are default/desc, min_price asc or desc, and last_update
                    // asc or desc. Any other id leaves the sort state unchanged.
                    switch (item.getItemId()) {
                        case R.id.action_sort_default:
                            sortKey = "default";
                            sortOrder = "desc";
                            item.setChecked(true);
                            reload();
                            NabzeBazaarApp.getInstance().getTracker().trackEvent("Sort D");
                            break;
                        case R.id.action_sort_price_asc:
                            sortKey = "min_price";
                            sortOrder = "asc";
                            item.setChecked(true);
                            reload();
                            NabzeBazaarApp.getInstance().getTracker().trackEvent("Sort PA");
                            break;
                        case R.id.action_sort_price_desc:
                            sortKey = "min_price";
                            sortOrder = "desc";
                            item.setChecked(true);
                            reload();
                            NabzeBazaarApp.getInstance().getTracker().trackEvent("Sort PD");
                            break;
                        case R.id.action_sort_time_asc:
                            sortKey = "last_update";
                            sortOrder = "asc";
                            item.setChecked(true);
                            reload();
                            NabzeBazaarApp.getInstance().getTracker().trackEvent("Sort TA");
                            break;
                        case R.id.action_sort_time_desc:
                            sortKey = "last_update";
                            sortOrder = "desc";
                            item.setChecked(true);
                            reload();
                            NabzeBazaarApp.getInstance().getTracker().trackEvent("Sort TD");
                            break;
                    }
                    return false;
                }
            });
        }

        if (filterMenu == null) {
            final ToolbarAction action = ToolbarAction.ACTION_FILTER_MENU;
            filterMenu = MenuHelper.create(activity, getActivity().findViewById(action.viewId));
            filterMenu.inflate2(R.menu.fragment_product_list_filter);
            filterMenu.setItemClickListener(new MenuHelper.ItemClickListener() {
                @Override
                public boolean onItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.set_price_filter:
                            // The dialog opens with the current filter, and the user's choice
                            // comes back through onFilterChosen, which stores it and reloads.
                            showPriceFilter(filter, category, ProductListFragment.this);
                            break;
                        case R.id.action_only_with_discount:
                            // The check state is flipped first and the query string is derived
                            // from the new state. For example, an unchecked item becomes checked
                            // and sends "true".
                            item.setChecked(!item.isChecked());
                            onlyWithDiscount = item.isChecked() ? "true" : "false";
                            reload();
                            NabzeBazaarApp.getInstance().getTracker().trackEvent("Sort OD");
                            break;
                        case R.id.action_only_with_price:
                            item.setChecked(!item.isChecked());
                            onlyWithPrice = item.isChecked() ? "true" : "false";
                            reload();
                            NabzeBazaarApp.getInstance().getTracker().trackEvent("Sort OP");
                            break;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected final void reload() {
        // Bundle mode: products are fetched only after the bundle detail arrives, because the
        // detail may add a header above them.
        if (bundleId != -1) {
            // if listView does not have HeaderView
            if (listView.getHeaderViewsCount() == 0) {
                // initialize listView with empty header view
                listView.addHeaderView(new View(getActivity()));
                // The empty placeholder header makes the header count 1, and the response handler
                // reads that as "detail not added yet". The loading adapter is set only on API 14
                // and above, and the response handler later swaps in the real adapter.
                if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH))
                    listView.setAdapter(new LoadingAdapter(getActivity()));
            }

            // load bundle detail
            @SuppressWarnings("ConstantConditions")
            final JsonObjectRequest bundleDetailRequest = new
                    JsonObjectRequest(ApiEndpoint.BUNDLE_DETAIL,
                    new ResultHandler() {
                        @Override
                        public void deliverResponse(ApiEndpoint endpoint, Object result) {
                            // JsonObjectRequest hands over its parsed body as a JSONObject, so
                            // this cast matches what that request type delivers.
                            final JSONObject resultObject = ((JSONObject) result);

                            // view was destroyed
                            if (getView() == null)
                                return;

                            // A count of 1 means only the placeholder is present. If the detail
                            // header was added, later reloads see 2 and skip this block. Without
                            // an image URL no header is added, so the count stays 1 and the title
                            // and colour steps run again on the next reload.
                            if (listView.getHeaderViewsCount() == 1) {
                                // Gson re-parses the whole JSON text into BundleDetailResponse,
                                // and only its detail part is used.
                                BundleDetailResponse.BundleDetail detail =
                                        new Gson().fromJson(resultObject.toString(),
                                                BundleDetailResponse.class).detail;

                                // set bundle title to toolbar title
                                activity.toolbar.setTitle(detail.title);

                                // set background color of the bundle
                                if (detail.getPageBackgroundColor() != 0) {
                                    // Reached only for a nonzero page colour, so a bundle whose
                                    // colour value is 0 leaves the toolbar and status bar as they
                                    // are.
                                    final Window window = activity.getWindow();
                                    try {
                                        Integer colorFrom =
                                                getResources().getColor(R.color.nabz);
                                        Integer colorTo = detail.getPageBackgroundColor();
                                        // ArgbEvaluator blends each ARGB channel from the app
                                        // colour R.color.nabz to the bundle colour. Every frame
                                        // paints the status bar and the toolbar with the blended
                                        // value. Any exception while setting this up is printed,
                                        // and the colour change is skipped.
                                        ValueAnimator colorAnimation = ValueAnimator.
                                                ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                                        colorAnimation.addUpdateListener
                                                (new ValueAnimator.AnimatorUpdateListener() {
                                                    @Override
                                                    public void onAnimationUpdate
                                                            (ValueAnimator animator) {
                                                        // On Lollipop and above the window colours the
                                                        // status bar directly. KitKat gets a new
                                                        // StatusBarTinter on every frame. Older versions
                                                        // change only the toolbar.
                                                        if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                                                            window.setStatusBarColor((Integer)
                                                                    animator.getAnimatedValue());
                                                        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                                                            final StatusBarTinter tinter =
                                                                    new StatusBarTinter(getActivity());
                                                            tinter.apply();
                                                            tinter.setTintColor(
                                                                    (Integer) animator.getAnimatedValue());
                                                        }
                                                        activity.toolbar.setBackgroundDrawable(
                                                                new ColorDrawable((Integer) animator.getAnimatedValue()));
                                                    }
                                                });
                                        // No duration is set, so the ValueAnimator default
                                        // duration applies.
                                        colorAnimation.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // the detail view is only added if image url is set
                                String imageUrl = detail.getImageUrl(
                                        DeviceInfo.getInstance().sizeCode);
                                // The size code from DeviceInfo chooses which image size is
                                // requested. An empty or null URL skips the whole detail header.
                                if (!TextUtils.isEmpty(imageUrl)) {

                                    // add the detail view to listView
                                    View detailView = LayoutInflater.from(activity).inflate(
                                            R.layout.view_bundle_detail, listView, false);

                                    // set background color of the bundle
                                    detailView.findViewById(R.id.backgroundColor).setBackgroundColor(
                                            detail.getPageBackgroundColor());

                                    // load and set image url into the image view
                                    ImageView imageView =
                                            (ImageView) detailView.findViewById(R.id.backgroundImage);
                                    // The image is loaded without the image cache.
                                    ImageLoader.getInstance().loadWithoutCache(imageUrl, imageView);
                                    imageView.setBackgroundColor(detail.getPageBackgroundColor());
                                    RelativeLayout.LayoutParams paramsRel = (RelativeLayout.LayoutParams)
                                            imageView.getLayoutParams();
                                    // Integer arithmetic on the screen width. An extra-large
                                    // tablet gets a quarter of it (1200 px gives 300 px) plus
                                    // right padding on the image container. Other tablets get two
                                    // thirds (900 px gives 600 px), and phones use MATCH_PARENT.
                                    int width = activity.getResources().getDisplayMetrics().widthPixels;
                                    if (DeviceInfo.getInstance().isXLargeTablet) {
                                        paramsRel.width = 1 * width / 4;
                                        detailView.findViewById(R.id.imageContainer).setPadding(
                                                0, 0, activity.getResources().
                                                getDimensionPixelSize(R.dimen.list_padding_horizontal), 0);
                                    } else if (DeviceInfo.getInstance().isTablet) {
                                        paramsRel.width = 2 * width / 3;
                                    } else
                                        paramsRel.width = ViewGroup.LayoutParams.MATCH_PARENT;

                                    // set page description
                                    TextView title = (TextView) detailView.findViewById(R.id.cover_title);
                                    title.setText(detail.getPageDescription());

                                    LinearLayout.LayoutParams paramsLin = (LinearLayout.LayoutParams)
                                            title.getLayoutParams();
                                    // The description's layout weight is the column count minus 3,
                                    // but never below 1. For example, 5 columns give weight 2, and
                                    // 3 columns give 0, which is raised to 1.
                                    int columns = activity.getResources().
                                            getInteger(R.integer.bundle_column_count) - 3;
                                    columns = Math.max(1, columns);
                                    if (paramsLin.weight != columns) {
                                        paramsLin.weight = columns;
                                    }

                                    // set background (for transparent parts) with setting gradient
                                    final View leftView = detailView.findViewById(
                                            R.id.backgroundGradientLeft);
                                    // The gradient runs from the page colour to 0, which is fully
                                    // transparent, so the image edge fades into the bundle
                                    // background. API 16 and above use setBackground; older
                                    // versions use the deprecated setBackgroundDrawable.
                                    GradientDrawable gradient1 = new GradientDrawable(
                                            GradientDrawable.Orientation.LEFT_RIGHT,
                                            new int[]{detail.getPageBackgroundColor(), 0});
                                    if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                                        leftView.setBackground(gradient1);
                                    } else {
                                        leftView.setBackgroundDrawable(gradient1);
                                    }

                                    final View rightView = detailView.findViewById(
                                            R.id.backgroundGradientRight);
                                    // The mirrored right-side fade is set only on extra-large
                                    // tablets. On other devices rightView keeps whatever
                                    // background its layout gives it.
                                    if (DeviceInfo.getInstance().isXLargeTablet) {
                                        GradientDrawable gradient2 = new GradientDrawable(
                                                GradientDrawable.Orientation.RIGHT_LEFT,
                                                new int[]{detail.getPageBackgroundColor(), 0});
                                        if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                                            rightView.setBackground(gradient2);
                                        } else {
                                            rightView.setBackgroundDrawable(gradient2);
                                        }
                                    }

                                    // check if red, green, and blue value of the background color
                                    // are lower than about 140 or not
                                    if (Color.red(detail.getPageBackgroundColor()) +
                                            Color.green(detail.getPageBackgroundColor()) +
                                            Color.blue(detail.getPageBackgroundColor()) > 425) {
                                        // set black text and white shadow
                                        title.setTextColor(Color.BLACK);
                                        // The threshold 425 is an average of about 141.7 per
                                        // channel. For example, 200+180+100=480 counts as light
                                        // and gets black text, while 90+120+150=360 gets white
                                        // text. Both shadows use alpha 100 of 255 with a 5 px
                                        // radius.
                                        title.setShadowLayer(5, 0, 0, Color.argb(100, 255, 255, 255));
                                    } else {
                                        // set white text and black shadow
                                        title.setTextColor(Color.WHITE);
                                        title.setShadowLayer(5, 0, 0, Color.argb(100, 0, 0, 0));
                                    }

                                    // add the detail view to list
                                    listView.addHeaderView(detailView, null, false);
                                }
                            }

                            // A new adapter is built on every detail response, including responses
                            // after a sort or filter reload. It carries the bundle id and the
                            // current sort and filter state.
                            adapter = new ProductListRequest(activity, category,
                                    String.valueOf(bundleId), sortKey, sortOrder,
                                    onlyWithPrice, onlyWithDiscount, filter);
                            // The same scroll listener setup is used in both modes, keyed to
                            // PRODUCT_LIST.
                            listView.setOnScrollListener(
                                    new PauseOnScrollListener(ApiEndpoint.PRODUCT_LIST));
                            // Attaching the real adapter replaces the loading adapter. The
                            // adapter's request ids are then registered through trackRequest, like
                            // the detail request itself.
                            listView.attachAdapter(adapter, ProductListFragment.this);
                            trackRequest(adapter.requestIds);
                        }

                        @Override
                        public void deliverError(ApiEndpoint endpoint, VolleyError error) {
                            // The error is reported under BUNDLE_DETAIL, so it passes the
                            // BUNDLE_LIST check in onRequestError and reaches the base class while
                            // the view exists.
                            onRequestError(error, ApiEndpoint.BUNDLE_DETAIL);
                        }
                    }, bundleId);
            // The request is registered through trackRequest by its hash code before it is queued.
            trackRequest(bundleDetailRequest.hashCode());
            RequestManager.getInstance().addRequest(bundleDetailRequest);
        } else {
            // Category mode builds the adapter before the strip request, because its
            // createCategoryView supplies the first header row. On later reloads that header
            // already exists, so only the new adapter is used.
            adapter = new ProductGridAdapter(activity, category, this,
                    String.valueOf(category.id), sortKey, sortOrder,
                    onlyWithPrice, onlyWithDiscount, filter);

            // if listView does not have a HeaderView
            if (listView.getHeaderViewsCount() == 0) {
                // Added only once. The strip handler reads a header count of exactly 1 as "bundles
                // not added yet".
                listView.addHeaderView(adapter.createCategoryView(), null, false);
                // set loading adapter
                if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH))
                    listView.setAdapter(new LoadingAdapter(getActivity()));
            }

            // The page size is the column count plus 2; for example, 4 columns give "6". It and
            // the other format arguments are passed both into the path and again to the request.
            String pageSize = "" + (getResources().
                    getInteger(R.integer.bundle_column_count) + 2);
            String path = ApiEndpoint.CATEGORY_BUNDLES.format(
                    pageSize, 8, category.id) + "1";
            final JsonObjectRequest request = new
                    JsonObjectRequest(ApiEndpoint.BUNDLE_LIST,
                    path, new ResultHandler() {
                        @Override
                        public void deliverResponse(ApiEndpoint endpoint, Object result) {
                            final JSONObject resultObject = ((JSONObject) result);

                            // view was destroyed
                            if (getView() == null)
                                return;

                            // load bundles and add them to the list as header views
                            BundleAdapter bundleAdapter = new BundleAdapter(activity);
                            // Sends the bundle rows' callbacks to this fragment.
                            bundleAdapter.listener = ProductListFragment.this;
                            bundleAdapter.setCallerName("ProductList");
                            bundleAdapter.loadBundles(resultObject);
                            // On the first response each bundle becomes a non-selectable header
                            // made by getView(i, null, null), followed by a title row. Later
                            // reloads find more than one header and only swap the product adapter.
                            // An empty strip still adds the title row.
                            if (listView.getHeaderViewsCount() == 1) {
                                for (int i = 0; i < bundleAdapter.getCount(); i++) {
                                    View convertView = bundleAdapter.getView(i, null, null);
                                    listView.addHeaderView(convertView, null, false);
                                }
                                // There is no parent when inflating, so the right padding is set
                                // in code, while the row's own left, top and bottom padding are
                                // kept.
                                View titleRow = LayoutInflater.from(activity).
                                        inflate(R.layout.view_list_title, null);

                                // right padding
                                int paddingRight = getResources().
                                        getDimensionPixelSize(R.dimen.list_padding_horizontal);
                                titleRow.setPadding(titleRow.getPaddingLeft(),
                                        titleRow.getPaddingTop(), paddingRight,
                                        titleRow.getPaddingBottom());

                                // set title
                                ((TextView) titleRow.findViewById(R.id.list_title)).
                                        setText(getString(R.string.latest_prices_, category.name));

                                // Non-selectable, like the bundle rows, so taps on the title row
                                // are not treated as list item clicks.
                                listView.addHeaderView(titleRow, null, false);
                            }
                            listView.setOnScrollListener(
                                    new PauseOnScrollListener(ApiEndpoint.PRODUCT_LIST));
                            listView.attachAdapter(adapter, ProductListFragment.this);
                            // Products are attached only after the strip, so the bundle headers
                            // always come before the product rows.
                            trackRequest(adapter.requestIds);
                        }

                        @Override
                        public void deliverError(ApiEndpoint endpoint,
                                                 VolleyError error) {
                            // The products wait for the strip, so a strip that cannot be fetched
                            // shows the retry (BUNDLE_LIST, the strip's answers, is dropped below).
                            onRequestError(error, ApiEndpoint.CATEGORY_BUNDLES);
                        }
                    }, pageSize, 8, category.id);
            // Registered through trackRequest by hash code, the same way as the bundle-detail
            // request.
            trackRequest(request.hashCode());
            RequestManager.getInstance().addRequest(request);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            // Lets the current adapter react to the configuration change.
            adapter.onConfigChanged(newConfig);
        }
    }

    @Override
    public final void onRequestEmpty(ApiEndpoint endpoint) {
        // An empty bundle strip is not passed to the base class; every other endpoint's empty
        // result is.
        if (endpoint == ApiEndpoint.BUNDLE_LIST) {
            return;
        } else super.onRequestEmpty(endpoint);
    }

    @Override
    public final void onRequestLoaded(ApiEndpoint endpoint) {
        // A loaded bundle strip is ignored; only other endpoints go to the base class and, for
        // product lists, are also logged.
        if (endpoint == ApiEndpoint.BUNDLE_LIST) {
            return;
        } else {
            super.onRequestLoaded(endpoint);

            if (endpoint == ApiEndpoint.PRODUCT_LIST
                    || endpoint == ApiEndpoint.BUNDLE_PRODUCT_LIST) {
                // The log event carries the id of the category's top parent, which in bundle mode
                // comes from allCategory.
                InstanceImagesFragment.logEvent("list", category.getTopParent().id);
            }
        }
    }

    @Override
    public final void onRequestError(VolleyError error, ApiEndpoint endpoint) {
        // Errors are handled only while the view exists, and never for the bundle strip's answers.
        if (endpoint == ApiEndpoint.BUNDLE_LIST) {
            return;
        } else if (getView() != null) {
            super.onRequestError(error, endpoint);

            if (endpoint == ApiEndpoint.PRODUCT_LIST) {
                // For a product-list error the feedback names the category and, if it has one, its
                // parent in parentheses, for example "Phones (Electronics)".
                feedbackView.setFeedbackMessage(getString(R.string.feedback_message_,
                        category.getParent() == null ? category.name
                                : category.name + " (" + category.getParent().name + ")"));
            }
        }
    }

    @Override
    protected final String getScreenPath() {
        // Bundle mode gives "/Bundle/" plus the bundle title. Category mode gives the category's
        // name path under "/ProductList/", or null when no category was found.
        return bundleId != -1 ? "/Bundle/" + title : category != null ?
                category.getNamePath("/ProductList/") : null;
    }

    @Override
    public final void onCategoryClick(View contentView) {
        // Opening the category is delegated to CategoryPickerDialog with the clicked view.
        CategoryPickerDialog.openCategory(contentView);
    }

    @Override
    public final void onOtherCategoriesClick() {
        // The picker opens on the current category, and the action is then logged as "More cats".
        new CategoryPickerDialog(getActivity(), category).show();
        NabzeBazaarApp.getInstance().getTracker().trackAction("More cats");
    }

    @Override
    public final ToolbarAction[] getToolbarActions() {
        // Only the filter and sort actions are handled in onToolbarAction; search goes to the base
        // class.
        return new ToolbarAction[]{
                ToolbarAction.ACTION_FILTER_MENU, ToolbarAction.ACTION_SORT_MENU,
                ToolbarAction.ACTION_SEARCH
        };
    }

    @Override
    public final void onToolbarAction(ToolbarAction action) {
        switch (action) {
            case ACTION_SORT_MENU:
                // Relies on onStart having created the menu; a null sortMenu here would throw.
                sortMenu.show();
                break;
            case ACTION_FILTER_MENU:
                filterMenu.show();
                break;
            default:
                super.onToolbarAction(action);
                break;
        }
    }

    @Override
    public final void onFilterChosen(String filter) {
        // Only the filter is replaced; the sort key, order and flag settings stay as they are for
        // the reload.
        this.filter = filter;
        reload();
    }

    @Override
    public final void onStop() {
        // restore old toolbar color if any bundle was displayed
        try {
            //noinspection deprecation
            activity.toolbar.setBackgroundDrawable(new ColorDrawable(
                    getResources().getColor(R.color.toolbar_bg)));
            // The status bar is reset to a fixed colour whether or not a bundle colour was
            // applied. setStatusBarColor takes effect only when the window has
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which is why that flag is added first.
            if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                final Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0xFF294661);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                final StatusBarTinter tinter = new StatusBarTinter(getActivity());
                tinter.apply();
                tinter.setTintColor(0xFF294661);
            }
        } catch (Exception ignore) {
        }
        // Any exception above is swallowed, so the base onStop always runs.
        super.onStop();
    }

    @Override
    public final void scrollToTop() {
        // Jumping to position 5 first means the smooth scroll covers at most five rows. For
        // example, from row 200 the list jumps straight down to 5 and then animates up to the top.
        listView.setSelection(5);
        listView.smoothScrollToPosition(0);
    }

    @Override
    public final boolean isAtTop() {
        // Counts as top whenever the first header row is visible, even if it is partly scrolled
        // off.
        return listView.getFirstVisiblePosition() == 0;
    }
}
