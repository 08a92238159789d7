/*
 * Shows one product instance as a price card in a list. The base adapter's request returns JSON,
 * and deliverResponse parses it with Gson into an InstanceDetailResponse. Its detail is wrapped in
 * an Instance, appended to items, and reported to the LoadListener. getView then binds each
 * Instance to a recycled card view: it toggles prices, discount label, source badge and buttons,
 * and wires each button to a browser, the dialer, a dialog, a popup menu or BrowseActivity.
 * Because card views are reused, the branches set visibility, alpha, listeners, background and
 * elevation both ways, so a card does not keep a previous row's look.
 */
package com.selletia.nabzebazaar.adapter;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.BrowseActivity;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.app.dialog.ListDialog;
import com.selletia.nabzebazaar.app.dialog.SourceInfoDialog;
import com.selletia.nabzebazaar.data.AppConstants;
import com.selletia.nabzebazaar.data.IntentFactory;
import com.selletia.nabzebazaar.model.Instance;
import com.selletia.nabzebazaar.model.server.InstanceDetailResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.listeners.ProductMenuListener;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.widget.RoundedBackgroundDrawable;
import com.selletia.nabzebazaar.widget.menu.MenuHelper;

import org.json.JSONObject;

/**
 * An adapter which holds a single instance detail,
 * parsed from an {@link InstanceDetailResponse}.
 */

@Deprecated
public final class InstanceDetailAdapter extends BaseResponseAdapter<JSONObject, Instance, InstanceDetailResponse>{

    /**
     * The endpoint is fixed to INSTANCE_DETAIL. The args are the values that startRequest in the
     * base class passes to ApiEndpoint.format to build the request and its tag.
     */
    public InstanceDetailAdapter(FragmentActivity activity, String... args){
        super(activity, ApiEndpoint.INSTANCE_DETAIL, args);
    }

