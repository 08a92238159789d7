package com.selletia.nabzebazaar.binding;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.ProductActivity;
import com.selletia.nabzebazaar.image.ImageLoader;
import com.selletia.nabzebazaar.model.ProductBundle;
import com.selletia.nabzebazaar.model.Product;

import java.util.ArrayList;

/**
 * Fills the product cells of a bundle card (R.layout.item_product_bundle_item) with the bundle's
 * products in order: image, name and price, and the discount when there is one. A tap on a cell
 * opens the product. Cells beyond the products, or beyond the most this layout shows, are hidden.
 * The subclasses differ in how many products they show for the device size.
 */
public abstract class BundleLayout {

    /** The caller's name (e.g. "Home"), sent as the product screen's CALLER. */
    public String callerName;

    /** The most products this layout shows in one card. */
    protected abstract int getMaxItems();

    public void bind(final FragmentActivity activity, ProductBundle bundle, ArrayList<View> productViews) {
        int shown = Math.min(getMaxItems(), bundle.items.size());
        for (int i = 0; i < productViews.size(); i++) {
            View cell = productViews.get(i);
            if (i >= shown) {
                cell.setVisibility(View.GONE);
                continue;
            }
            final Product product = bundle.items.get(i);
            cell.setVisibility(View.VISIBLE);
            ((TextView) cell.findViewById(R.id.name)).setText(product.name);
            ((TextView) cell.findViewById(R.id.price)).setText(product.getFromMinPriceText(activity.getResources()));
            TextView discount = (TextView) cell.findViewById(R.id.discount);
            String discountText = product.getDiscountPercentageText();
            if (TextUtils.isEmpty(discountText)) {
                discount.setVisibility(View.GONE);
            } else {
                discount.setText(discountText);
                discount.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().load(product.image, (ImageView) cell.findViewById(R.id.image));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ProductActivity.class);
                    intent.putExtra("EP", product);
                    intent.putExtra("CALLER", callerName);
                    ActivityOptionsCompat options =
                            ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    ActivityCompat.startActivity(activity, intent, options.toBundle());
                }
            });
        }
    }
}
