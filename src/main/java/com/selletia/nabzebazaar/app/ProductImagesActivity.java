/*
 * Shows a product's images full screen in a swipeable pager, each with pinch-to-zoom and a spinner
 * that hides once loading ends. onCreate reads the image list and start index from the extras,
 * reverses the list, and mirrors the index so the same image opens. The inner adapter reads that
 * shared list to build one inflated page per image.
 */
package com.selletia.nabzebazaar.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.model.ProductImage;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.util.StatusBarTinter;
import com.selletia.nabzebazaar.image.ImageLoader;
import com.selletia.nabzebazaar.widget.image.imagezoom.ImageViewTouch;
import com.selletia.nabzebazaar.widget.image.imagezoom.ImageViewTouchConstants;
import com.selletia.nabzebazaar.widget.toolbar.AppToolbar;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

import java.util.ArrayList;
import java.util.Collections;

public class ProductImagesActivity extends ToolbarActivity {

    /**
     * Holds the images in the reverse of the order they arrived in the extra. It is filled in
     * onCreate before the adapter is attached and read by the adapter.
     */
    private ArrayList<ProductImage> images;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_images);

        // From API 19 the toolbar is pushed down by the status bar height. In landscape it also
        // gets a right margin equal to the navigation bar width.
        if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.KITKAT)) {
            StatusBarTinter tintManager = new StatusBarTinter(this);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.toolbar).getLayoutParams();
            if (DeviceInfo.getInstance().landscape) {
                params.setMargins(0, tintManager.config.statusBarHeight,
                        tintManager.config.navigationBarWidth, 0);
            } else {
                params.setMargins(0, tintManager.config.statusBarHeight, 0, 0);
            }
        }

        toolbar.setTitle(getIntent().getExtras().getString(Intent.EXTRA_TITLE));
        toolbar.setStyle(AppToolbar.ToolbarStyle.TRANSPARENT);

        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        images = (ArrayList<ProductImage>) getIntent().getExtras().getSerializable("EPIG");
        // Reverses the deserialized list in place.
        Collections.reverse(images);
        pager.setAdapter(new ImagePagerAdapter());
        int position = getIntent().getExtras().getInt("EPIGI");
        // Mirrors the index so the same image opens after the reverse. With 5 images and "EPIGI"
        // 1, the page is 5 - 1 - 1 = 3, which holds the image that was at index 1 before the
        // reverse.
        pager.setCurrentItem(images.size() - 1 - position, true);

        NabzeBazaarApp.getInstance().getTracker().trackScreen("/ProductImages");
    }

    @Override
    public final void onActionSelected(ToolbarAction action) {
    }

    @Override
    public final ToolbarAction[] getActions() {
        // An empty array puts no actions on the toolbar.
        return new ToolbarAction[] { };
    }

    /**
     * Adapter to show images in viewpager with pinch-to-zoom support
     */
    final class ImagePagerAdapter extends PagerAdapter {

        @Override
        public final Object instantiateItem(ViewGroup container,
                int position) {
            ImageViewTouch imageView = null;
            // Inflated with no parent and added to the container below with full width and height.
            View view = LayoutInflater.from(
                    ProductImagesActivity.this).inflate(
                    R.layout.item_product_image_big, null);
            imageView = (ImageViewTouch) view.findViewById(R.id.imageView1);
            imageView.setDisplayType(ImageViewTouchConstants.DisplayType.FIT_TO_SCREEN);

            final ProgressBar progressBar = (ProgressBar) view
                    .findViewById(R.id.progressBar1);
            // The spinner is hidden when the load succeeds or fails, so it never stays on screen
            // after a finished load.
            ImageLoader.getInstance().loadImage(images.get(position).url,
                    imageView, true, new Callback() {

                        @Override
                        public final void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public final void onError() {
                            progressBar.setVisibility(View.GONE);
                        }

                    });
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The page view is itself the key object, which isViewFromObject checks by identity
            // and destroyItem removes.
            return view;
        }

        @Override
        public final int getCount() {
            return images.size();
        }

        @Override
        public final boolean isViewFromObject(View view,
                Object object) {
            return view == object;
        }

        @Override
        public final void destroyItem(ViewGroup container,
                int position, Object object) {
            container.removeView((View) object);
        }

    }

}
