/*
 * Shows a server-chosen promotional banner that stays hidden until a usable response arrives.
 * requestBanner queues a JSON request with this view as its ResultHandler. deliverResponse parses
 * the reply with Gson, and only a present banner with status 200 reaches setBannerInfo.
 * setBannerInfo stores it in the banner field and either loads its image or shows the view without
 * one. The click handler reads that same field and runs one action, then records a page view.
 */
package com.selletia.nabzebazaar.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.data.IntentFactory;
import com.selletia.nabzebazaar.model.BannerModel;
import com.selletia.nabzebazaar.model.server.BannerResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.image.ImageLoader;

public class BannerView extends LinearLayout implements ResultHandler {

    private BannerListener listener;

    public interface BannerListener {

    }

    private ImageView bannerImage;
    private BannerModel banner;

    public BannerView(Context context) {
        super(context);
        setUp();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void setUp() {
        setOrientation(VERTICAL);

        // density converts dp to pixels; at density 2.0 the default size is 640 x 96 pixels for
        // both the view and the image.
        float scale = getContext().getResources().getDisplayMetrics().density;
        int defaultWidth = (int) (320 * scale);
        int defaultHeight = (int) (48 * scale);
        setMeasuredDimension(defaultWidth, defaultHeight);

        bannerImage = new ImageView(getContext());
        LayoutParams params = new LayoutParams(
                defaultWidth, defaultHeight);
        params.gravity = Gravity.CENTER;
        bannerImage.setLayoutParams(params);
        addView(bannerImage);

        // Starts GONE, so a placement that never gets a banner takes no space.
        setVisibility(GONE);

        setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(final View v) {

                // Clicks before a banner is stored do nothing. Only one action runs, checked in
                // order: url, then phone, then sms.
                if (banner != null) {
                    Intent intent = null;
                    if (!TextUtils.isEmpty(banner.url)) {
						intent = IntentFactory.viewIntent(banner.url, banner.urlPackageName);
						getContext().startActivity(intent);
                    } else if (!TextUtils.isEmpty(banner.phone)) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + banner.phone));
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when this view's context
                        // is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    } else if (!TextUtils.isEmpty(banner.sms)) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        // This type with the address and sms_body extras opens the messaging app
                        // addressed to banner.sms and prefilled with banner.smsBody.
                        intent.setType("vnd.android-dir/mms-sms");
                        intent.putExtra("address", banner.sms);
                        intent.putExtra("sms_body", banner.smsBody);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                    // Runs for any stored banner, even when url, phone and sms are all empty and
                    // no activity was started.
                    NabzeBazaarApp.getInstance().getTracker().trackPageView("/Banner/" + banner.slug);
                }
            }
        });
    }

    public final void requestBanner(String placement, int categoryId) {
        String size = getResources().getString(R.string.banner_screen_size);
        JsonObjectRequest request = new JsonObjectRequest(
                ApiEndpoint.BANNER, this, placement, size, categoryId);
        RequestManager.getInstance().addRequest(request);
    }

    private void setBannerInfo(final BannerModel result) {
        // Stored before the image loads, and read later by the click handler.
        banner = result;
        // With showSelf the view appears only after the loader calls onSuccess(); without it the image is
        // hidden and the view is shown at once.
        if (result.showSelf) {
            // If loading fails, onError does nothing and the view stays GONE from setUp.
            ImageLoader.getInstance().load(result.image, bannerImage, new Callback() {
                @Override
                public final void onSuccess() {
                    setVisibility(VISIBLE);
                }

                @Override
                public final void onError() {
                    //Do Nothing
                }
            });
        } else {
            bannerImage.setVisibility(GONE);
            setVisibility(VISIBLE);
        }
    }

    @Override
    public final void deliverError(final ApiEndpoint endpoint, final VolleyError error) {
    }

    @Override
    public final void deliverResponse(final ApiEndpoint endpoint, final Object result) {
        Gson gson = new Gson();
        BannerResponse response = gson.fromJson(result.toString(), BannerResponse.class);

        // Any other status, or a missing banner, leaves the view as it was.
        if (response != null && response.banner != null && response.status == 200) {
            setBannerInfo(new BannerModel(response.banner));
        }
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }
}
