/*
 * Fills a list with rows of product cards, one to three products per row depending on screen size
 * and orientation. The superclass holds the flat product list, the request state and the listener.
 * getCount splits that list into rows, and getView maps each row back to the index of its first
 * product, fills up to three card slots, and starts the next page request when the user scrolls
 * near the end. deliverResponse parses each page into Product objects and appends them, while
 * onConfigChanged recomputes the column count so getCount and getView agree on row width after
 * rotation.
 */
package com.selletia.nabzebazaar.adapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.MainActivity;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.app.ProductActivity;
import com.selletia.nabzebazaar.data.AppConstants;
import com.selletia.nabzebazaar.model.Category;
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.model.server.ProductListResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.listeners.ProductMenuListener;
import com.selletia.nabzebazaar.listeners.ViewListener;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.image.ImageLoader;
import com.selletia.nabzebazaar.widget.CategoryGridView;
import com.selletia.nabzebazaar.widget.DialogUtils;
import com.selletia.nabzebazaar.widget.menu.MenuHelper;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class ProductGridAdapter<ResponseType, T, Response>
        extends BaseResponseAdapter<JSONObject, Product, ProductListResponse> {
    /**
     * Sent as the CALLER extra with every product opened from this grid.
     */
    protected String callerName = "List";
    /**
     * number of columns in grid view
     */
    private float columnCount;
    /**
     * Root category passed to findCategoryNode for every card and to the category grid adapter.
     */
    private final Category category;
    /**
     * Set only by the second constructor, so it stays null when the endpoint-based constructor is
     * used.
     */
    private ViewListener categoryClickListener;
    /**
     * Cached header grid, built on the first createCategoryView call and reused after that.
     */
    private CategoryGridView categoryGridView;

    /**
     * Lets the caller choose the endpoint and leaves the category click listener unset.
     */
    public ProductGridAdapter(final FragmentActivity activity, final ApiEndpoint type,
                              final Category category, final String... params) {
        super(activity, type, params);
        this.category = category;

        // Runs after super because updateColumnCount reads this.activity, which the superclass
        // constructor stores, and getCount needs a column count before the first bind.
        this.updateColumnCount();
    }

    /**
     * Creates the adapter with a click listener for the category grid.
     */
    public ProductGridAdapter(final FragmentActivity activity, final Category category,
                              final ViewListener categoryClickListener,
                              final String... params) {
        // This variant always loads from the product list endpoint.
        super(activity, ApiEndpoint.PRODUCT_LIST, params);
        this.category = category;
        this.categoryClickListener = categoryClickListener;
        this.updateColumnCount();
    }

    @Override
    public int getCount() {
        // columnCount is a float, so the division keeps its fraction before rounding up. For
        // example, 7 products in 3 columns give ceil(2.33) = 3 rows, and the last row holds one
        // product, while integer division would give 2 and drop the seventh. An empty list gives 0
        // rows.
        return (int) Math.ceil(super.getCount() / this.columnCount);
    }

    /**
     * Landscape gives 3 columns on extra-large tablets, 2 on large tablets and 1 otherwise.
     * Portrait gives 2 on large tablets and 1 otherwise, so an extra-large tablet in portrait gets
     * 2 only if it is also flagged as large.
     */
    private void updateColumnCount() {
        if (DeviceInfo.getInstance().isLandscape(this.activity)) {
            if (DeviceInfo.getInstance().isXLargeTablet) {
                this.columnCount = 3;
            } else if (DeviceInfo.getInstance().isLargeTablet) {
                this.columnCount = 2;
            } else {
                this.columnCount = 1;
            }
        } else {
            if (DeviceInfo.getInstance().isLargeTablet) {
                this.columnCount = 2;
            } else {
                this.columnCount = 1;
            }
        }
    }

    @Override
    public final void onConfigChanged(final Configuration conf) {
        super.onConfigChanged(conf);
        // Recomputed after the superclass handles the change, so the next getCount and getView use
        // the row width for the new orientation.
        this.updateColumnCount();
    }

    @Override
    public View getView(final int position, View contentView, final ViewGroup parent) {
        // Index of this row's first product. With 3 columns, row 2 starts at product 6; the float
        // product is truncated, which is exact for whole-number column counts.
        final int itemIndex = (int) (position * this.columnCount);
        // Re construct the layout when orientation changes
        if (contentView != null) {
            // Each view this adapter inflates gets this tag below. A recycled row built for the
            // other orientation is dropped so that the layout is inflated again for the current
            // one.
            boolean isLand = (Boolean) contentView.getTag(R.bool.land);
            if (DeviceInfo.getInstance().isLandscape(this.activity) != isLand) {
                contentView = null;
            }
        }
        final ProductViewHolder holder;
        if (contentView == null) {
            contentView = this.inflater.inflate(R.layout.item_product_item, parent, false);
            holder = new ProductViewHolder(contentView);
            contentView.setTag(holder);
            // R.bool.land serves as both the tag key and the stored value, recording which
            // orientation's layout this view was inflated from.
            contentView.setTag(R.bool.land, this.activity.getResources().getBoolean(R.bool.land));
        } else {
            // A recycled view of the same orientation already holds its looked-up child views.
            holder = (ProductViewHolder) contentView.getTag();
        }

        Product product_first = this.items.get(itemIndex);
        // Hides the last-update line when the product has no text for it, rather than showing an
        // empty line.
        if (!TextUtils.isEmpty(product_first.getLastUpdateText(this.activity.getResources()))) {
            holder.firstLastUpdate.setVisibility(View.VISIBLE);
        } else {
            holder.firstLastUpdate.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(product_first.label)) {
            holder.firstSubtitle.setVisibility(View.VISIBLE);
        } else {
            holder.firstSubtitle.setVisibility(View.GONE);
        }
        // A zero rating is hidden with INVISIBLE instead of GONE, so the card keeps its space and
        // lines up with its neighbours.
        if (product_first.averageRate == 0) {
            holder.firstRate.setVisibility(View.INVISIBLE);
        } else {
            holder.firstRate.setVisibility(View.VISIBLE);
        }
        // Without a tagline, the title may wrap to two lines; with one, the title is held to a
        // single line and the tagline is shown under it.
        if (TextUtils.isEmpty(product_first.info)) {
            holder.firstTitle.setLines(2);
            holder.firstTitle.setSingleLine(false);
            holder.firstTagline.setVisibility(View.GONE);
        } else {
            holder.firstTitle.setLines(1);
            holder.firstTitle.setSingleLine(true);
            holder.firstTagline.setVisibility(View.VISIBLE);
        }

        // The featured label takes precedence over a discount percentage, and the badge is hidden
        // when neither applies.
        if (product_first.hasFeaturedInstances()) {
            holder.firstDiscount.setText(R.string.featured);
            holder.firstDiscount.setVisibility(View.VISIBLE);
        } else if (product_first.getDiscountPercentageText() != null) {
            holder.firstDiscount.setText(product_first.getDiscountPercentageText());
            holder.firstDiscount.setVisibility(View.VISIBLE);
        } else {
            holder.firstDiscount.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so a recycled row's menu acts on the product now
        // shown in it, captured here as product_first.
        holder.firstMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                MenuHelper menu = MenuHelper.create(ProductGridAdapter.this.activity, view);
                menu.inflate2(R.menu.card_product_list);
                menu.setItemClickListener(new ProductMenuListener(ProductGridAdapter.this.activity, product_first));
                menu.show();
            }
        });

        holder.firstTitle.setText(product_first.name);
        holder.firstTagline.setText(product_first.info);
        holder.firstMinPrice.setText(product_first.getFromMinPriceText(this.activity.getResources()));
        holder.firstSubtitle.setText(product_first.label);
        holder.firstLastUpdate.setText(product_first.getLastUpdateText(this.activity.getResources()));
        holder.firstRate.setText(product_first.getAverageRateText());

        // Resolves which category to show for this product relative to the adapter's root
        // category; the result is used without a null check.
        Category category1 = product_first.findCategoryNode(this.category);
        holder.firstCategory.setText(category1.name);
        // Storing the id on the view lets the click handler read the category that is currently
        // bound, even after the view is recycled.
        holder.firstCategory.setTag(R.string.tag_id_cat_id, category1.id);
        holder.firstCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final Intent intent = new Intent(ProductGridAdapter.this.activity, MainActivity.class);
                // Opens MainActivity with the fragment number FRAGMENT_SINGLE - 1 as EFN and the
                // category id, as a string, as ECI.
                intent.putExtra("EFN", AppConstants.FRAGMENT_SINGLE - 1);
                intent.putExtra("ECI", view.getTag(R.string.tag_id_cat_id).toString());
                ProductGridAdapter.this.activity.startActivity(intent);
            }
        });

        // Loads the product image into the first slot, reusing the view that may already hold an
        // earlier product's image.
        ImageLoader.getInstance().load(product_first.image, holder.firstImage);
        holder.firstSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final Intent intent = new Intent(ProductGridAdapter.this.activity, ProductActivity.class);
                intent.putExtra("EP", product_first);
                intent.putExtra("CALLER", ProductGridAdapter.this.callerName);
                // Scales the product screen up from the tapped card's own bounds, from (0, 0) to
                // its width and height.
                final ActivityOptionsCompat opts = ActivityOptionsCompat.makeScaleUpAnimation(view,
                        0, 0, view.getWidth(), view.getHeight());
                ActivityCompat.startActivity(ProductGridAdapter.this.activity, intent, opts.toBundle());
            }
        });

        // The second slot is filled only on large tablets and only when a product exists after the
        // first. For example, 7 products in 2 columns put row 3 at index 6; since 7 < 7 is false,
        // the slot is hidden.
        if (itemIndex + 1 < this.items.size() &&
                DeviceInfo.getInstance().isLargeTablet) {
            Product product_second = this.items.get(itemIndex + 1);

            if (!TextUtils.isEmpty(product_second.getLastUpdateText(this.activity.getResources()))) {
                holder.secondLastUpdate.setVisibility(View.VISIBLE);
            } else {
                holder.secondLastUpdate.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(product_second.label)) {
                holder.secondSubtitle.setVisibility(View.VISIBLE);
            } else {
                holder.secondSubtitle.setVisibility(View.GONE);
            }
            if (product_second.averageRate == 0) {
                holder.secondRate.setVisibility(View.INVISIBLE);
            } else {
                holder.secondRate.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(product_second.info)) {
                holder.secondTitle.setLines(2);
                holder.secondTitle.setSingleLine(false);
                holder.secondTagline.setVisibility(View.GONE);
            } else {
                holder.secondTitle.setLines(1);
                holder.secondTitle.setSingleLine(true);
                holder.secondTagline.setVisibility(View.VISIBLE);
            }
            if (product_second.hasFeaturedInstances()) {
                holder.secondDiscount.setText(R.string.featured);
                holder.secondDiscount.setVisibility(View.VISIBLE);
            } else if (product_second.getDiscountPercentageText() != null) {
                holder.secondDiscount.setText(product_second.getDiscountPercentageText());
                holder.secondDiscount.setVisibility(View.VISIBLE);
            } else {
                holder.secondDiscount.setVisibility(View.GONE);
            }

            holder.secondMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    MenuHelper menu = MenuHelper.create(ProductGridAdapter.this.activity, view);
                    menu.inflate2(R.menu.card_product_list);
                    menu.setItemClickListener(new ProductMenuListener(ProductGridAdapter.this.activity, product_second));
                    menu.show();
                }
            });
            holder.secondTitle.setText(product_second.name);
            holder.secondTagline.setText(product_second.info);
            holder.secondMinPrice.setText(product_second.getFromMinPriceText(this.activity.getResources()));
            holder.secondSubtitle.setText(product_second.label);
            holder.secondLastUpdate.setText(product_second.getLastUpdateText(this.activity.getResources()));
            holder.secondRate.setText(product_second.getAverageRateText());
            Category category2 = product_second.findCategoryNode(this.category);
            holder.secondCategory.setText(category2.name);
            holder.secondCategory.setTag(R.string.tag_id_cat_id, category2.id);
            holder.secondCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    final Intent intent = new Intent(ProductGridAdapter.this.activity, MainActivity.class);
                    intent.putExtra("EFN", AppConstants.FRAGMENT_SINGLE - 1);
                    intent.putExtra("ECI", view.getTag(R.string.tag_id_cat_id).toString());
                    ProductGridAdapter.this.activity.startActivity(intent);
                }
            });

            ImageLoader.getInstance().load(product_second.image, holder.secondImage);
            holder.secondSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    final Intent intent = new Intent(ProductGridAdapter.this.activity, ProductActivity.class);
                    intent.putExtra("EP", product_second);
                    intent.putExtra("CALLER", ProductGridAdapter.this.callerName);
                    final ActivityOptionsCompat opts = ActivityOptionsCompat.makeScaleUpAnimation(view,
                            0, 0, view.getWidth(), view.getHeight());
                    ActivityCompat.startActivity(ProductGridAdapter.this.activity, intent, opts.toBundle());
                }
            });
            // A recycled row whose second slot was hidden earlier must be made visible again here.
            holder.secondItem.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the empty slot's width so the first card does not stretch; on other
            // devices the slot's visibility is left as inflated.
            if (DeviceInfo.getInstance().isLargeTablet) {
                holder.secondItem.setVisibility(View.INVISIBLE);
            }
        }

        // The third slot needs an extra-large tablet in landscape, here read from
        // DeviceInfo.landscape rather than isLandscape(activity), plus a product two places after
        // the first.
        if (itemIndex + 2 < this.items.size() &&
                DeviceInfo.getInstance().isXLargeTablet &&
                DeviceInfo.getInstance().landscape) {
            Product product_third = this.items.get(itemIndex + 2);
            if (!TextUtils.isEmpty(product_third.getLastUpdateText(this.activity.getResources()))) {
                holder.thirdLastUpdate.setVisibility(View.VISIBLE);
            } else {
                holder.thirdLastUpdate.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(product_third.label)) {
                holder.thirdSubtitle.setVisibility(View.VISIBLE);
            } else {
                holder.thirdSubtitle.setVisibility(View.GONE);
            }
            if (product_third.averageRate == 0) {
                holder.thirdRate.setVisibility(View.INVISIBLE);
            } else {
                holder.thirdRate.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(product_third.info)) {
                holder.thirdTitle.setLines(2);
                holder.thirdTitle.setSingleLine(false);
                holder.thirdTagline.setVisibility(View.GONE);
            } else {
                holder.thirdTitle.setLines(1);
                holder.thirdTitle.setSingleLine(true);
                holder.thirdTagline.setVisibility(View.VISIBLE);
            }
            if (product_third.hasFeaturedInstances()) {
                holder.thirdDiscount.setText(R.string.featured);
                holder.thirdDiscount.setVisibility(View.VISIBLE);
            } else if (product_third.getDiscountPercentageText() != null) {
                holder.thirdDiscount.setText(product_third.getDiscountPercentageText());
                holder.thirdDiscount.setVisibility(View.VISIBLE);
            } else {
                holder.thirdDiscount.setVisibility(View.GONE);
            }

            holder.thirdMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    MenuHelper menu = MenuHelper.create(ProductGridAdapter.this.activity, view);
                    menu.inflate2(R.menu.card_product_list);
                    menu.setItemClickListener(new ProductMenuListener(ProductGridAdapter.this.activity, product_third));
                    menu.show();
                }
            });

            holder.thirdTitle.setText(product_third.name);
            holder.thirdTagline.setText(product_third.info);
            holder.thirdMinPrice.setText(product_third.getFromMinPriceText(this.activity.getResources()));
            holder.thirdSubtitle.setText(product_third.label);
            holder.thirdLastUpdate.setText(product_third.getLastUpdateText(this.activity.getResources()));
            holder.thirdRate.setText(product_third.getAverageRateText());
            Category category3 = product_third.findCategoryNode(this.category);
            holder.thirdCategory.setText(category3.name);
            holder.thirdCategory.setTag(R.string.tag_id_cat_id, category3.id);
            holder.thirdCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    final Intent intent = new Intent(ProductGridAdapter.this.activity, MainActivity.class);
                    intent.putExtra("EFN", AppConstants.FRAGMENT_SINGLE - 1);
                    intent.putExtra("ECI", view.getTag(R.string.tag_id_cat_id).toString());
                    ProductGridAdapter.this.activity.startActivity(intent);
                }
            });

            ImageLoader.getInstance().load(product_third.image, holder.thirdImage);
            holder.thirdSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    final Intent intent = new Intent(ProductGridAdapter.this.activity, ProductActivity.class);
                    intent.putExtra("EP", product_third);
                    intent.putExtra("CALLER", ProductGridAdapter.this.callerName);
                    final ActivityOptionsCompat opts = ActivityOptionsCompat.makeScaleUpAnimation(view,
                            0, 0, view.getWidth(), view.getHeight());
                    ActivityCompat.startActivity(ProductGridAdapter.this.activity, intent, opts.toBundle());
                }
            });

            // Restores a third slot that was hidden while showing an earlier short row.
            holder.thirdItem.setVisibility(View.VISIBLE);
        } else if (DeviceInfo.getInstance().isXLargeTablet &&
                DeviceInfo.getInstance().landscape) {
            // Holds the empty third slot's space on a partial last row, for the same reason as the
            // second slot.
            holder.thirdItem.setVisibility(View.INVISIBLE);
        }
        // Requests the next page when the row's third index passes items.size() - maxRetries. For
        // example, with 20 items and maxRetries of 3, a row starting at index 18 gives 20 > 17 and
        // triggers the request.
        if (!this.loading &&
                itemIndex + 2 > this.items.size() - this.maxRetries && !this.endReached) {
            // This check runs on every bind, so the loading and endReached flags are what keep
            // scrolling near the end from firing more requests.
            this.startRequest();
        }
        return contentView;
    }

    @Override
    public final void deliverResponse(final ApiEndpoint type, final Object response) {
        // The superclass handles the response first, then the raw body is parsed from its string
        // form into a ProductListResponse.
        super.deliverResponse(type, response);
        this.response = JsonParser.parse(response.toString(),
                ProductListResponse.class);
        // An unparseable body is reported as an error and also stops further paging, so the scroll
        // trigger in getView will not request again.
        if (this.response == null) {
            this.deliverError(type, new VolleyError());
            this.endReached = true;
            return;
        }

        // A missing list or a status other than 200 is reported with the server's message.
        // endReached stays unchanged, so a later bind may request again.
        if (this.response.list == null ||
                this.response.status != 200) {
            this.deliverError(type, new VolleyError(this.response.message));
            return;
        }
        // Items accumulate across pages, and each server entry is wrapped in a Product.
        for (ProductListResponse.ProductResponse product : this.response.list) {
            this.items.add(new Product(product));
        }
        // We need to stop request pagination when the last page is reached.
        if (this.response.list.size() < this.defaultCapacity) {
            this.endReached = true;
        }
        // Notify class listener when response is delivered
        if (this.items.size() > 0) {
            this.notifyDataSetChanged();
            this.listener.onLoadedWithItems(this.requestType);
        } else {
            this.listener.onLoadedEmpty(this.requestType);
        }
    }

    /**
     * creates the grid view of the categories once and returns it
     *
     * @return the category grid view
     */
    public final View createCategoryView() {
        // Built lazily once; the listener and adapter are attached only at creation, and later
        // calls return the same view.
        if (this.categoryGridView == null) {
            this.categoryGridView =
                    (CategoryGridView) this.inflater.inflate(R.layout.view_category_grid, null);
            final CategoryGridAdapter gridAdapter =
                    new CategoryGridAdapter(this.activity, this.category);
            this.categoryGridView.setOnClickListener(this.categoryClickListener);
            this.categoryGridView.setAdapter(gridAdapter);
        }

        // On platforms older than Ice Cream Sandwich, the message is shown on every call,
        // including calls that return the cached view.
        if (!DeviceInfo.isApiAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            DialogUtils.showMessage(NabzeBazaarApp.getInstance().getApplicationContext(),
                    R.string.pagination_loading);
        }
        return this.categoryGridView;
    }

    /**
     * View holder for a row of up to three products
     */
    private static final class ProductViewHolder {
        /**
         * Each of the three slots has the same set of views: the card, its click area, the texts,
         * the menu button, the image, the rating and the discount badge.
         */
        final View firstItem;
        final View firstSelector;
        final TextView firstTitle;
        final ImageView
                firstMenuButton;
        final TextView firstMinPrice;
        final ImageView firstImage;
        final TextView firstSubtitle;
        final TextView firstLastUpdate;
        final TextView firstCategory;
        final TextView firstTagline;
        final TextView firstRate;
        final TextView firstDiscount;
        /**
         * The second slot is only bound by getView on large tablets.
         */
        final View secondItem;
        final View secondSelector;
        final TextView secondTitle;
        final ImageView secondMenuButton;
        final TextView secondMinPrice;
        final ImageView secondImage;
        final TextView secondSubtitle;
        final TextView secondLastUpdate;
        final TextView secondCategory;
        final TextView secondTagline;
        final TextView secondRate;
        final TextView secondDiscount;
        /**
         * The third slot is only bound by getView on extra-large tablets in landscape.
         */
        final View thirdItem;
        final View thirdSelector;
        final TextView thirdTitle;
        final ImageView thirdMenuButton;
        final TextView thirdMinPrice;
        final ImageView thirdImage;
        final TextView thirdSubtitle;
        final TextView thirdLastUpdate;
        final TextView thirdCategory;
        final TextView thirdTagline;
        final TextView thirdRate;
        final TextView thirdDiscount;

        /**
         * Looks up every slot's views once per inflated layout. findViewById returns null for any
         * id missing from the layout, and getView touches second and third slot views only under
         * its tablet checks.
         */
        public ProductViewHolder(final View parent) {
            // first
            this.firstItem = parent.findViewById(R.id.item1);
            this.firstSelector = parent.findViewById(R.id.selector1);
            this.firstTitle = (TextView) parent.findViewById(R.id.textView1);
            this.firstMenuButton = (ImageView) parent.findViewById(R.id.imgContextMenu);
            this.firstMinPrice = (TextView) parent.findViewById(R.id.textView2);
            this.firstImage = (ImageView) parent.findViewById(R.id.imageView1);
            this.firstSubtitle = (TextView) parent.findViewById(R.id.textView4);
            this.firstLastUpdate = (TextView) parent.findViewById(R.id.textView3);
            this.firstCategory = (TextView) parent.findViewById(R.id.textView5);
            this.firstTagline = (TextView) parent.findViewById(R.id.textView6);
            this.firstRate = (TextView) parent.findViewById(R.id.rate1);
            this.firstDiscount = (TextView) parent.findViewById(R.id.discount1);
            // second
            this.secondItem = parent.findViewById(R.id.item2);
            this.secondSelector = parent.findViewById(R.id.selector2);
            this.secondTitle = (TextView) parent.findViewById(R.id.textView11);
            this.secondMenuButton = (ImageView) parent.findViewById(R.id.imgContextMenu2);
            this.secondMinPrice = (TextView) parent.findViewById(R.id.textView22);
            this.secondImage = (ImageView) parent.findViewById(R.id.imageView11);
            this.secondSubtitle = (TextView) parent.findViewById(R.id.textView44);
            this.secondLastUpdate = (TextView) parent.findViewById(R.id.textView33);
            this.secondCategory = (TextView) parent.findViewById(R.id.textView55);
            this.secondTagline = (TextView) parent.findViewById(R.id.textView66);
            this.secondRate = (TextView) parent.findViewById(R.id.rate2);
            this.secondDiscount = (TextView) parent.findViewById(R.id.discount2);
            // third
            this.thirdItem = parent.findViewById(R.id.item3);
            this.thirdSelector = parent.findViewById(R.id.selector3);
            this.thirdTitle = (TextView) parent.findViewById(R.id.textView111);
            this.thirdMenuButton = (ImageView) parent.findViewById(R.id.imgContextMenu3);
            this.thirdMinPrice = (TextView) parent.findViewById(R.id.textView222);
            this.thirdImage = (ImageView) parent.findViewById(R.id.imageView111);
            this.thirdSubtitle = (TextView) parent.findViewById(R.id.textView444);
            this.thirdLastUpdate = (TextView) parent.findViewById(R.id.textView333);
            this.thirdCategory = (TextView) parent.findViewById(R.id.textView555);
            this.thirdTagline = (TextView) parent.findViewById(R.id.textView666);
            this.thirdRate = (TextView) parent.findViewById(R.id.rate3);
            this.thirdDiscount = (TextView) parent.findViewById(R.id.discount3);
        }
    }
}
