/*
 * Supplies grid cells for the children of one category, each with its name, an icon glyph rendered
 * from HTML and an alternate typeface. The child list is read from the repository once, in the
 * constructor, and is not changed afterwards. No click handling is set here. Instead, each cell's
 * selector view carries its category id as a keyed tag for whatever handler reads it.
 */
package com.selletia.nabzebazaar.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.model.Category;
import com.selletia.nabzebazaar.model.CategoryRepository;
import com.selletia.nabzebazaar.util.TypefaceHelper;

import java.util.ArrayList;

public final class CategoryGridAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<Category> items;
    boolean selectable = false;
    private final Category category;

    public CategoryGridAdapter(Context context, Category category) {
        this.context = context;

        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.category = category;
        selectable = category.isAll();
        items = CategoryRepository.getInstance().getChildren(category);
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
        // The row id is the category's own id, so id-based callbacks get the category directly.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_category_grid_item, parent, false);
            holder = new GridViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        Category c = items.get(position);

        holder.nameView.setText(c.name);
        // Marks the name as selected, which a TextView needs before a marquee ellipsis will scroll
        // a long name.
        holder.nameView.setSelected(true);

        // Icon text is parsed as HTML so entities can render as glyphs; a null or empty icon falls
        // back to the tag_icon string resource.
        if (!TextUtils.isEmpty(c.getIcon())) {
            holder.iconView.setText(Html.fromHtml(c.getIcon()));
        } else {
            holder.iconView.setText(Html.fromHtml(context.getString(R.string.tag_icon)));
        }

        // Applied on every bind, so recycled cells get the typeface too.
        TypefaceHelper.applyAlternateTypeface(new View[]{holder.iconView});

        // The id goes on the selector child, not on the cell root, and is rewritten on each bind
        // so a recycled cell never keeps a stale id.
        holder.selectorView.setTag(R.string.tag_id_cat_id, c.id);

        return convertView;
    }

    final static class GridViewHolder {
        final TextView nameView;
        final TextView iconView;
        final View selectorView;

        public GridViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.name);
            iconView = (TextView) view.findViewById(R.id.icon);
            selectorView = view.findViewById(R.id.selector);
        }
    }
}
