/*
 * Supplies the three tabs of the main screen (profile, categories, home) to a ViewPager, with
 * their titles and icons. It keeps one TabFragment per tab in an array and hands those out from
 * getItem. After the pager restores its saved state, the array is refilled with the fragments the
 * FragmentManager brought back, so later getItem calls return those.
 */
package com.selletia.nabzebazaar.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.app.fragments.CategoriesFragment;
import com.selletia.nabzebazaar.app.fragments.HomeFragment;
import com.selletia.nabzebazaar.app.fragments.ProfileFragment;
import com.selletia.nabzebazaar.app.fragments.TabFragment;
import com.selletia.nabzebazaar.widget.PagerTabBar;

/**
 * Titles and icons come from the same position mapping as the fragments, so tab order must stay
 * aligned across getItem, getPageTitle and getIconResId.
 */
public final class MainPagerAdapter extends FragmentStatePagerAdapter implements PagerTabBar.IconTitleProvider{

    /**
     * Shared instances that getItem returns as they are; restoreState puts in the ones the pager
     * restores. Only slots 0 to 2 are filled, matching getCount().
     */
    public TabFragment[] fragments = new TabFragment[4];

    private final FragmentManager fm;

    public MainPagerAdapter(final FragmentManager fm){
        super(fm);
        this.fm = fm;
        // Add predefined tab fragments
        fragments[0] = new TabFragment();
        fragments[1] = new TabFragment();
        fragments[2] = new TabFragment();
    }

    /**
     * Maps a tab position to the fragment for that tab: 0 is profile, 1 is categories, 2 is home.
     * Any other position yields null.
     */
    public static Fragment createFragment(final int position){
        Fragment fragment = null;
        if(position == 0){
            fragment = ProfileFragment.newInstance();
        } else if(position == 1){
            fragment = CategoriesFragment.newInstance();
        } else if (position == 2){
            fragment = HomeFragment.newInstance();
        }
        return fragment;
    }

    @Override
    public Fragment getItem(final int position){
        // Returns the stored instance rather than a new one, so positions 0 to 2 always give the
        // same object until restoreState replaces it.
        return fragments[position];
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader){
        super.restoreState(state, loader);
        // The pager keeps its restored pages under "f" and their position.
        for (int i = 0; state != null && i < getCount(); i++) {
            // The saved state is a Bundle, and a position the pager did not save returns null,
            // which leaves the constructor's TabFragment in place.
            Fragment fragment = fm.getFragment((Bundle) state, "f" + i);
            if (fragment != null) fragments[i] = (TabFragment) fragment;
        }
    }

    @Override
    public int getCount(){
        // Fixed at three; positions 0 to 2 are the only ones the title and icon methods map.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position){
        // Positions outside 0 to 2 get a null title.
        String title = null;
        if(position == 0){
            title = NabzeBazaarApp.getInstance().getResources().getString(R.string.profile);
        } else if(position == 1){
            title = NabzeBazaarApp.getInstance().getResources().getString(R.string.categories);
        } else if (position == 2){
            title = NabzeBazaarApp.getInstance().getResources().getString(R.string.home);
        }
        return title;
    }

    @Override
    public int getIconResId(int position){
        if(position == 0){
            return R.drawable.ic_tab_profile_selector;
        } else if(position == 1){
            return R.drawable.ic_tab_toc_selector;
        } else if(position == 2){
            return R.drawable.ic_tab_home_selector;
        } else {
            // 0 means no icon for a position outside the three tabs.
            return 0;
        }
    }
}
