/*
 * Loads the price offers of one product from the product-detail endpoint and shows each offer as a
 * card. deliverResponse parses the JSON reply with gson into a ProductDetailResponse, filters its
 * instances by featuredMode into the inherited items list, and then reports loaded, empty or error
 * to the inherited listener. getView reads items by position and binds a recycled PriceViewHolder.
 * For each view it toggles, getView sets both the shown and the hidden state, so a reused row
 * never keeps the previous offer's look. The card's buttons start BrowseActivity,
 * InstanceActivity, dial or browse intents, or dialogs, each carrying the row's Instance.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.BrowseActivity;
import com.selletia.nabzebazaar.app.InstanceActivity;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.app.dialog.ListDialog;
import com.selletia.nabzebazaar.app.dialog.SourceInfoDialog;
import com.selletia.nabzebazaar.data.AppConstants;
import com.selletia.nabzebazaar.data.IntentFactory;
import com.selletia.nabzebazaar.listeners.ProductMenuListener;
import com.selletia.nabzebazaar.model.Category;
import com.selletia.nabzebazaar.model.Instance;
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.model.server.ProductDetailResponse;
import com.selletia.nabzebazaar.model.server.ProductDetailResponse.InstanceResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.widget.RoundedBackgroundDrawable;
import com.selletia.nabzebazaar.widget.menu.MenuHelper;

import org.json.JSONObject;

public final class ProductPriceAdapter extends BaseResponseAdapter<JSONObject, Instance, ProductDetailResponse> {
  private final Product           product;
  private final Category          category;
  /**
   * Read only in deliverResponse: 1 keeps just the featured instances and 0 keeps all of them; any
   * other value adds none, so the listener is told the data is empty.
   */
  private final int               featuredMode;
  
  public ProductPriceAdapter(FragmentActivity fragmentActivity, Product product, Category category, int featuredMode, String... requestArgs) {
    super(fragmentActivity, ApiEndpoint.PRODUCT_DETAIL, requestArgs);
    this.product = product;
    this.category = category;
    this.featuredMode = featuredMode;
  }
  
  /**
   * Builds one offer card, reusing the holder stored in the view's tag when convertView is
   * recycled. Because && binds tighter than || in deliverResponse, the items read here are already
   * filtered. The annotation covers the setAlpha calls, which run only behind an API-level check.
   */
  @TargetApi (Build.VERSION_CODES.HONEYCOMB)
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {    
    PriceViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_product_price_item, parent, false);
      holder = new PriceViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (PriceViewHolder) convertView.getTag();
    }
    
    final Instance instance = items.get(position);

    // The last-update label shows only when there is last-update text. The text itself is set on the
    // label further down.
    if (!TextUtils.isEmpty(instance.getLastUpdateText(activity.getResources()))) {
      holder.lastUpdateView.setVisibility(View.VISIBLE);
    } else {
      holder.lastUpdateView.setVisibility(View.GONE);
    }
    
    CharSequence prices = instance.getPricesText(activity.getResources());
    // The prices text is read as HTML, so markup in it becomes styled text on the label.
    holder.pricesView.setText(Html.fromHtml((String) prices));
    
    // A null return means the offer has no discounted prices, and the second price line is hidden.
    SpannableString discountedPrices = instance.getDiscountedPricesText(activity.getResources());
    if (discountedPrices != null) {
      holder.discountedPricesView.setText(discountedPrices, BufferType.SPANNABLE);
      holder.discountedPricesView.setVisibility(View.VISIBLE);
    } else {
      holder.discountedPricesView.setVisibility(View.GONE);
    }
    
    // An offer with no prices text is treated as unavailable. Its label becomes clickable and
    // opens the same history screen as historyButton, and the card is dimmed to half opacity.
    if (TextUtils.isEmpty(prices)) {
      holder.unavailableView.setVisibility(View.VISIBLE);
      holder.unavailableView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent hist = new Intent(activity, BrowseActivity.class);
          hist.putExtra("EFN", AppConstants.FRAGMENT_HISTORY - 1);
          hist.putExtra("EPINS", instance);
          activity.startActivity(hist);
        }
      });

      // View.setAlpha exists only from Honeycomb, so older devices show unavailable cards without
      // dimming.
      if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
        holder.mainContainer.setAlpha(.5f);
        holder.callButton.setAlpha(.5f);
        holder.websiteButton.setAlpha(.5f);
        holder.contextMenuImage.setAlpha(.5f);
        holder.shareButton.setAlpha(.5f);
      }
    } else {
      // The listener is cleared as well as the label hidden, because a recycled row may still hold
      // the listener bound to an earlier unavailable offer.
      holder.unavailableView.setVisibility(View.GONE);
      holder.unavailableView.setOnClickListener(null);

      if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
        holder.mainContainer.setAlpha(1);
        holder.callButton.setAlpha(1);
        holder.websiteButton.setAlpha(1);
        holder.contextMenuImage.setAlpha(1);
        holder.shareButton.setAlpha(1);
      }
    }

    // The website and call buttons appear only when the offer has a URL or a purchase phone, which
    // their click handlers below rely on.
    if (!TextUtils.isEmpty(instance.getUrl())) {
      holder.websiteButton.setVisibility(View.VISIBLE);
    } else {
      holder.websiteButton.setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(instance.getPurchasePhone())) {
      holder.callButton.setVisibility(View.VISIBLE);
    } else {
      holder.callButton.setVisibility(View.GONE);
    }
    
    // Featured, discounted and plain offers each set the label and the elevation of the
    // card, so a recycled row does not keep the previous kind's look.
    if (instance.isFeatured()) {
      holder.featuredLabel.setText(R.string.recommended_new_line);
      holder.featuredLabel.setVisibility(View.VISIBLE);
      holder.featuredLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.5f);
      if (!TextUtils.isEmpty(instance.getUrl())) {
        holder.shareButton.setVisibility(View.VISIBLE);
      } else {
        holder.shareButton.setVisibility(View.GONE);
      }

      holder.cardContainer.setBackgroundResource(R.drawable.card_bg_featured);
      android.support.v4.view.ViewCompat.setElevation(holder.cardContainer, 1.0f);
    } else if (instance.hasDiscount()){
      holder.featuredLabel.setVisibility(View.VISIBLE);
      holder.featuredLabel.setText(instance.getPrices().get(0).getDiscountText());
      holder.featuredLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
      holder.cardContainer.setBackgroundResource(R.drawable.card_bg);
      
      android.support.v4.view.ViewCompat.setElevation(holder.cardContainer, 0.0f);
    } else {
      holder.featuredLabel.setVisibility(View.GONE);
      holder.shareButton.setVisibility(View.GONE);
      holder.cardContainer.setBackgroundResource(R.drawable.card_bg);
      
      android.support.v4.view.ViewCompat.setElevation(holder.cardContainer, 0.0f);
    }
    
    // This runs after every branch above, so the share button ends up hidden on every card
    // whatever the branch chose.
    holder.shareButton.setVisibility(View.GONE);
    holder.websiteButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each click is recorded with the app tracker before the browser or dialer intent starts.
        NabzeBazaarApp.getInstance().getTracker().trackEvent("product/website");
        activity.startActivity(IntentFactory.browseIntent(instance.getUrl()));
      }
    });
    
    holder.callButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        NabzeBazaarApp.getInstance().getTracker().trackEvent("product/call");
        activity.startActivity(IntentFactory.dialIntent(instance.getPurchasePhone()));
      }
    });
    
    holder.lastUpdateView.setText(instance.getLastUpdateText(activity.getResources()));
    // The update label takes its color from the offer's source, the same color used to fill the
    // source badge below.
    holder.lastUpdateView.setTextColor(instance.getSource().colorValue);
    
    holder.sourceView.setText(instance.getSource().name);
    holder.sourceView.setTextColor(Color.WHITE);

    // View.setBackground exists only from Jelly Bean, so older devices use the older
    // setBackgroundDrawable call with the same rounded drawable.
    if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
      holder.sourceView.setBackground(new RoundedBackgroundDrawable(new RectShape(), instance.getSource().colorValue));
    } else {
      holder.sourceView.setBackgroundDrawable(new RoundedBackgroundDrawable(new RectShape(), instance.getSource().colorValue));
    }
    
    holder.sourceView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the source badge opens a dialog about that source, given its id and name.
        new SourceInfoDialog(activity, instance.getSource().id, instance.getSource().name).show();
      }
    });
    
    holder.contextMenuImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The popup menu is anchored to the tapped image. Its share item is hidden, and
        // ProductMenuListener receives the chosen item together with this instance.
        MenuHelper helper = MenuHelper.create(activity, v);
        helper.inflate2(R.menu.card_product_list);
        helper.getMenu().findItem(R.id.action_share).setVisible(false);
        helper.setItemClickListener(new ProductMenuListener(activity, instance));
        helper.show();
      }
    });
    
    holder.shareButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The share dialog lists the options from an OptionsAdapter built for this instance.
        ListDialog shareDialog = new ListDialog(activity, R.string.action_share_app, new OptionsAdapter(activity, instance));
        shareDialog.show();
      }
    });
    
    holder.historyButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent hist = new Intent(activity, BrowseActivity.class);
        // The history and chart buttons both open BrowseActivity with the instance under "EPINS".
        // They differ only in the "EFN" value, which is derived from different AppConstants
        // fragment values.
        hist.putExtra("EFN", AppConstants.FRAGMENT_HISTORY - 1);
        hist.putExtra("EPINS", instance);
        activity.startActivity(hist);
      }
    });
    
    holder.chartButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent hist = new Intent(activity, BrowseActivity.class);
        hist.putExtra("EFN", AppConstants.FRAGMENT_CHART - 1);
        hist.putExtra("EPINS", instance);
        activity.startActivity(hist);
      }
    });
    
    // A tap elsewhere on the card opens InstanceActivity for this offer.
    convertView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(activity, InstanceActivity.class);
        intent.putExtra("EPINS", instance);
        activity.startActivity(intent);
      }
    });
    
    return convertView;
  }
  
  @Override
  public void deliverResponse(ApiEndpoint api, Object result) {
    super.deliverResponse(api, result);
    
    response = gson.fromJson(result.toString(), ProductDetailResponse.class);
    if (response == null) {
      deliverError(api, new VolleyError());
    } else if (response.detail.instances != null) {
      for (InstanceResponse i : response.detail.instances) {
        // For example, with featuredMode 1 and three instances where only the second has
        // is_featured set, only that one instance is added.
        if (featuredMode == 1 && i.is_featured || featuredMode == 0) {
          items.add(new Instance(i));
        }
      }
      if (items.size() > 0) {
        notifyDataSetChanged();
        listener.onDataLoaded(ApiEndpoint.PRODUCT_DETAIL);
      } else {
        listener.onDataEmpty(ApiEndpoint.PRODUCT_DETAIL);
      }
    } else {
      deliverError(api, new VolleyError(response.message));
    }  
  }

  /**
   * Holds the card's child views, found once when a row is inflated and kept in the row's tag so
   * that getView skips findViewById on reuse.
   */
  private final static class PriceViewHolder {
    final TextView      pricesView;
    final TextView      discountedPricesView;
    final TextView      unavailableView;
    final TextView      lastUpdateView;
    final TextView      sourceView;
    final ImageButton   historyButton;
    final ImageButton   chartButton;
    final Button        websiteButton;
    final ImageButton   callButton;
    final ImageView     contextMenuImage;
    final TextView      featuredLabel;
    final ImageButton   shareButton;
    final View          cardContainer;
    final View          mainContainer;
    
    public PriceViewHolder(View convertView) {
      contextMenuImage = (ImageView) convertView.findViewById(R.id.imgContextMenu);
      shareButton = (ImageButton) convertView.findViewById(R.id.share);
      pricesView = (TextView) convertView.findViewById(R.id.textView2);
      discountedPricesView = (TextView) convertView.findViewById(R.id.textView6);
      unavailableView = (TextView) convertView.findViewById(R.id.textView4);
      lastUpdateView = (TextView) convertView.findViewById(R.id.textView3);
      sourceView = (TextView) convertView.findViewById(R.id.textView5);
      historyButton = (ImageButton) convertView.findViewById(R.id.buttonHistory);
      chartButton = (ImageButton) convertView.findViewById(R.id.buttonChart);
      websiteButton = (Button) convertView.findViewById(R.id.website);
      callButton = (ImageButton) convertView.findViewById(R.id.call);
      mainContainer = convertView.findViewById(R.id.mainContainer);
      featuredLabel = (TextView) convertView.findViewById(R.id.featured);
      cardContainer = convertView.findViewById(R.id.cardContainer);
    }
  }
}
