/*
 * Checks the icons of the category grid. Two root categories are written straight into the
 * categories table before the screen opens. The grid must show the "Other" category first, with
 * the white logo because it has no icon of its own. It must show "Mobile" second, with its mobile
 * icon.
 */
package com.selletia.nabzebazaar.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.widget.GridView;
import android.widget.ImageView;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.CategoriesActivity;
import com.selletia.nabzebazaar.data.NabzDatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoryIconAdapterTest extends AppTestBase {

    /**
     * A parent_id of 0 makes the row a root category, which is what the grid lists.
     */
    private static void addRoot(int id, String name, int order) {
        ContentValues row = new ContentValues();
        row.put("id", id);
        row.put("name", name);
        row.put("parent_id", 0);
        row.put("ordering", order);
        NabzDatabaseHelper.getInstance().getWritableDatabase().insert(NabzDatabaseHelper.TABLE_CATEGORIES, null, row);
    }

    private static int icon(GridView grid, int position) {
        ImageView image = grid.getAdapter().getView(position, null, grid).findViewById(R.id.image);
        // Reads back the resource id the row's image drawable was created from, so icons can be
        // compared as ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aCategoryWithoutItsOwnIconGetsTheLogo() throws Exception {
        // Inserted first and with the higher ordering; the assertions below expect it at position
        // 0 anyway.
        addRoot(99, "Other", 2);
        addRoot(2, "Mobile", 1);
        CategoriesActivity a = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        assertEquals(a.getString(R.string.categories), a.toolbar.titleView.getText().toString());
        GridView grid = a.findViewById(R.id.grid);

        assertEquals(R.drawable.ic_logo_white, icon(grid, 0));
        assertEquals(R.drawable.ic_mobile, icon(grid, 1));
    }
}
