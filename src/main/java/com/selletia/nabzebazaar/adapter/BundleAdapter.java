/*
 * Shows a list of product bundles, one row per bundle, and fills that list from a server reply.
 * loadBundles parses the JSON with Gson, appends a ProductBundle for each entry and reports the
 * outcome to the listener. getView reuses a BundleViewHolder for each row and sets the more
 * button, titles, cover image, background color and gradients from the bundle. It then hands the
 * product cells to the BundleLayout that the constructor picked from the device size code and
 * orientation. Last, it sizes the background and the grid and wires the selector's click according
 * to the bundle's layout kind.
 */
package com.selletia.nabzebazaar.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.MainActivity;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.app.ProductActivity;
import com.selletia.nabzebazaar.data.AppConstants;
import com.selletia.nabzebazaar.data.IntentFactory;
import com.selletia.nabzebazaar.binding.BundleLayout;
import com.selletia.nabzebazaar.binding.BundleLayoutLarge;
import com.selletia.nabzebazaar.binding.BundleLayoutLargeWide;
import com.selletia.nabzebazaar.binding.BundleLayoutMedium;
import com.selletia.nabzebazaar.binding.BundleLayoutMediumWide;
import com.selletia.nabzebazaar.binding.BundleLayoutSmall;
import com.selletia.nabzebazaar.binding.EightItemBinder;
import com.selletia.nabzebazaar.binding.FiveItemBinder;
import com.selletia.nabzebazaar.listeners.LoadListener;
import com.selletia.nabzebazaar.model.ProductBundle;
import com.selletia.nabzebazaar.model.ProductBundle.BoxLayout;
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.model.server.BundleResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.image.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public final class BundleAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final FragmentActivity activity;
    /**
     * Chosen once in the constructor and shared by every row. Its bind fills a row's productViews,
     * and setCallerName copies the caller name into it.
     */
    private BundleLayout layout;
    /**
     * Only loadBundles adds to this list, and it appends without clearing, so a second call places
     * the new bundles after the rows already there.
     */
    private ArrayList<ProductBundle> items = new ArrayList<>(12);
    /**
     * Must be set before loadBundles runs, because every outcome there calls it.
     */
    public LoadListener listener;
    private String callerName;
    private BundleResponse bundle;
    private final int columnCount;
    private final int coverHeight;
    private final int screenWidth;

    // holds viewHolders
    static final class BundleViewHolder {

        /**
         * Looks up the row's views once and inflates one product cell per column into the grid.
         * Each cell has weight 1 against a weight sum equal to the column count, so the cells
         * share the width evenly, with card margins on all sides. The holder is stored as the
         * row's tag, so these cells are created once per row view and only rebound afterwards.
         */
        public BundleViewHolder(final Context context, View view) {
            this.selectorView = view.findViewById(R.id.selector);
            cardMargin = (int) context.getResources().getDimension(R.dimen.card_margin);
            moreContainer = view.findViewById(R.id.moreContainer);

            coverImage = (ImageView) view.findViewById(R.id.backgroundImage);
            imageContainer = (RelativeLayout) view.findViewById(R.id.imageContainer);
            backgroundColorView = view.findViewById(R.id.backgroundColor);
            gradientLeftView = view.findViewById(R.id.backgroundGradientLeft);
            gradientRightView = view.findViewById(R.id.backgroundGradientRight);

            titleView = (TextView) view.findViewById(R.id.bundleTitle);

            coverTitleView = (TextView) view.findViewById(R.id.cover_title);

            moreButton = (Button) view.findViewById(R.id.button1);

            gridView = view.findViewById(R.id.grid);

            int columnCount = context.getResources().getInteger(R.integer.bundle_column_count);
            boolean beforeRtlLayout = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
            final LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout gridView = (LinearLayout) view.findViewById(R.id.grid);
            gridView.setWeightSum(columnCount);
            for (int i = 0; i < columnCount; i++) {

                // No parent is passed, so the cell's own layout parameters from its XML root are
                // not applied; that is why they are built explicitly below.
                View productView = inflater.inflate(R.layout.item_product_bundle_item, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1f;
                lp.leftMargin = cardMargin;
                lp.rightMargin = cardMargin;
                lp.topMargin = cardMargin;
                lp.bottomMargin = cardMargin;
                productView.setLayoutParams(lp);
                gridView.addView(productView);
                // Below API 17 each cell is put at the front of productViews, so the list runs
                // opposite to the order the cells were added to the grid. With three columns added
                // as a, b, c it holds c, b, a, and bind sees them in that order.
                if (beforeRtlLayout) {
                    productViews.add(0, productView);
                } else {
                    productViews.add(productView);
                }
            }
        }

        final View selectorView;
        final int cardMargin;
        final View moreContainer;

        final ImageView coverImage;
        final RelativeLayout imageContainer;
        final View backgroundColorView;
        final View gradientLeftView;
        final View gradientRightView;

        final TextView titleView;

        final TextView coverTitleView;

        final Button moreButton;

        final ArrayList<View> productViews = new ArrayList<>();

        final View gridView;
    }

    public BundleAdapter(FragmentActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);

        // make sure the device info is initialized
        DeviceInfo.getInstance();
        boolean isLandscape = DeviceInfo.isLandscape(activity);

        // Only the codes s, m, l and x pick a layout. s has a single layout, while m, l and x each
        // switch to their second variant in landscape.
        String sizeCode = DeviceInfo.getInstance().sizeCode;

        if (sizeCode.equals("s")) {
            this.layout = new BundleLayoutSmall();
        } else if (sizeCode.equals("m")) {
            if (isLandscape) {
                this.layout = new BundleLayoutMediumWide();
            } else {
                this.layout = new BundleLayoutMedium();
            }
        } else if (sizeCode.equals("l")) {
            if (isLandscape) {
                this.layout = new BundleLayoutLargeWide();
            } else {
                this.layout = new BundleLayoutLarge();
            }
        } else if (sizeCode.equals("x")) {
            if (isLandscape) {
                this.layout = new EightItemBinder();
            } else {
                this.layout = new FiveItemBinder();
            }
        }
        this.columnCount = activity.getResources().getInteger(R.integer.bundle_column_count);
        this.coverHeight = (int) activity.getResources().getDimension(R.dimen.bundle_cover_height);

        // Raw pixel width, used in getView to size large cover images as a share of the screen.
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Also pushes the name into the layout chosen in the constructor, so that its bind sees it.
     */
    public void setCallerName(String callerName) {
        this.callerName = callerName;
        layout.callerName = this.callerName;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ProductBundle item = items.get(position);
        BundleViewHolder holder;
        // A null view means there is no row to recycle, so a new one is inflated and given a
        // holder. Otherwise the holder saved in the tag is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.item_bundle_item, parent, false);
            holder = new BundleViewHolder(this.activity, view);

            view.setTag(holder);
        } else {
            holder = (BundleViewHolder) view.getTag();
        }

        // Stays null when the bundle has no background image for this device's size code; a null
        // value hides the cover image below.
        String backgroundImage = null;
        if (!TextUtils.isEmpty(item.getBackgroundImage(DeviceInfo.getInstance().sizeCode))) {
            backgroundImage = item.getBackgroundImage(DeviceInfo.getInstance().sizeCode);
        }

        // Shared by the more button, its container and, for some layouts, the selector. An
        // internal link wins over a plain link. With neither link, MainActivity is opened with the
        // last fragment index in EFN, the bundle id in EBI and the title.
        View.OnClickListener moreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String targetUrl = null;
                if (!TextUtils.isEmpty(item.linkInternalUrl)) {
                    targetUrl = item.linkInternalUrl;
                } else if (!TextUtils.isEmpty(item.linkUrl)) {
                    targetUrl = item.linkUrl;
                }

                if (!TextUtils.isEmpty(targetUrl)) {
                    try {
                        Intent intent = IntentFactory.viewIntent(targetUrl, item.linkPackageName);
                        activity.startActivity(intent);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Intent i = new Intent(activity, MainActivity.class);
                    i.putExtra("EFN", AppConstants.fragmentCount - 1);
                    i.putExtra("EBI", item.id);
                    i.putExtra(Intent.EXTRA_TITLE, item.title);
                    activity.startActivity(i);
                }

                // track this action
                NabzeBazaarApp.getInstance().getTracker().trackEvent("Home group more");
            }
        };

        // The more button shows for list layouts, or for url links on a non-grid bundle with more
        // than one product. For example, a COVER bundle with link type url and three products
        // shows it, while the same bundle with one product hides it.
        if (item.isListLayout() || (item.linkType.equals("url") && item.layout != BoxLayout.GRID && item.items.size() > 1)) {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreContainer.setOnClickListener(moreClickListener);
            holder.moreButton.setOnClickListener(moreClickListener);
        } else {
            holder.moreButton.setVisibility(View.GONE);
            holder.moreContainer.setOnClickListener(null);
        }

        // An empty title hides both title views. Grid bundles show the title over the cover,
        // rendered from HTML. Other layouts use the plain title view, except a single-product
        // COVER_WITH_GRID bundle that is not a list, which shows no title.
        if (TextUtils.isEmpty(item.title)) {
            holder.titleView.setVisibility(View.GONE);
            holder.coverTitleView.setVisibility(View.GONE);
        } else {
            if (item.layout == BoxLayout.GRID) {
                holder.titleView.setVisibility(View.GONE);

                holder.coverTitleView.setText(Html.fromHtml(item.title));
                holder.coverTitleView.setVisibility(View.VISIBLE);
            } else {
                holder.coverTitleView.setVisibility(View.GONE);
                if (item.layout == BoxLayout.COVER_WITH_GRID && item.items.size() == 1 && !item.isListLayout()) {
                    holder.titleView.setVisibility(View.GONE);
                } else {
                    holder.titleView.setText(item.title);
                    holder.titleView.setVisibility(View.VISIBLE);
                }
            }
        }


        if (backgroundImage == null) {
            holder.coverImage.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().loadWithoutCache(backgroundImage, holder.coverImage);
            holder.coverImage.setBackgroundColor(item.getBackgroundColorValue());
            holder.coverImage.setVisibility(View.VISIBLE);

            // change layout of large image
            RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
            // Only large covers on grid bundles get a set width. Large tablets get a quarter of
            // the screen plus right padding on the container, other tablets get two thirds (720 px
            // on a 1080 px screen), and phones get full width. All other covers wrap their image.
            if (item.layout == BoxLayout.GRID) {
                if (item.boxBackgroundImageIsLarge) {

                    if (DeviceInfo.getInstance().isLargeTablet) {
                        coverParams.width = (screenWidth * 1 / 4);
                        holder.imageContainer.setPadding(0, 0, activity.getResources().getDimensionPixelSize(R.dimen.list_padding_horizontal), 0);
                    } else if (DeviceInfo.getInstance().isTablet) {
                        coverParams.width = (screenWidth * 2 / 3);
                    } else {
                        coverParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    }
                } else {
                    coverParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
            } else {
                coverParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            }

            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) holder.coverTitleView.getLayoutParams();
            // The cover title's weight is the column count minus 3 for large covers and minus 2
            // otherwise, never below 1. With 4 columns that gives 1 and 2; with 2 columns both
            // become 1.
            if (item.boxBackgroundImageIsLarge) {
                int titleWeight = (columnCount - 3);
                if (titleWeight < 1) {
                    titleWeight = 1;
                }
                if (titleParams.weight != titleWeight) {
                    titleParams.weight = titleWeight;
                }
            } else {
                int titleWeight = (columnCount - 2);
                if (titleWeight < 1) {
                    titleWeight = 1;
                }
                if (titleParams.weight != titleWeight) {
                    titleParams.weight = titleWeight;
                }
            }
        }

        // A color value of 0 counts as no color, and only GRID and COVER_WITH_GRID bundles get the
        // colored background. Every other case clears the background and both gradients and resets
        // the cover title to black.
        if (item.getBackgroundColorValue() != 0 && (item.layout == BoxLayout.GRID || item.layout == BoxLayout.COVER_WITH_GRID)) {
            holder.backgroundColorView.setBackgroundColor(item.getBackgroundColorValue());


            // Fades from the bundle color to fully transparent, left to right. Grid bundles on
            // phones skip it and get a transparent left view instead.
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{item.getBackgroundColorValue(), 0});
            if (item.layout != BoxLayout.GRID || DeviceInfo.getInstance().isTablet) {
                if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                    holder.gradientLeftView.setBackground(drawable);
                } else {
                    holder.gradientLeftView.setBackgroundDrawable(drawable);
                }
            } else {
                holder.gradientLeftView.setBackgroundColor(Color.TRANSPARENT);
            }
            if (DeviceInfo.getInstance().isLargeTablet) {
                drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                        new int[]{item.getBackgroundColorValue(), 0});

                if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                    holder.gradientRightView.setBackground(drawable);
                } else {
                    holder.gradientRightView.setBackgroundDrawable(drawable);
                }
            }

            // Sum of the red, green and blue channels, from 0 to 765. Above 425 the title is black
            // with a light shadow, otherwise it is white with a dark shadow. For example, 255,
            // 200, 0 sums to 455 and gives black text, while 50, 100, 150 sums to 300 and gives
            // white.
            int colorSum = Color.red(item.getBackgroundColorValue()) + Color.green(item.getBackgroundColorValue()) + Color.blue(item.getBackgroundColorValue());
            if (colorSum > 425) {    // should return values from 0 - 765
                holder.coverTitleView.setTextColor(Color.BLACK);
                holder.coverTitleView.setShadowLayer(5, 0, 0, Color.argb(100, 255, 255, 255));
            } else {
                holder.coverTitleView.setTextColor(Color.WHITE);
                holder.coverTitleView.setShadowLayer(5, 0, 0, Color.argb(100, 0, 0, 0));
            }
        } else {
            holder.gradientLeftView.setBackgroundColor(Color.TRANSPARENT);
            holder.gradientRightView.setBackgroundColor(Color.TRANSPARENT);

            holder.coverTitleView.setTextColor(Color.BLACK);

            holder.backgroundColorView.setBackgroundColor(Color.TRANSPARENT);
        }

        // If binding throws, the row is hidden and returned at once, skipping the sizing and
        // selector setup below.
        try {
            layout.bind(activity, item, holder.productViews);
        } catch (Exception e) {
            // error binding, don't show
            e.printStackTrace();
            view.setVisibility(View.GONE);
            return view;
        }

        RelativeLayout.LayoutParams gridParams = (RelativeLayout.LayoutParams) holder.gridView.getLayoutParams();
        RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) holder.backgroundColorView.getLayoutParams();

        // Grid bundles keep the background at the cover height and collapse the product grid to
        // zero height. COVER_WITH_GRID uses a 220 dp background with the grid given 10 dp top and
        // bottom margins. Other layouts let the background fill the row.
        if (item.layout == BoxLayout.GRID) {
            backgroundParams.height = coverHeight;
            gridParams.height = 0;
        } else if (item.layout == BoxLayout.COVER_WITH_GRID) {
            backgroundParams.height = DeviceInfo.dpToPx(220);
            gridParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            gridParams.topMargin = DeviceInfo.dpToPx(10);
            gridParams.bottomMargin = DeviceInfo.dpToPx(10);
        } else {
            backgroundParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            gridParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        // Needed because a recycled row may still be hidden from an earlier failed bind.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }


        // The selector sets what tapping the row does: COVER hides it, GRID opens the bundle
        // through the more listener, and COVER_WITH_GRID depends on the product count. Any other
        // layout leaves the selector as the recycled row had it.
        switch (item.layout) {
            case BoxLayout.COVER_WITH_GRID:
                // A list layout opens the bundle like the more button does. A non-list bundle with
                // zero or several products hides the selector. Only a non-list bundle with exactly
                // one product falls through to the product screen below.
                if (item.isListLayout() || item.items.size() != 1) {
                    if (item.isListLayout()) {
                        // view all items
                        holder.selectorView.setOnClickListener(moreClickListener);
                        holder.selectorView.setVisibility(View.VISIBLE);

                    } else {
                        holder.selectorView.setVisibility(View.GONE);
                    }
                    break;
                }


                // Opens ProductActivity for the single product, with a scale-up animation that
                // starts from the tapped selector's bounds.
                holder.selectorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Product product = item.items.get(0);

                        // open details
                        Intent intent = new Intent(activity, ProductActivity.class);
                        intent.putExtra("EP", product);
                        intent.putExtra("CALLER", "BUNDLE");
                        ActivityOptionsCompat options =
                                ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                        ActivityCompat.startActivity(activity, intent, options.toBundle());
                    }
                });
                holder.selectorView.setVisibility(View.VISIBLE);
                break;

            case BoxLayout.COVER:
                holder.selectorView.setOnClickListener(null);
                holder.selectorView.setVisibility(View.GONE);
                break;

            case BoxLayout.GRID:
                holder.selectorView.setOnClickListener(moreClickListener);
                holder.selectorView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        return view;
    }

    /**
     * Gson parses the reply's string form. A null result ends in onError with an empty error. A
     * reply without a list, or with a status other than 200, ends in onError carrying the server's
     * message.
     */
    public void loadBundles(JSONObject result) {
        Gson gson = new Gson();
        bundle = gson.fromJson(result.toString(), BundleResponse.class);

        if (bundle == null) {
            listener.onError(new VolleyError(), ApiEndpoint.BUNDLE_LIST);

        } else if (bundle.list != null && bundle.status == 200) {

            for (BundleResponse.BundleItemResponse b : bundle.list) {
                items.add(new ProductBundle(b));
            }

            // The check counts all rows held, not only the ones just added, so after an earlier
            // successful load a reply with an empty list still reports items.
            if (items.size() > 0) {
                notifyDataSetChanged();
                listener.onLoadedWithItems(ApiEndpoint.BUNDLE_LIST);
            } else {
                listener.onLoadedEmpty(ApiEndpoint.BUNDLE_LIST);
            }
        } else {
            listener.onError(new VolleyError(bundle.message), ApiEndpoint.BUNDLE_LIST);
        }

    }

}
