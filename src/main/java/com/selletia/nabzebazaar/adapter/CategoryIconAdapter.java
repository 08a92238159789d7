/*
 * Shows the top-level categories, the children of the repository's all-category, as icon tiles. A
 * fixed map from category id to drawable picks each icon, with a fallback logo, and every icon is
 * tinted black. Tapping a tile starts MainActivity with a scale-up animation from the tile. The
 * intent carries an index one below AppConstants.fragmentCount and the category's id path. The
 * category list is read once, in the constructor.
 */
package com.selletia.nabzebazaar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.MainActivity;
import com.selletia.nabzebazaar.data.AppConstants;
import com.selletia.nabzebazaar.model.Category;
import com.selletia.nabzebazaar.model.CategoryRepository;

import java.util.ArrayList;
import java.util.HashMap;

public final class CategoryIconAdapter extends BaseAdapter {

    private final Activity activity;
    private final LayoutInflater inflater;
    private final ArrayList<Category> items;
    /**
     * Keys are category ids and values are drawable resource ids. The constructor fills exactly
     * fifteen entries, and any other id falls back in getView.
     */
    private HashMap<Integer, Integer> iconByCategoryId = new HashMap<>();

    public CategoryIconAdapter(Activity activity) {

        this.activity = activity;

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Loaded once; later repository changes are not seen by this adapter.
        items = CategoryRepository.getInstance().getChildren(CategoryRepository.getInstance().allCategory);


        iconByCategoryId.put(2, R.drawable.ic_mobile);
        iconByCategoryId.put(3, R.drawable.ic_tablet);
        iconByCategoryId.put(1, R.drawable.ic_car);
        iconByCategoryId.put(137, R.drawable.ic_home_items);
        iconByCategoryId.put(791, R.drawable.ic_gold);
        iconByCategoryId.put(792, R.drawable.ic_momey);
        iconByCategoryId.put(4, R.drawable.ic_laptop);
        iconByCategoryId.put(164, R.drawable.ic_camera);
        iconByCategoryId.put(824, R.drawable.ic_watch);
        iconByCategoryId.put(323, R.drawable.ic_tv);
        iconByCategoryId.put(578, R.drawable.ic_office);
        iconByCategoryId.put(8, R.drawable.ic_hardware);
        iconByCategoryId.put(861, R.drawable.ic_accessories);
        iconByCategoryId.put(880, R.drawable.ic_fashion);
        iconByCategoryId.put(879, R.drawable.ic_beauty);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        IconViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_category_item, parent, false);
            holder = new IconViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (IconViewHolder) convertView.getTag();
        }

        final Category category = items.get(position);

        holder.nameView.setText(category.name);
        holder.nameView.setSelected(true);

        // A category whose id is not in the map gets ic_logo_white.
        if(!iconByCategoryId.containsKey(category.id)){
            holder.imageView.setImageResource(R.drawable.ic_logo_white);
        }else {
            holder.imageView.setImageResource(iconByCategoryId.get(category.id));
        }

        // SRC_IN keeps the drawable's shape and alpha but replaces its colour, so every icon,
        // mapped or fallback, shows as a black silhouette.
        holder.imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);

        // A fresh listener is set on every bind and replaces the previous one on a recycled view.
        // The final local category captured here makes the click use this row's category.
        holder.selectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MainActivity.class);
                // With fragmentCount 5, for example, "EFN" is 4, the last index if fragments are
                // counted from zero.
                intent.putExtra("EFN", AppConstants.fragmentCount - 1);
                intent.putExtra("ECI", category.getIdPath());

                // The new activity scales up from the tapped view's bounds, with its origin at (0,
                // 0) relative to the view and its full width and height.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                ActivityCompat.startActivity(activity, intent , options.toBundle());
            }
        });

        return convertView;
    }

    final static class IconViewHolder {
        final TextView nameView;
        final ImageView imageView;
        final View selectorView;

        public IconViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.name);
            imageView = (ImageView) view.findViewById(R.id.image);
            selectorView = view.findViewById(R.id.selector);
        }
    }
}
