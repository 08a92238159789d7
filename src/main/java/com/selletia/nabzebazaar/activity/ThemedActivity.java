package com.selletia.nabzebazaar.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.selletia.nabzebazaar.R;

/**
 * Base of the older plain screens: ActionBarSherlock's light theme, whatever the manifest gives.
 */
public abstract class ThemedActivity extends SherlockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Sherlock_Light);
        super.onCreate(savedInstanceState);
    }
}
