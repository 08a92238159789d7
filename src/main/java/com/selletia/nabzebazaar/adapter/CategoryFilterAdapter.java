/*
 * Shows the child categories of one root category as simple right-aligned text rows, sorted by
 * name ignoring case, and filters them by a typed substring. The constructor loads and sorts the
 * children, then keeps a clone as the unfiltered source. Each filter pass scans that full copy and
 * publishes its matches into items, so a new constraint always starts from every child instead of
 * narrowing the previous result. Rows expose their category id only through a keyed view tag.
 */
package com.selletia.nabzebazaar.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.model.Category;
import com.selletia.nabzebazaar.model.CategoryRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public final class CategoryFilterAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater inflater;
    /**
     * Sorted snapshot that is not reassigned after the constructor; every filter pass reads from
     * it while items may be swapped for a filtered list.
     */
    private final ArrayList<Category> allItems;
    private ArrayList<Category> items;

    public CategoryFilterAdapter(Activity activity , Category rootCategory) {
        this.inflater = activity.getLayoutInflater();
        items = CategoryRepository.getInstance().getChildren(rootCategory);
        // Sorting happens before the clone so both lists share the same name order, and filtered
        // results keep it too.
        Collections.sort(items, new Comparator<Category>() {
            @Override
            public int compare(Category lhs, Category rhs) {
                return lhs.name.compareToIgnoreCase(rhs.name);
            }
        });
        // The clone is shallow: both lists hold the same Category objects, but replacing items in
        // publishResults leaves allItems untouched.
        allItems = (ArrayList<Category>) items.clone();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows have no item or id here, so anything reacting to a row has to read the category id
        // from the tag set in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextHolder holder;

        if (convertView == null) {
            holder = new TextHolder();
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
            holder.nameView = (TextView) convertView.findViewById(android.R.id.text1);
            holder.nameView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            convertView.setTag(holder);
        } else {
            holder = (TextHolder) convertView.getTag();
        }

        holder.nameView.setText(items.get(position).name);
        // This keyed tag sits beside the holder tag stored with setTag(holder). It is set on every
        // bind, so a recycled row always points at the category it now shows.
        convertView.setTag(R.string.tag_id_cat_id, items.get(position).id);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Under the Filter contract this runs on the UI thread after performFiltering;
                // swapping the reference and then notifying keeps getCount and getView in step
                // with the new list.
                items = (ArrayList<Category>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Category> filteredArrList = new ArrayList<>();

                // The constraint, name and slug are lowercased with a fixed English locale, so
                // matching does not vary with the device locale.
                constraint = constraint.toString().toLowerCase(Locale.ENGLISH);
                for (int i = 0; i < allItems.size(); i++) {
                    Category category = allItems.get(i);
                    // A category matches if its name or its slug contains the constraint. For
                    // example, typing "Mob" becomes "mob" and keeps a category named "Mobile" or
                    // one whose slug contains "mob".
                    if (category.name.toLowerCase(Locale.ENGLISH).contains(constraint.toString())
                            || category.slug.toLowerCase(Locale.ENGLISH).contains(constraint.toString())) {
                        filteredArrList.add(category);
                    }
                }

                results.count = filteredArrList.size();
                results.values = filteredArrList;

                return results;
            }
        };
    }

    final private static class TextHolder {
        TextView nameView;
    }
}
