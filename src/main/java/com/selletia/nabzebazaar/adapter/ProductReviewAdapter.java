/*
 * Shows a product's reviews from the product-reviews endpoint. deliverResponse parses the reply
 * into a ReviewListResponse, converts each entry into a Review in the inherited items list, and
 * reports loaded, empty or error to the listener. getView then shows each review's title, the
 * reviewer's name on a color badge, and the reviewer's logo. Tapping a row opens the review's URL.
 */
package com.selletia.nabzebazaar.adapter;

import android.content.Intent;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.data.IntentFactory;
import com.selletia.nabzebazaar.image.ImageLoader;
import com.selletia.nabzebazaar.model.Review;
import com.selletia.nabzebazaar.model.server.ReviewListResponse;
import com.selletia.nabzebazaar.model.server.ReviewListResponse.ReviewResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.widget.RoundedBackgroundDrawable;

import org.json.JSONObject;

public final class ProductReviewAdapter extends BaseResponseAdapter<JSONObject, Review, ReviewListResponse> {
  
  public ProductReviewAdapter(FragmentActivity fragmentActivity, String... requestArgs) {
    super(fragmentActivity, ApiEndpoint.PRODUCT_REVIEWS, requestArgs);
  }
  
  /**
   * Reuses the ReviewViewHolder kept in the tag of a recycled row, so the views are looked up only
   * when a row is first inflated.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ReviewViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_product_review, parent, false);
      holder = new ReviewViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ReviewViewHolder) convertView.getTag();
    }
    
    final Review review = items.get(position);
    
    holder.nameView.setText(review.title);
    // reviewerView shows the reviewer name on a badge filled with the review's color.
    holder.reviewerView.setText(review.reviewerName);

    // The badge background is set with setBackground from Jelly Bean on, and with the older
    // setBackgroundDrawable before that.
    if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
      holder.reviewerView.setBackground(new RoundedBackgroundDrawable(new RectShape(), review.color));
    } else {
      holder.reviewerView.setBackgroundDrawable(new RoundedBackgroundDrawable(new RectShape(), review.color));
    }
    
    // The logo is loaded through the shared ImageLoader into the row's image view, using the
    // reviewer logo reference of the review.
    ImageLoader.getInstance().load(review.reviewerLogo, holder.logoView);
    
    holder.selectorView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The tracked page path joins the reviewer name and the review URL, for example "/Review/"
        // + name + "/" + url.
        NabzeBazaarApp.getInstance().getTracker().trackPageView("/Review/" + review.reviewerName + "/" + review.url);
        Intent intent = IntentFactory.browseIntent(review.url);
        // The "EST" extra carries a title made of the reviews string resource, a space and the
        // reviewer name.
        intent.putExtra("EST", activity.getString(R.string.reviews) + " " + review.reviewerName);
        activity.startActivity(intent);
      }
    });
    
    return convertView;
  }
  
  @Override
  public void deliverResponse(ApiEndpoint api, Object result) {
    super.deliverResponse(api, result);
    
    response = gson.fromJson(result.toString(), ReviewListResponse.class);
    if (response == null) {
      deliverError(api, new VolleyError());
    } else if (response.list != null) {
      for (ReviewResponse r : response.list) {
        items.add(new Review(r));
      }
      if (items.size() > 0) {
        notifyDataSetChanged();
        listener.onDataLoaded(ApiEndpoint.PRODUCT_REVIEWS);
      } else {
        listener.onDataEmpty(ApiEndpoint.PRODUCT_REVIEWS);
      }
    } else {
      deliverError(api, new VolleyError(response.message));
    }
  }

  private final static class ReviewViewHolder {
    final TextView        nameView;
    final TextView        reviewerView;
    final View            selectorView;
    final ImageView       logoView;
    
    public ReviewViewHolder(View convertView) {
      nameView = (TextView) convertView.findViewById(R.id.textView1);
      reviewerView = (TextView) convertView.findViewById(R.id.textView3);
      selectorView = convertView.findViewById(R.id.selector1);
      logoView = (ImageView) convertView.findViewById(R.id.imageView1);
    }
  }
}
