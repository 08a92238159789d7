package com.selletia.nabzebazaar.activity;

import android.content.Context;
import android.content.Intent;

import com.selletia.nabzebazaar.app.BrowseActivity;
import com.selletia.nabzebazaar.data.AppConstants;

/**
 * The about and feedback pages of the older screens: the current program shows them in
 * BrowseActivity.
 */
public final class Pages {

    private Pages() {
    }

    public static Intent about(Context context) {
        return new Intent(context, BrowseActivity.class).putExtra("EFN", AppConstants.ABOUT - 1);
    }

    public static Intent feedback(Context context) {
        return new Intent(context, BrowseActivity.class).putExtra("EFN", AppConstants.FEEDBACK - 1);
    }
}
