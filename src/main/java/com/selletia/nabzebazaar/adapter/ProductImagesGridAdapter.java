/*
 * Loads a product instance's images from the INSTANCE_IMAGES endpoint through the base response
 * adapter and lays them out three to a list row as square thumbnails sized from the screen width.
 * deliverResponse parses the JSON, appends ProductImage items, then tells the listener to show
 * content or the empty state. If parsing fails or no list comes back, it routes to deliverError
 * instead. getView maps row r to items 3r, 3r+1 and 3r+2 and hides the unused slots of a short
 * last row. Tapping a thumbnail opens ProductImagesActivity with the whole item list, the tapped
 * index and the product's display name.
 */
package com.selletia.nabzebazaar.adapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.ProductImagesActivity;
import com.selletia.nabzebazaar.model.Instance;
import com.selletia.nabzebazaar.model.ProductImage;
import com.selletia.nabzebazaar.model.server.InstanceImagesResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.image.ImageLoader;

import org.json.JSONObject;

public final class ProductImagesGridAdapter extends BaseResponseAdapter<JSONObject, ProductImage, InstanceImagesResponse> {

    private final Instance product;

    /**
     * Usable row width in pixels: screen width minus the horizontal padding on both sides. Each
     * cell gets imageWidth / COLUMN_COUNT, so a 1080 px screen with 24 px padding gives 1032, and
     * cells of 344 px.
     */
    private int imageWidth;

    static final int COLUMN_COUNT = 3;

