/*
 * Builds a grid of category tiles from an adapter, showing at most visibleItems of them, and adds
 * an extra "other categories" tile when there are more. onFinishInflate finds the row container
 * and reads the default cap from resources. setVisibleItems can change the cap after that, and
 * setAdapter must come after inflation because it adds rows to rowContainer. Tile clicks go to the
 * ViewListener given to the setOnClickListener overload, which is read only when a click happens.
 */
package com.selletia.nabzebazaar.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.adapter.CategoryGridAdapter;
import com.selletia.nabzebazaar.listeners.ViewListener;
import com.selletia.nabzebazaar.util.TypefaceHelper;

public class CategoryGridView extends RelativeLayout {

    private LinearLayout rowContainer;
    private ViewListener listener;
    /**
     * Upper bound on tiles drawn by setAdapter; the rest are reached through the extra tile.
     */
    private int visibleItems;

    public CategoryGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CategoryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryGridView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rowContainer = (LinearLayout) findViewById(R.id.root);
        visibleItems = getResources().getInteger(R.integer.category_grid_visible_items);
    }

    public void setOnClickListener(ViewListener viewListener) {
        listener = viewListener;
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
    }

    public void setAdapter(CategoryGridAdapter adapter) {
        int counts = adapter.getCount();
        int columns = getResources().getInteger(R.integer.category_grid_columns);
        // finalCount is the smaller of counts and visibleItems. With 10 items, a cap of 8 and 3
        // columns, rows start at i = 0, 3 and 6, and the last row holds only items 6 and 7. A cap
        // of 0 draws no item rows, only the extra tile.
        int finalCount = counts > visibleItems ? visibleItems : counts;

        // columns must be positive; with 0, i never advances.
        for (int i = 0; i < finalCount; i += columns) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);

            for (int j = 0; j < columns; j++) {
                if (i + j < finalCount) {

                    // No view to reuse and no parent are passed, so the adapter builds each tile
                    // fresh.
                    View view = adapter.getView(i + j, null, null);
                    view.findViewById(R.id.selector).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // listener must be set before the first click, but it may be set after
                            // setAdapter.
                            listener.onCategoryClick(v);
                        }
                    });

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    params.weight = 1;
                    params.setMargins(0, 4, 0, 4);
                    // Inserting at index 0 puts each new tile left of the earlier ones, so item i
                    // ends up rightmost in its row.
                    row.addView(view, 0, params);
                }
            }

            row.setGravity(Gravity.RIGHT);
            rowContainer.addView(row, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
        }

        // The extra tile gets a row of its own and only appears when items exceed the cap.
        if (counts > visibleItems) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);

            View item = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_category_grid_item, null);
            item.findViewById(R.id.selector).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra tile calls onOtherCategoriesClick instead of onCategoryClick.
                    listener.onOtherCategoriesClick();
                }
            });

            TextView title = (TextView) item.findViewById(R.id.name);
            title.setText(R.string.other_categories);

            TextView icon = (TextView) item.findViewById(R.id.icon);
            icon.setText(Html.fromHtml(getContext().getString(R.string.list_icon)));
            TypefaceHelper.applyAlternateTypeface(icon);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            row.addView(item, 0, params);

            row.setGravity(Gravity.RIGHT);
            // params is already attached to item, so these margins apply to it on the next layout.
            params.setMargins(0, 4, 0, 4);
            rowContainer.addView(row, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
        }

        // With no items, finalCount is 0 and no rows were added, so the title and container are
        // hidden too.
        if (counts == 0) {
            findViewById(R.id.categories_title).setVisibility(GONE);
            rowContainer.setVisibility(GONE);
        }
    }

}
