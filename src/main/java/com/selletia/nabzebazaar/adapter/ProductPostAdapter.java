/*
 * Lists the instances of one product as post cards and sends taps to an external app through deep
 * links. In the default mode, startRequest fetches the product detail and deliverResponse wraps
 * each instance in a TokenInstance, with one extra entry before and one after. getView draws the
 * header, post cards and search card by position, and getItemViewType keeps the three kinds apart
 * for recycling. When the stored flag read in the constructor is set, no request is made and the
 * list shows only two fixed rows: a header and a location permission button. openProduct and
 * openSearch each fall back to another intent when the deep link throws.
 */
package com.selletia.nabzebazaar.adapter;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.AppConstants;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.app.fragments.NewsFragment;
import com.selletia.nabzebazaar.data.IntentFactory;
import com.selletia.nabzebazaar.model.Category;
import com.selletia.nabzebazaar.model.Instance;
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.model.TokenInstance;
import com.selletia.nabzebazaar.model.server.ProductDetailResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.request.BaseRequest;
import com.selletia.nabzebazaar.request.JsonArrayRequest;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.image.ImageLoader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public final class ProductPostAdapter extends BaseResponseAdapter<JSONObject, TokenInstance, ProductDetailResponse> {

    /**
     * Must be assigned before the permission button is tapped, since the settings screen and the
     * permission request are started through it so their results return to that fragment.
     */
    public NewsFragment fragment;

    private final int limit;

    private final Product product;

    private final Category category;

    /**
     * Read from the private settings preferences in the constructor, defaulting to true when the
     * key is absent; it switches getView, getCount, getItemViewType and startRequest to the
     * two-row mode.
     */
    private boolean useCardLayout = false;

    public ProductPostAdapter(final FragmentActivity activity, final Product product, final Category category, final int limit, final String... params) {
        super(activity, ApiEndpoint.DIVAR_POST, params);
        this.product = product;
        this.category = category;
        this.limit = limit;

        this.useCardLayout = NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("pls", true);
    }


    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // In the two-row mode both rows are inflated fresh on every call and convertView is
        // ignored; getCount limits the list to these two positions.
        if (useCardLayout) {
            if (position == 0) {
                convertView = inflater.inflate(R.layout.item_product_post_first_item, parent, false);
            }

            // second row asks for the location permission
            if (position == 1) {

                convertView = inflater.inflate(R.layout.item_product_post_item, parent, false);
                PostViewHolder permissionHolder = new PostViewHolder(convertView);
                convertView.setTag(permissionHolder);

                // The post layout is reused for the permission row by hiding everything but the
                // title and the button.
                permissionHolder.titleView.setTextColor(Color.WHITE);
                permissionHolder.locationView.setVisibility(View.GONE);
                permissionHolder.dateView.setVisibility(View.GONE);
                permissionHolder.postImage.setImageDrawable(null);
                permissionHolder.postImage.setVisibility(View.GONE);
                permissionHolder.priceView.setVisibility(View.GONE);

                permissionHolder.searchButton.setVisibility(View.VISIBLE);
                permissionHolder.searchButton.setText(activity.getString(R.string.location_permission_button));
                permissionHolder.searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With coarse location already granted, the tap opens the system location
                        // settings with request code 68; otherwise it asks for the permission with
                        // request code 231.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                            fragment.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 68);
                        } else {
                            fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 231);
                        }

                    }
                });
            }
            return convertView;
        }


        // Position 0 is the header, always inflated fresh; its own view type keeps it from being
        // recycled into a post row, which expects a PostViewHolder tag.
        if (position == 0) {
            convertView = inflater.inflate(R.layout.item_product_post_first_item, parent, false);
            convertView.findViewById(R.id.locationTextView).setVisibility(View.GONE);
            return convertView;
        }

        PostViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_product_post_item, parent, false);
            holder = new PostViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PostViewHolder) convertView.getTag();
        }

        holder.searchButton.setVisibility(View.GONE);
        final TokenInstance instance = items.get(position);
        holder.titleView.setVisibility(View.VISIBLE);
        holder.titleView.setText(instance.name);

        holder.postImage.setVisibility(View.VISIBLE);
        CharSequence priceText = instance.getPricesText(activity.getResources());
        // Only the first price value decides the text: 0 shows the no-price string, -10 and -20
        // show the agreement and exchange strings, and any other value shows the price HTML; with
        // no prices the view is hidden.
        if (instance.prices2.size() > 0) {
            holder.priceView.setVisibility(View.VISIBLE);
            double price = instance.prices2.get(0).value;
            if (price == 0)
                holder.priceView.setText(activity.getString(R.string.no_price));
            else {
                if (price == -10)
                    holder.priceView.setText(activity.getString(R.string.agreement_price));
                else if (price == -20)
                    holder.priceView.setText(activity.getString(R.string.exchange_price));
                else
                    holder.priceView.setText(Html.fromHtml((String) priceText));
            }
        } else
            holder.priceView.setVisibility(View.GONE);

        String text = instance.getLocationText(activity.getResources());
        if (!TextUtils.isEmpty(text)) {
            holder.locationView.setText(text);
            holder.locationView.setVisibility(View.VISIBLE);
        } else {
            holder.locationView.setVisibility(View.GONE);
        }

        // An instance with source2 shows its location even when the text is empty, coloured by the
        // source's colour value.
        if (instance.source2 != null) {
            holder.locationView.setText(instance.getLocationText(activity.getResources()));
            holder.locationView.setVisibility(View.VISIBLE);
            holder.locationView.setTextColor(instance.source2.colorValue);
        }
        // Set on every bind, so the container starts from the card background before the search
        // styling below may replace it.
        holder.cardContainer.setBackgroundResource(R.drawable.card_bg);
        ViewCompat.setElevation(holder.cardContainer, 0);
        if (instance.image2.length() > 0) {
            ImageLoader.getInstance()
                    .load(instance.image2, holder.postImage);
        } else {
            holder.postImage.setImageResource(R.drawable.no_image);
        }

        // Both the date view and the whole row open the same instance; the listeners capture this
        // row's instance, so rebinding a recycled view replaces them.
        holder.dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProduct(instance);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProduct(instance);
            }
        });
        //search bar
        if (instance.token.equals(AppConstants.searchSource)) {
            // A row whose token equals AppConstants.searchSource becomes the search card: details
            // are hidden, the button opens the search, and the card and row listeners become
            // no-ops so tapping outside the button opens nothing.
            holder.titleView.setTextColor(Color.WHITE);
            holder.locationView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.postImage.setImageDrawable(null);
            holder.postImage.setVisibility(View.GONE);
            holder.searchButton.setVisibility(View.VISIBLE);
            holder.searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // openSearch's market fallback is outside its own try, so a failure there ends
                    // up here and is ignored.
                    try {
                        openSearch();
                    } catch (Exception e) {
                    }
                }
            });
            holder.cardContainer.setBackgroundColor(Color.WHITE);
            holder.cardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }
        return convertView;
    }


    @Override
    public void deliverResponse(ApiEndpoint endpoint, Object obj) {
        super.deliverResponse(endpoint, obj);
        response = JsonParser.parse(obj.toString(), ProductDetailResponse.class);
        if (response == null) {
            deliverError(endpoint, new VolleyError());
            return;
        }

        // leading entry used as the header row, which getView draws at position 0
        items.add(new TokenInstance());

        // Without detail or instances, only the two extra entries are added.
        if (response.detail != null && response.detail.instances != null)
        for (ProductDetailResponse.InstanceResponse instanceItem : response.detail.instances) {
            items.add(new TokenInstance(instanceItem));
        }

        // trailing entry used as the search row
        items.add(new TokenInstance());

        if (items.size() > 0) {
            notifyDataSetChanged();
            listener.onResultsLoaded(ApiEndpoint.DIVAR_POST);
        } else {
            listener.onNoResults(ApiEndpoint.DIVAR_POST);
        }
    }

    @Override
    public void startRequest() {
        loading = true;
        requestTag = requestType.createTag(requestArgs);
        listener.onRequestStarted(requestType);
        // The two-row mode loads nothing: it adds two empty entries and sends no request, so this
        // method leaves loading set.
        if (useCardLayout) {
            items.add(new TokenInstance());
            items.add(new TokenInstance());
        } else {
            BaseRequest request;
            // Reads the first type argument of the generic superclass; since this class directly
            // extends BaseResponseAdapter with JSONObject there, the cast holds and a
            // JsonObjectRequest is built.
            Type classType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            if (classType == JSONObject.class) {
                request = new JsonObjectRequest(requestType, requestTag, this, requestArgs);
            } else {
                request = new JsonArrayRequest(requestType, requestTag, this, requestArgs);
            }
            requestIds.add(request.hashCode());
            RequestManager.getInstance()
                    .addRequest(request);
        }
    }


    /**
     * Builds the v/ deep link with token (only when non-empty) and ref set to
     * AppConstants.appName; with token abc the query is ?token=abc&ref= followed by the app name.
     * If building or starting the intent throws, the instance's url2 opens through
     * IntentFactory.browseIntent instead. Each path records its own tracking event with the
     * product id.
     */
    public void openProduct(TokenInstance instance) {
        Intent intent;
        Uri.Builder uriBuilder;
        try {
            String token = instance.token;
            String refToken = AppConstants.appName;
            String intentUri = "divar://v/";
            String packageName = "ir.divar";
            NabzeBazaarApp.getInstance()
                    .getTracker().track("divar_app_post?productId=" + product.id);
            uriBuilder = Uri.parse(intentUri)
                    .buildUpon();
            if (!TextUtils.isEmpty(token)) {
                uriBuilder.appendQueryParameter("token", token);
            }
            uriBuilder.appendQueryParameter("ref", refToken);
            intent = new Intent(Intent.ACTION_VIEW, uriBuilder.build());
            // setPackage limits resolution to that one app, so when it is absent startActivity
            // throws and the catch takes over.
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } catch (Exception e) {
            String url = instance.url2;
            NabzeBazaarApp.getInstance()
                    .getTracker().track("divar_webView?productId=" + product.id);
            activity.startActivity(IntentFactory.browseIntent(url));
        }
    }

    /**
     * Opens the external app's search with q set to the product name; a product named phone gives
     * ?q=phone. If that throws, the app's details page opens in a market app, and that fallback is
     * outside the try, so its failure reaches the caller.
     */
    public void openSearch(){
        Intent intent;
        Uri.Builder uriBuilder;
        try {
            String intentUri = "divar://search/";
            String packageName = "ir.divar";

            NabzeBazaarApp.getInstance()
                    .getTracker().track("divar_app_search?productId="+product.id);
            uriBuilder = Uri.parse(intentUri)
                    .buildUpon()
                    .appendQueryParameter("q", product.name)
                    ;
            intent = new Intent(Intent.ACTION_VIEW, uriBuilder.build());
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } catch (Exception e){
            // app not installed: open its page in the market app
            NabzeBazaarApp.getInstance()
                    .getTracker().track("divar_cafebazaar");
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("bazaar://details?id=ir.divar"));
            intent.setPackage("com.farsitel.bazaar");
            activity.startActivity(intent);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        // The two-row mode shows exactly its fixed rows whatever items holds, including the
        // entries startRequest adds.
        return useCardLayout ? 2 : super.getCount();
    }

    @Override
    public int getItemViewType(int position) {

        if (useCardLayout) {
            if (position == 0) return 0;
            if (position == 1) return 1;
        }

        // In the default mode the header is type 2, the last item is the search row (1) and the
        // rest are post rows (0); with five items, positions 1 to 3 get 0 and position 4 gets 1.
        // getView does not reset the title colour or date visibility, so the separate type keeps
        // the search-styled row out of post rows.
        if (position == 0)
            return 2;
        if (position == items.size() - 1)
            return 1;
        return 0;
    }

    /**
     * Caches the post layout's child views and is kept as the view's tag; the permission and
     * search rows use the same holder.
     */
    private static final class PostViewHolder {

        final ImageView contextMenuImage;

        final ImageView postImage;

        final TextView priceView;

        final TextView titleView;

        final TextView locationView;

        final TextView dateView;

        final ImageButton historyButton;

        final ImageButton chartButton;

        final ImageButton callButton;

        final View mainContainer;

        final View cardContainer;

        final Button searchButton;


        public PostViewHolder(View view) {
            contextMenuImage = (ImageView) view.findViewById(R.id.imgContextMenu);
            postImage = (ImageView) view.findViewById(R.id.postImageView);
            priceView = (TextView) view.findViewById(R.id.textView6);
            titleView = (TextView) view.findViewById(R.id.textView4);
            locationView = (TextView) view.findViewById(R.id.textView3);
            dateView = (TextView) view.findViewById(R.id.textView5);
            historyButton = (ImageButton) view.findViewById(R.id.buttonHistory);
            chartButton = (ImageButton) view.findViewById(R.id.buttonChart);
            callButton = (ImageButton) view.findViewById(R.id.call);
            mainContainer = view.findViewById(R.id.mainContainer);
            cardContainer = view.findViewById(R.id.cardContainer);
            searchButton = (Button) view.findViewById(R.id.divar_search_btn);
        }

    }

}