    public ProductImagesGridAdapter(FragmentActivity activity, Instance product, String... requestArgs) {
        super(activity, ApiEndpoint.INSTANCE_IMAGES, requestArgs);

        this.product = product;

        imageWidth = activity.getResources().getDisplayMetrics().widthPixels - 2 * activity.getResources().getDimensionPixelSize(R.dimen.product_page_list_padding_horizontal);
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        super.onConfigChanged(newConfig);

        // Rotation changes widthPixels, so the width is recomputed and rows are redrawn with the
        // new cell size.
        imageWidth = activity.getResources().getDisplayMetrics().widthPixels - 2 * activity.getResources().getDimensionPixelSize(R.dimen.product_page_list_padding_horizontal);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rows are the image count divided by three, rounded up; the float division keeps the
        // partial row that integer division would drop. 7 images give ceil(2.33) = 3 rows, the
        // last holding one image, and 0 images give 0 rows.
        return (int) Math.ceil(super.getCount() / (float) COLUMN_COUNT);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImagesViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_product_image, parent, false);
            holder = new ImagesViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImagesViewHolder) convertView.getTag();
        }

        // first item in the row

        String imageUrl;
        // The first slot always exists: for position below ceil(n/3), 3 × position is below n.
        imageUrl = items.get(position * COLUMN_COUNT).thumbnailUrl;

        // A final copy so the anonymous callbacks and click listeners can capture the holder.
        final ImagesViewHolder holderRef = holder;
        // The spinner is hidden once the load ends, whether it succeeded or failed.
        ImageLoader.getInstance().load(imageUrl, holderRef.firstImage, new Callback() {
            @Override
            public void onSuccess() {
                holderRef.firstProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                holderRef.firstProgress.setVisibility(View.GONE);
            }
        });
        holderRef.firstImage.setVisibility(View.VISIBLE);
        // Width and height are both set to imageWidth / COLUMN_COUNT, and so is the parent
        // RelativeLayout, so the image and its cell stay square and equal across the row.
        holderRef.firstImage.getLayoutParams().height = imageWidth / COLUMN_COUNT;
        holderRef.firstImage.getLayoutParams().width = imageWidth / COLUMN_COUNT;
        ((RelativeLayout)holderRef.firstImage.getParent()).getLayoutParams().height = imageWidth / COLUMN_COUNT;
        ((RelativeLayout)holderRef.firstImage.getParent()).getLayoutParams().width = imageWidth / COLUMN_COUNT;

        holderRef.firstSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProductImagesActivity.class);
                // The whole list goes along with the absolute index of the tapped image, so row 2
                // passes index 6 and the viewer can open at that image.
                intent.putExtra("EPIG", items);
                intent.putExtra("EPIGI", position * COLUMN_COUNT);
                intent.putExtra(Intent.EXTRA_TITLE, product.getDisplayName());
                ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(holderRef.firstImage, 0, 0, holderRef.firstImage.getWidth(), holderRef.firstImage.getHeight());
                ActivityCompat.startActivity(activity, intent, options.toBundle());
            }
        });

        // second item in the row
        if (position * COLUMN_COUNT + 1 < items.size()) {
            imageUrl = items.get(position * COLUMN_COUNT + 1).thumbnailUrl;
            ImageLoader.getInstance().load(imageUrl, holderRef.secondImage, new Callback() {
                @Override
                public void onSuccess() {
                    holderRef.secondProgress.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    holderRef.secondProgress.setVisibility(View.GONE);
                }
            });
            // Made visible again because a recycled row may have had this slot hidden.
            holderRef.secondImage.setVisibility(View.VISIBLE);
            holderRef.secondImage.getLayoutParams().height = imageWidth / COLUMN_COUNT;
            holderRef.secondImage.getLayoutParams().width = imageWidth / COLUMN_COUNT;
            ((RelativeLayout)holderRef.secondImage.getParent()).getLayoutParams().height = imageWidth / COLUMN_COUNT;
            ((RelativeLayout)holderRef.secondImage.getParent()).getLayoutParams().width = imageWidth / COLUMN_COUNT;

            holderRef.secondSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ProductImagesActivity.class);
                    intent.putExtra("EPIG", items);
                    intent.putExtra("EPIGI", (position * COLUMN_COUNT + 1));
                    intent.putExtra(Intent.EXTRA_TITLE, product.getDisplayName());
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(holderRef.secondImage, 0, 0, holderRef.secondImage.getWidth(), holderRef.secondImage.getHeight());
                    ActivityCompat.startActivity(activity, intent, options.toBundle());
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the slot's space so the other thumbnails stay in
            // their columns. Clearing the listener stops a recycled row from keeping an old click.
            holderRef.secondImage.setVisibility(View.INVISIBLE);
            holderRef.secondProgress.setVisibility(View.GONE);
            holderRef.secondSelector.setOnClickListener(null);
        }

        // third item in the row
        if (position * COLUMN_COUNT + 2 < items.size()) {
            imageUrl = items.get(position * COLUMN_COUNT + 2).thumbnailUrl;
            ImageLoader.getInstance().load(imageUrl, holderRef.thirdImage, new Callback() {
                @Override
                public void onSuccess() {
                    holderRef.thirdProgress.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    holderRef.thirdProgress.setVisibility(View.GONE);
                }
            });
            holderRef.thirdImage.setVisibility(View.VISIBLE);
            holderRef.thirdImage.getLayoutParams().height = imageWidth / COLUMN_COUNT;
            holderRef.thirdImage.getLayoutParams().width = imageWidth / COLUMN_COUNT;
            ((RelativeLayout)holderRef.thirdImage.getParent()).getLayoutParams().height = imageWidth / COLUMN_COUNT;
            ((RelativeLayout)holderRef.thirdImage.getParent()).getLayoutParams().width = imageWidth / COLUMN_COUNT;

            holderRef.thirdSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ProductImagesActivity.class);
                    intent.putExtra("EPIG", items);
                    intent.putExtra("EPIGI", (position * COLUMN_COUNT + 2));
                    intent.putExtra(Intent.EXTRA_TITLE, product.getDisplayName());
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(holderRef.thirdImage, 0, 0, holderRef.thirdImage.getWidth(), holderRef.thirdImage.getHeight());
                    ActivityCompat.startActivity(activity, intent, options.toBundle());
                }
            });
        } else {
            // Same handling as the second slot: keep the space, hide the spinner and drop any old
            // click.
            holderRef.thirdImage.setVisibility(View.INVISIBLE);
            holderRef.thirdProgress.setVisibility(View.GONE);
            holderRef.thirdSelector.setOnClickListener(null);
        }

        return convertView;
    }

    @Override
    public void deliverResponse(ApiEndpoint api, Object response) {
        // The base class handles the response first; parsing and list updates follow here.
        super.deliverResponse(api, response);

        // The parsed result overwrites the inherited response field on each delivery.
        this.response = JsonParser.parse(response.toString(), InstanceImagesResponse.class);

        // A response that cannot be parsed becomes an error without a message. A parsed response
        // without a list becomes an error carrying the server's message. Either way no items are
        // added.
        if (this.response == null) {
            deliverError(api, new VolleyError());
            return;
        } else if (this.response.list != null) {
            // Items are appended, not replaced, so a second delivery adds to those already held.
            for (InstanceImagesResponse.InstanceImagesResponseItem item : this.response.list) {
                items.add(new ProductImage(item));
            }
        } else {
            deliverError(api, new VolleyError(this.response.message));
            return;
        }

        // Content is shown only if at least one image is held; otherwise the listener gets the
        // empty state and no redraw is requested.
        if (items.size() > 0) {
            notifyDataSetChanged();

            listener.showContent(ApiEndpoint.INSTANCE_IMAGES);
        } else {
            listener.showEmpty(ApiEndpoint.INSTANCE_IMAGES);
        }
    }

    /**
     * Holds the three image, spinner and selector slots of one row, looked up once when the row
     * view is inflated.
     */
    private final static class ImagesViewHolder {
        final ImageView firstImage;
        final ImageView secondImage;
        final ImageView thirdImage;

        final ProgressBar firstProgress;
        final ProgressBar secondProgress;
        final ProgressBar thirdProgress;

        final View firstSelector;
        final View secondSelector;
        final View thirdSelector;


        public ImagesViewHolder(View view) {
            firstImage = (ImageView) view.findViewById(R.id.imageView1);
            secondImage = (ImageView) view.findViewById(R.id.imageView2);
            thirdImage = (ImageView) view.findViewById(R.id.imageView3);

            firstProgress = (ProgressBar) view.findViewById(R.id.progressBar1);
            secondProgress = (ProgressBar) view.findViewById(R.id.progressBar2);
            thirdProgress = (ProgressBar) view.findViewById(R.id.progressBar3);

            firstSelector = view.findViewById(R.id.selector1);
            secondSelector = view.findViewById(R.id.selector2);
            thirdSelector = view.findViewById(R.id.selector3);
        }
    }
}