    /**
     * setAlpha exists only from API 11, hence the annotation; the calls to it below are
     * additionally guarded by a runtime API check.
     */
    @TargetApi(11)
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        View view = convertView;
        // Finds child views only when a new card is inflated. A recycled card brings its
        // ViewHolder back through the view tag, so the lookups run once per card rather than once
        // per bind.
        if(convertView == null){
            view = inflater.inflate(R.layout.item_instance_price_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final Instance instance = items.get(position);
        // Only the visibility is decided here; the text itself is filled in near the end of
        // getView with the same getLastUpdateText call.
        if(!TextUtils.isEmpty(instance.getLastUpdateText(activity.getResources()))){
            holder.lastUpdateText.setVisibility(View.VISIBLE);
        } else {
            holder.lastUpdateText.setVisibility(View.GONE);
        }

        holder.titleText.setText(instance.getDisplayName());

        final CharSequence prices = instance.getPricesText(activity.getResources());
        holder.pricesText.setText(Html.fromHtml((String) prices));
        // A null spannable means there is no discounted price, so the row is hidden instead of
        // showing stale text from a recycled card.
        SpannableString spannableString = instance.getDiscountedPricesText(activity.getResources());
        if (spannableString != null){
            holder.discountedPricesText.setText(spannableString,TextView.BufferType.SPANNABLE);
            holder.discountedPricesText.setVisibility(View.VISIBLE);
        } else {
            holder.discountedPricesText.setVisibility(View.GONE);
        }


        // An instance with no price text is shown dimmed, and its browse text opens the same
        // BrowseActivity page as the history button. The else branch clears the listener and
        // restores full alpha, which a reused card needs after showing a priceless instance.
        if(TextUtils.isEmpty(prices)){
            holder.browseText.setVisibility(View.VISIBLE);
            holder.browseText.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    Intent intent = new Intent(activity, BrowseActivity.class);
                    intent.putExtra("EFN", AppConstants.HISTORY_PAGE - 1);
                    intent.putExtra("EPINS", instance);
                    activity.startActivity(intent);
                }
            });
            // View.setAlpha is unavailable before Honeycomb, so older devices skip the dimming and
            // show the card at full opacity.
            if(DeviceInfo.isApiAtLeast(Build.VERSION_CODES.HONEYCOMB)){
                holder.mainContainer.setAlpha(.5f);
                holder.callButton.setAlpha(.5f);
                holder.websiteButton.setAlpha(.5f);
                holder.contextMenuImage.setAlpha(.5f);
                holder.shareButton.setAlpha(.5f);
            }

        } else {
            holder.browseText.setVisibility(View.GONE);
            holder.browseText.setOnClickListener(null);
            if(DeviceInfo.isApiAtLeast(Build.VERSION_CODES.HONEYCOMB)){
                holder.mainContainer.setAlpha(1f);
                holder.callButton.setAlpha(1f);
                holder.websiteButton.setAlpha(1f);
                holder.contextMenuImage.setAlpha(1f);
                holder.shareButton.setAlpha(1f);
            }
        }

        // The website and call buttons only make sense with a URL or a phone number, so an empty
        // string hides them.
        if(!TextUtils.isEmpty(instance.getUrl())){
            holder.websiteButton.setVisibility(View.VISIBLE);
        } else {
            holder.websiteButton.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(instance.getPurchasePhone())){
            holder.callButton.setVisibility(View.VISIBLE);
        } else {
            holder.callButton.setVisibility(View.GONE);
        }

        // Picks one of three card styles. A featured instance gets the recommended label at
        // 8.5dip, the featured background and elevation 1. An instance with a discount gets the
        // discount text at 13dip on the plain card. Any other instance hides the label. Each
        // branch sets the background and elevation so a recycled card cannot keep the featured
        // look.
        if(instance.isFeatured()){
            holder.featuredText.setVisibility(View.VISIBLE);
            holder.featuredText.setText(R.string.recommended_new_line);
            holder.featuredText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.5f);
            if(!TextUtils.isEmpty(instance.getUrl())){
                holder.shareButton.setVisibility(View.VISIBLE);
            } else {
                holder.shareButton.setVisibility(View.GONE);
            }
            holder.cardContainer.setBackgroundResource(R.drawable.card_bg_featured);
            android.support.v4.view.ViewCompat.setElevation(holder.cardContainer, 1.0f);
        } else if (instance.hasDiscount()){
            holder.featuredText.setVisibility(View.VISIBLE);
            // The label text comes from the first entry of getPrices().
            holder.featuredText.setText(instance.getPrices().get(0).getDiscountText());
            holder.featuredText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            holder.cardContainer.setBackgroundResource(R.drawable.card_bg);
            android.support.v4.view.ViewCompat.setElevation(holder.cardContainer, 0.0f);
        } else {
            holder.featuredText.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.GONE);
            holder.cardContainer.setBackgroundResource(R.drawable.card_bg);
            android.support.v4.view.ViewCompat.setElevation(holder.cardContainer, 0.0f);
        }
        holder.shareButton.setVisibility(View.GONE);

        // Listeners are rebound on every bind because each closure captures the Instance for this
        // position; keeping the old ones on a recycled card would act on a different item.
        holder.websiteButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The tracker event is recorded before the intent is started, so a click is
                // counted even if no app handles the intent.
                NabzeBazaarApp.getInstance().getTracker().trackEvent("instance/website");
                activity.startActivity(IntentFactory.browseIntent(instance.getUrl()));
            }
        });
        holder.callButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                NabzeBazaarApp.getInstance().getTracker().trackEvent("instance/call");
                activity.startActivity(IntentFactory.dialIntent(instance.getPurchasePhone()));
            }
        });
        holder.lastUpdateText.setText(instance.getLastUpdateText(activity.getResources()));
        // The source colour is used for both the last-update text and the rounded badge behind the
        // source name, which is drawn in white on top of it.
        holder.lastUpdateText.setTextColor(instance.getSource().colorValue);
        holder.sourceText.setText(instance.getSource().name);
        holder.sourceText.setTextColor(Color.WHITE);
        // View.setBackground was added in API 16 (Jelly Bean); earlier versions only have
        // setBackgroundDrawable, which takes the same drawable.
        if(DeviceInfo.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN)){
            holder.sourceText.setBackground(new RoundedBackgroundDrawable(new RectShape(), instance.getSource().colorValue));
        } else {
            holder.sourceText.setBackgroundDrawable(new RoundedBackgroundDrawable(new RectShape(), instance.getSource().colorValue));
        }
        holder.sourceText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The dialog is given the source id and name from the bound instance.
                final SourceInfoDialog dialog = new SourceInfoDialog(activity, instance.getSource().id, instance.getSource().name);
                dialog.show();
            }
        });
        holder.contextMenuImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The popup uses the product card menu with its share action hidden. Item clicks
                // go to a ProductMenuListener built for this instance.
                final MenuHelper menu = MenuHelper.create(activity, v);
                menu.inflate2(R.menu.card_product_list);
                menu.getMenu().findItem(R.id.action_share).setVisible(false);
                menu.setItemClickListener(new ProductMenuListener(activity, instance));
                menu.show();
            }
        });


        holder.shareButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The share dialog lists the options produced by an OptionsAdapter for this
                // instance under the share title.
                ListDialog dialog = new ListDialog(activity, R.string.action_share_app, new OptionsAdapter(activity, instance));
                dialog.show();
            }
        });
        holder.historyButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Same extras as the browse text above: "EFN" selects the page, here HISTORY_PAGE
                // - 1, and "EPINS" carries the instance.
                Intent intent = new Intent(activity, BrowseActivity.class);
                intent.putExtra("EFN", AppConstants.HISTORY_PAGE - 1);
                intent.putExtra("EPINS", instance);
                activity.startActivity(intent);
            }
        });
        holder.chartButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Differs from the history button only in the page value, CHART_PAGE - 1.
                Intent intent = new Intent(activity, BrowseActivity.class);
                intent.putExtra("EFN", AppConstants.CHART_PAGE - 1);
                intent.putExtra("EPINS", instance);
                activity.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * super clears the loading flag first. The response object's toString() is parsed by Gson. A
     * null parse is reported as an empty VolleyError. A missing detail is reported with the
     * server's message and returns before anything is added. Otherwise one Instance is appended
     * and the list is refreshed before the listener is told.
     */
    @Override
    public void deliverResponse(ApiEndpoint apiEndpoint, Object response){
        super.deliverResponse(apiEndpoint, response);
        this.response = gson.fromJson(response.toString(), InstanceDetailResponse.class);
        if(this.response == null){
            deliverError(apiEndpoint, new VolleyError());
        } else {
            if(this.response.detail != null){
                items.add(new Instance(this.response.detail));
            } else {
                deliverError(apiEndpoint, new VolleyError(this.response.message));
                return;
            }
            if(items.size() > 0){
                notifyDataSetChanged();
                listener.onLoadedWithItems(ApiEndpoint.PRODUCT_DETAIL);
            } else {
                listener.onLoadedEmpty(ApiEndpoint.PRODUCT_DETAIL);
            }
        }
    }

    /**
     * Holds the card's child views found once at inflation; getView reads it back from the view
     * tag.
     */
    private static final class ViewHolder{
        final TextView titleText;
        final ImageView contextMenuImage;
        final ImageButton shareButton;
        final TextView pricesText;
        final TextView discountedPricesText;
        final TextView browseText;
        final TextView lastUpdateText;
        final TextView sourceText;
        final ImageButton historyButton;
        final ImageButton chartButton;
        final Button websiteButton;
        final ImageButton callButton;
        final View mainContainer;
        final TextView featuredText;
        final View cardContainer;

        public ViewHolder(View view){
            titleText = ((TextView)view.findViewById(R.id.textView1));
            contextMenuImage = ((ImageView)view.findViewById(R.id.imgContextMenu));
            shareButton = ((ImageButton)view.findViewById(R.id.share));
            pricesText = ((TextView)view.findViewById(R.id.textView2));
            discountedPricesText = ((TextView)view.findViewById(R.id.textView6));
            browseText = ((TextView)view.findViewById(R.id.textView4));
            lastUpdateText = ((TextView)view.findViewById(R.id.textView3));
            sourceText = ((TextView)view.findViewById(R.id.textView5));
            historyButton = ((ImageButton)view.findViewById(R.id.buttonHistory));
            chartButton = ((ImageButton)view.findViewById(R.id.buttonChart));
            websiteButton = ((Button)view.findViewById(R.id.website));
            callButton = ((ImageButton)view.findViewById(R.id.call));
            mainContainer = view.findViewById(R.id.mainContainer);
            featuredText = (TextView) view.findViewById(R.id.featured);
            cardContainer = view.findViewById(R.id.cardContainer);
        }
    }

}
