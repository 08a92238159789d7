/*
 * Adds a PriceFragment on first creation and routes the three options-panel callbacks to the
 * visible fragments that have menus. Each callback handles only the options panel. It asks the
 * activity's own handler first, then each fragment from menuFragments in the fragment manager's
 * order.
 */
package com.selletia.nabzebazaar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.Watson;
import android.view.View;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.fragment.PriceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Host of fragment.PriceFragment, which needs a SherlockFragmentActivity; the extras (category,
 * sub_category, source_code, brand) become its arguments. ActionBarSherlock's Watson hands the
 * menus to the fragments through a support-library field that support 28 no longer has
 * (FragmentActivity.mFragments is a FragmentController there), so the three Watson callbacks are
 * done here through the fragment manager's public API instead.
 */
public class PriceActivity extends SherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window is built with it.
        setTheme(R.style.Theme_Sherlock_Light);
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // would show two.
        if (savedInstanceState == null) {
            PriceFragment fragment = new PriceFragment();
            // Null extras are replaced by an empty Bundle, so the fragment's arguments are never
            // null.
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            // commitNow adds the fragment synchronously, so it is attached before onCreate
            // returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "price").commitNow();
        }
    }

    /**
     * Skips null entries, hidden fragments and fragments with no options menu or with their menu
     * turned off.
     */
    private List<Fragment> menuFragments() {
        List<Fragment> list = new ArrayList<>();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != null && !f.isHidden() && f.hasOptionsMenu() && f.isMenuVisible()) {
                list.add(f);
            }
        }
        return list;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL) {
            return false;
        }
        // The menu shows if the activity wants one or any fragment added items, even when the
        // activity's own handler returned false.
        boolean show = onCreateOptionsMenu(menu);
        for (Fragment f : menuFragments()) {
            if (f instanceof Watson.OnCreateOptionsMenuListener) {
                ((Watson.OnCreateOptionsMenuListener) f).onCreateOptionsMenu(menu, getSupportMenuInflater());
                show = true;
            }
        }
        return show;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL) {
            return false;
        }
        boolean show = onPrepareOptionsMenu(menu);
        for (Fragment f : menuFragments()) {
            if (f instanceof Watson.OnPrepareOptionsMenuListener) {
                ((Watson.OnPrepareOptionsMenuListener) f).onPrepareOptionsMenu(menu);
                show = true;
            }
        }
        // Shows the panel only when something was prepared and at least one item is visible.
        return show && menu.hasVisibleItems();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL) {
            return false;
        }
        // The activity gets the item first. The first fragment that returns true stops the loop,
        // so later fragments never see the item.
        if (onOptionsItemSelected(item)) {
            return true;
        }
        for (Fragment f : menuFragments()) {
            if (f instanceof Watson.OnOptionsItemSelectedListener
                    && ((Watson.OnOptionsItemSelectedListener) f).onOptionsItemSelected(item)) {
                return true;
            }
        }
        return false;
    }
}
