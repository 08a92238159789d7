package com.selletia.nabzebazaar.activity;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * Base of the older list screens: a list activity with ActionBarSherlock's action bar and menus.
 */
public abstract class BaseActivity extends SherlockListActivity {
}
