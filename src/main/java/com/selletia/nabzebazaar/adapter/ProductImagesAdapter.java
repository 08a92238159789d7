/*
 * Shows a product's images as a grid built from list rows, with up to three square thumbnails per
 * row. deliverResponse flattens the nested image groups of the response into the shared items
 * list. getCount turns that image count into a row count, and getView maps a row position back to
 * the image indices position * COLUMN_COUNT plus 0, 1 and 2. Cell size comes from imageWidth,
 * which is computed from the screen width at construction and again on configuration change.
 * Tapping a thumbnail opens ProductImagesActivity with the full image list and the tapped image's
 * index.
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
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.model.ProductImage;
import com.selletia.nabzebazaar.model.server.ProductImagesResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.image.ImageLoader;

import org.json.JSONObject;

import static com.selletia.nabzebazaar.adapter.ProductImagesGridAdapter.COLUMN_COUNT;

public final class ProductImagesAdapter extends BaseResponseAdapter<JSONObject, ProductImage, ProductImagesResponse> {
	
	/**
	 * Supplies the title for the full-screen viewer.
	 */
	private final Product product;
	
	/**
	 * Usable row width in pixels; each cell's side is this divided by COLUMN_COUNT.
	 */
	private int imageWidth;
	
	public ProductImagesAdapter(FragmentActivity activity, Product product, String... requestArgs) {
		super(activity, ApiEndpoint.PRODUCT_IMAGES, requestArgs);
		this.product = product;
		// Screen width minus the horizontal padding on both sides: a 1080-pixel screen with
		// 30-pixel padding gives 1080 - 60 = 1020, so with three columns each cell is 340 pixels
		// square.
		imageWidth = activity.getResources().getDisplayMetrics().widthPixels - activity.getResources().getDimensionPixelSize(R.dimen.product_page_list_padding_horizontal) * 2;
	}
	
	@Override
	public final void onConfigChanged(Configuration newConfig) {
		super.onConfigChanged(newConfig);
		// Screen width changes on rotation, so the width is recomputed and every row is rebound to
		// resize its cells.
		imageWidth = activity.getResources().getDisplayMetrics().widthPixels - activity.getResources().getDimensionPixelSize(R.dimen.product_page_list_padding_horizontal) * 2;
		notifyDataSetChanged();
	}
	
	// Each row shows three images.
	@Override
	public final int getCount() {
		// The float division keeps the remainder so a partly filled last row still counts: with 3
		// columns, 7 images give ceil(2.33) = 3 rows.
		return (int) Math.ceil(super.getCount() / (float) COLUMN_COUNT);
	}
	
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		ProductImagesViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_product_image, parent, false);
			holder = new ProductImagesViewHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (ProductImagesViewHolder) convertView.getTag();
		}
		
		// holder is assigned in two branches and so cannot be captured by the anonymous callbacks;
		// this final copy can.
		final ProductImagesViewHolder finalHolder = holder;
		// The first slot always has an image: a row index below getCount means position *
		// COLUMN_COUNT is less than the item count.
		String imageUrl = items.get(position * COLUMN_COUNT).thumbnailUrl;
		// The progress bar is hidden whether the load succeeds or fails, so a failed image does
		// not leave a spinner running.
		ImageLoader.getInstance().load(imageUrl, holder.image1View, new Callback() {
			@Override
			public void onSuccess() {
				finalHolder.progress1.setVisibility(View.GONE);				
			}
			
			@Override
			public void onError() {
				finalHolder.progress1.setVisibility(View.GONE);
			}
		});
		holder.image1View.setVisibility(View.VISIBLE);
		
		// Integer division gives square cells, and the enclosing RelativeLayout is resized too so
		// the slot matches the image.
		holder.image1View.getLayoutParams().height = imageWidth / COLUMN_COUNT;
		holder.image1View.getLayoutParams().width = imageWidth / COLUMN_COUNT;
		((RelativeLayout) holder.image1View.getParent()).getLayoutParams().height = imageWidth / COLUMN_COUNT;
		((RelativeLayout) holder.image1View.getParent()).getLayoutParams().width = imageWidth / COLUMN_COUNT;
		
		holder.selector1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent showImageIntent = new Intent(activity, ProductImagesActivity.class);
				showImageIntent.putExtra("EPIG", items);
				// The viewer receives the whole list and the absolute image index, not the row
				// position; the scale-up animation starts from the tapped thumbnail's bounds.
				showImageIntent.putExtra("EPIGI", position * COLUMN_COUNT);
				showImageIntent.putExtra(Intent.EXTRA_TITLE, product.name);
				ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(finalHolder.image1View, 0, 0, finalHolder.image1View.getWidth(), finalHolder.image1View.getHeight());
				ActivityCompat.startActivity(activity, showImageIntent, options.toBundle());
			}
		});
		
		// Slots two and three are filled only when their image index exists: with 7 images and 3
		// columns, row 2 covers indices 6, 7 and 8, so only its first slot is filled.
		if ((position * COLUMN_COUNT) + 1 < items.size()) {
			imageUrl = items.get(position * COLUMN_COUNT + 1).thumbnailUrl;
			ImageLoader.getInstance().load(imageUrl, holder.image2View, new Callback() {
				
				@Override
				public void onSuccess() {
					finalHolder.progress2.setVisibility(View.GONE);			
				}
				
				@Override
				public void onError() {
					finalHolder.progress2.setVisibility(View.GONE);
				}
			});
			holder.image2View.setVisibility(View.VISIBLE);
			
			holder.image2View.getLayoutParams().height = imageWidth / COLUMN_COUNT;
			holder.image2View.getLayoutParams().width = imageWidth / COLUMN_COUNT;
			((RelativeLayout) holder.image2View.getParent()).getLayoutParams().height = imageWidth / COLUMN_COUNT;
			((RelativeLayout) holder.image2View.getParent()).getLayoutParams().width = imageWidth / COLUMN_COUNT;
			
			holder.selector2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent showImageIntent = new Intent(activity, ProductImagesActivity.class);
					showImageIntent.putExtra("EPIG", items);
					showImageIntent.putExtra("EPIGI", position * COLUMN_COUNT + 1);
					showImageIntent.putExtra(Intent.EXTRA_TITLE, product.name);
					ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(finalHolder.image2View, 0, 0, finalHolder.image2View.getWidth(), finalHolder.image2View.getHeight());
					ActivityCompat.startActivity(activity, showImageIntent, options.toBundle());
				}
			});
		}
		else {
			// A missing image is made INVISIBLE rather than GONE so the row keeps its slot
			// spacing, and the click listener is cleared so a recycled row cannot open a stale
			// index.
			holder.image2View.setVisibility(View.INVISIBLE);
			holder.progress2.setVisibility(View.GONE);
			holder.selector2.setOnClickListener(null);
		}
		
		if ((position * COLUMN_COUNT) + 2 < items.size()) {
			imageUrl = items.get(position * COLUMN_COUNT + 2).thumbnailUrl;
			ImageLoader.getInstance().load(imageUrl, holder.image3View, new Callback() {
				
				@Override
				public void onSuccess() {
					finalHolder.progress3.setVisibility(View.GONE);		
				}
				
				@Override
				public void onError() {
					finalHolder.progress3.setVisibility(View.GONE);
				}
			});
			holder.image3View.setVisibility(View.VISIBLE);
			
			holder.image3View.getLayoutParams().height = imageWidth / COLUMN_COUNT;
			holder.image3View.getLayoutParams().width = imageWidth / COLUMN_COUNT;
			((RelativeLayout) holder.image3View.getParent()).getLayoutParams().height = imageWidth / COLUMN_COUNT;
			((RelativeLayout) holder.image3View.getParent()).getLayoutParams().width = imageWidth / COLUMN_COUNT;
			
			holder.selector3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent showImageIntent = new Intent(activity, ProductImagesActivity.class);
					showImageIntent.putExtra("EPIG", items);
					showImageIntent.putExtra("EPIGI", position * COLUMN_COUNT + 2);
					showImageIntent.putExtra(Intent.EXTRA_TITLE, product.name);
					ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(finalHolder.image3View, 0, 0, finalHolder.image3View.getWidth(), finalHolder.image3View.getHeight());
					ActivityCompat.startActivity(activity, showImageIntent, options.toBundle());				}
			});
		}
		else {
			// Same handling as the second slot, applied to a missing third image.
			holder.image3View.setVisibility(View.INVISIBLE);
			holder.progress3.setVisibility(View.GONE);
			holder.selector3.setOnClickListener(null);
		}
		
		return (convertView);
	}
	
	@Override
	public final void deliverResponse(ApiEndpoint requestType, Object response) {
		super.deliverResponse(requestType, response);
		// The raw response is stringified and parsed; a null result reports a generic error, while
		// a parsed response with no list reports the server's message.
		this.response = JsonParser.parse(response.toString(), ProductImagesResponse.class);
		if (this.response == null) {
			deliverError(requestType, new VolleyError());
		}
		else if (this.response.list != null) {
			// Each response item carries its own image group; all groups are appended in order
			// into one flat list, which the row-to-index arithmetic in getView relies on.
			for (ProductImagesResponse.ProductImagesItemResponse item : this.response.list) {
				for (ProductImagesResponse.ProductImagesResponseItem image : item.images) {
					items.add(new ProductImage(image));
				}
			}
			
			// No end-of-list flag is set here; the result is reported under PRODUCT_IMAGES as
			// loaded when any images exist, otherwise as empty.
			if (items.size() > 0) {
				notifyDataSetChanged();
				listener.onContentLoaded(ApiEndpoint.PRODUCT_IMAGES);
			}
			else {
				listener.onEmptyContent(ApiEndpoint.PRODUCT_IMAGES);
			}
		}
		else this.deliverError(requestType, new VolleyError(this.response.message));
	}
	
	/**
	 * Caches a row's three image, progress and click-target views so the lookups run once per
	 * inflated row.
	 */
	private static final class ProductImagesViewHolder {
		final ImageView image1View;
		final ImageView image2View;
		final ImageView image3View;
		
		final ProgressBar progress1;
		final ProgressBar progress2;
		final ProgressBar progress3;
		
		final View selector1;
		final View selector2;
		final View selector3;
		
		public ProductImagesViewHolder(View view) {
			image1View = (ImageView) view.findViewById(R.id.imageView1);
			image2View = (ImageView) view.findViewById(R.id.imageView2);
			image3View = (ImageView) view.findViewById(R.id.imageView3);
			progress1 = (ProgressBar) view.findViewById(R.id.progressBar1);
			progress2 = (ProgressBar) view.findViewById(R.id.progressBar2);
			progress3 = (ProgressBar) view.findViewById(R.id.progressBar3);
			selector1 = view.findViewById(R.id.selector1);
			selector2 = view.findViewById(R.id.selector2);
			selector3 = view.findViewById(R.id.selector3);
		}
	}
}
