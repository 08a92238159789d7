package com.selletia.nabzebazaar.adapter;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.model.Video;
import com.selletia.nabzebazaar.model.server.VideosResponse;
import com.selletia.nabzebazaar.model.server.VideosResponse.ProductVideosResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.widget.RoundedBackgroundDrawable;

import org.json.JSONObject;

public final class ProductVideoAdapter extends BaseResponseAdapter<JSONObject, Video, VideosResponse> {
  
  public ProductVideoAdapter(FragmentActivity fragmentActivity, String... requestArgs) {
    super(fragmentActivity, ApiEndpoint.PRODUCT_VIDEOS, requestArgs);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    VideoViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_product_video, parent, false);
      holder = new VideoViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (VideoViewHolder) convertView.getTag();
    }
    
    final Video video = items.get(position);
    
    holder.titleView.setText(video.title);
    holder.subtitleView.setText(video.reviewerName);
    // SRC_ATOP draws the reviewer color over the thumbnail's visible pixels, tinting the image in
    // that color.
    holder.thumbnailView.setColorFilter(video.reviewerColor, PorterDuff.Mode.SRC_ATOP);

    // setBackground is used from Jelly Bean on, and the older setBackgroundDrawable before that,
    // with the same rounded drawable.
    if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
      holder.subtitleView.setBackground(new RoundedBackgroundDrawable(new RectShape(), video.reviewerColor));
    } else {
      holder.subtitleView.setBackgroundDrawable(new RoundedBackgroundDrawable(new RectShape(), video.reviewerColor));
    }


    convertView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        NabzeBazaarApp.getInstance().getTracker().trackPageView("/Video/" + video.reviewerName + "/" + video.url);
        // the app's own video player handles this deep link
        String link = "nabz://video/?u=" + Uri.encode(video.url);
        // The provider and title are added as the "p" and "t" parameters only when they are
        // non-empty. Each value is passed through Uri.encode so that characters such as "&" or
        // spaces cannot break the query.
        if (!TextUtils.isEmpty(video.provider)) {
          link = link + "&p=" + Uri.encode(video.provider);
        }
        if (!TextUtils.isEmpty(video.title)) {
          link = link + "&t=" + Uri.encode(video.title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Setting the package makes only this app's own components eligible to handle the intent.
        intent.setPackage("com.selletia.nabzebazaar");
        activity.startActivity(intent);
      }
    });

    return convertView;
  }
  
  @Override
  public void deliverResponse(ApiEndpoint api, Object result) {
    super.deliverResponse(api, result);
    
    response = gson.fromJson(result.toString(), VideosResponse.class);
    if (response == null) {
      deliverError(api, new VolleyError());
    } else if (response.list != null) {
      for (ProductVideosResponse r : response.list) {
        items.add(new Video(r));
      }
      if (items.size() > 0) {
        notifyDataSetChanged();
        listener.onDataLoaded(ApiEndpoint.PRODUCT_VIDEOS);
      } else {
        listener.onDataEmpty(ApiEndpoint.PRODUCT_VIDEOS);
      }
    } else {
      deliverError(api, new VolleyError(response.message));
    }
  }
  
  private final static class VideoViewHolder {
    final TextView        titleView;
    final TextView        subtitleView;
    final ImageView       thumbnailView;
    
    public VideoViewHolder(View convertView) {
      titleView = (TextView) convertView.findViewById(R.id.textView1);
      subtitleView = (TextView) convertView.findViewById(R.id.textView3);
      thumbnailView = (ImageView) convertView.findViewById(R.id.imageView1);
    }
  }
}
