/*
 * Starts the app through MainActivityTest.startApp, switches to the categories tab and checks the
 * grid of root categories. It then feeds the intent from a tapped tile back into the same
 * MainActivity and checks that the tab now shows that category's product list.
 */
package com.selletia.nabzebazaar.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.MainActivity;
import com.selletia.nabzebazaar.app.MainActivityTest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class CategoriesFragmentTest extends AppTestBase {

    @Test
    public void theCategoriesTabShowsTheRootCategoriesAndATileOpensItsList() throws Exception {
        ActivityController<MainActivity> c = MainActivityTest.startApp();
        MainActivity a = c.get();
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        MainActivityTest.idle();

        // MainActivityTest.top(a, 1) is used as the top fragment of the categories tab.
        assertTrue(MainActivityTest.top(a, 1) instanceof CategoriesFragment);
        assertEquals(a.getString(R.string.categories), a.toolbar.titleView.getText().toString());
        GridView grid = MainActivityTest.top(a, 1).getView().findViewById(R.id.grid);
        // Three tiles match the server's three root categories.
        assertEquals(3, grid.getAdapter().getCount());
        // Grid position 2 is the mobile and tablet category, whose id is 1.
        View mobile = grid.getAdapter().getView(2, null, grid);
        assertEquals("موبایل و تبلت", ((TextView) mobile.findViewById(R.id.name)).getText().toString());

        mobile.findViewById(R.id.selector).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        // The tile's intent carries the category id as the string extra ECI.
        assertEquals("1", list.getStringExtra("ECI"));
        // Giving the started intent back as a new intent lets MainActivity push the product list
        // onto the same tab, titled with the category name.
        c.newIntent(list);
        MainActivityTest.idle();
        assertTrue(MainActivityTest.top(a, 1) instanceof ProductListFragment);
        assertEquals("موبایل و تبلت", a.toolbar.titleView.getText().toString());
    }
}
