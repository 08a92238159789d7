/*
 * Shows a search results list whose toolbar, status panels, buttons and context menu are built
 * when the screen is created. onCreate inflates the layout, installs a custom action bar title,
 * wires up the views and then stores the category, sub_category and search_term extras. A long
 * press on a list row opens a three-entry share menu, and the handler looks up the chosen row's
 * AppItem in items by position. A ConnectivityReceiver is registered in onResume and unregistered
 * in onPause, so it only receives connectivity changes while the screen is in the foreground.
 */
package com.selletia.nabzebazaar.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selletia.core.utils.FontHelper;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.model.AppItem;

import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity {
    /**
     * Status panels and their controls: the layouts are looked up once in initViews, and the
     * buttons get their click listeners there.
     */
    LinearLayout layoutNoInternet, layoutLoading, layoutMessage, layoutNoInternetFloat;
    TextView txtNoInternet, txtConnectionRequired, txtMessage;
    Button btnOk, btnReload, btnReloadError, btnFeedback, btnWifi, btnGprs;
    Exception lastError;

    /**
     * Raw list read as AppItem by list-view position in both context-menu methods, so its order
     * must match the rows shown.
     */
    List items;
    HashMap lookup;

    String category;
    String subCategory;
    String searchTerm;

    int counter = 0;

    /**
     * Every lookup goes through findViewById, so this must run after setContentView; onCreate
     * keeps that order.
     */
    private void initViews() {
        layoutNoInternet = (LinearLayout) findViewById(R.id.layout_no_internet);
        layoutLoading = (LinearLayout) findViewById(R.id.layout_loading);
        layoutMessage = (LinearLayout) findViewById(R.id.layout_message);
        layoutNoInternetFloat = (LinearLayout) findViewById(R.id.mlayout_no_internet_float);

        txtConnectionRequired = (TextView) findViewById(R.id.textMessage);
        FontHelper.applyFont(getApplicationContext(), txtConnectionRequired, R.string.internet_connection_required, FontHelper.defaultFont, Typeface.BOLD);

        btnOk = (Button) findViewById(R.id.btnOK);
        FontHelper.applyFont(getApplicationContext(), btnOk, R.string.informal_ok, FontHelper.defaultFont, Typeface.NORMAL, Gravity.CENTER);
        btnOk.setOnClickListener(new OkClickListener(this));

        txtNoInternet = (TextView) findViewById(R.id.txtNoInternet);
        FontHelper.applyFont(getApplicationContext(), txtNoInternet, R.string.connection_problem, FontHelper.defaultFont, Typeface.BOLD, Gravity.CENTER);

        txtMessage = (TextView) findViewById(R.id.txtMessage);
        // Blank placeholder text; the real message is not set here.
        FontHelper.applyFont(getApplicationContext(), txtMessage, "", FontHelper.defaultFont, Typeface.BOLD, Gravity.CENTER);

        btnReload = (Button) findViewById(R.id.btnReload);
        FontHelper.applyFont(getApplicationContext(), btnReload, R.string.retry, FontHelper.defaultFont, Typeface.NORMAL, Gravity.CENTER);
        btnReload.setOnClickListener(new ReloadClickListener(this));

        btnReloadError = (Button) findViewById(R.id.btnReloadError);
        FontHelper.applyFont(getApplicationContext(), btnReloadError, R.string.retry, FontHelper.defaultFont, Typeface.NORMAL, Gravity.CENTER);
        btnReloadError.setOnClickListener(new ReloadErrorClickListener(this));

        btnFeedback = (Button) findViewById(R.id.btnFeedback);
        FontHelper.applyFont(getApplicationContext(), btnFeedback, R.string.report_a_problem, FontHelper.defaultFont, Typeface.NORMAL, Gravity.CENTER);
        btnFeedback.setOnClickListener(new FeedbackClickListener(this));

        btnWifi = (Button) findViewById(R.id.btnWIFI);
        FontHelper.applyFont(getApplicationContext(), btnWifi, R.string.enable_wifi, FontHelper.defaultFont, Typeface.NORMAL, Gravity.CENTER);
        btnWifi.setOnClickListener(new WifiClickListener(this));

        btnGprs = (Button) findViewById(R.id.btnGPRS);
        FontHelper.applyFont(getApplicationContext(), btnGprs, R.string.enable_data, FontHelper.defaultFont, Typeface.NORMAL, Gravity.CENTER);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // The mobile-data button is hidden unless the SIM reports READY, for example when there is
        // no SIM or it is locked. Its listener is still attached, so it works if the view is shown
        // again.
        if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            btnGprs.setVisibility(View.GONE);
        }
        btnGprs.setOnClickListener(new GprsClickListener(this));

        // Long presses on the list now reach onCreateContextMenu, which only builds a menu for a
        // view with id android.R.id.list.
        registerForContextMenu(getListView());

        getListView().setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * Hides the default title and up-enables home, replacing the title with an inflated view
     * carrying a fixed Persian label.
     */
    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.actionbar_title, null);
        TextView textViewCustomTitle = (TextView) v.findViewById(R.id.action_custom_title);
        FontHelper.applyFont(this, textViewCustomTitle, "نتایج جستجو", FontHelper.defaultFont, Typeface.NORMAL);
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        Intent intent;

        int menuItemIndex = item.getItemId();
        // info.position must be a valid index into items, or get throws IndexOutOfBoundsException.
        String title = ((AppItem) items.get(info.position)).title;
        String description = ((AppItem) items.get(info.position)).description;
        switch (menuItemIndex) {
            case 0:
                GoogleAnalyticsTracker.getInstance().trackEvent("ShareItem", "AppChooser", title, 1);
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.did_you_know), title, description));
                startActivity(Intent.createChooser(intent, getString(R.string.send_to_others)));
                break;

            case 1:
                GoogleAnalyticsTracker.getInstance().trackEvent("ShareItem", "SMS", title, 1);
                intent = new Intent(Intent.ACTION_VIEW);
                // An ACTION_VIEW intent with the SMS directory MIME type and an sms_body extra
                // opens a message composer with the text prefilled.
                intent.setType("vnd.android-dir/mms-sms");
                intent.putExtra("sms_body", String.format(getString(R.string.did_you_know), title, description));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case 2:
                GoogleAnalyticsTracker.getInstance().trackEvent("ShareItem", "Email", title, 1);
                String to = "";
                // ACTION_SENDTO with a mailto: URI only resolves to mail apps, and with no address
                // appended the user picks the recipient.
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + to));
                intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.did_you_know), title, description));
                startActivity(intent);
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        setupActionBar();
        initViews();

        category = getIntent().getExtras().getString("category");
        subCategory = getIntent().getExtras().getString("sub_category");
        searchTerm = getIntent().getExtras().getString("search_term");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the results list gets this menu; other registered views produce no entries.
        if (v.getId() == android.R.id.list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.setHeaderTitle(((AppItem) items.get(info.position)).title);
            // The second argument is the item id that onContextItemSelected switches on, so these
            // ids and that switch must change together.
            menu.add(0, 0, 0, FontHelper.reshape(getApplicationContext(), "ارسال به دیگران..."));
            menu.add(0, 1, 0, FontHelper.reshape(getApplicationContext(), R.string.sms_to));
            menu.add(0, 2, 0, FontHelper.reshape(getApplicationContext(), R.string.email_to));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main, menu);
        // Search and refresh are hidden on this screen, while the remaining titles are reshaped
        // for display.
        menu.findItem(R.id.menu_search).setVisible(false);
        menu.findItem(R.id.menu_refresh).setVisible(false);
        menu.findItem(R.id.menu_feedback).setTitle(FontHelper.reshape(getApplicationContext(), "بازخورد"));
        menu.findItem(R.id.menu_about).setTitle(FontHelper.reshape(getApplicationContext(), "درباره"));
        menu.findItem(R.id.menu_share).setTitle(FontHelper.reshape(getApplicationContext(), "اشتراک گذاری"));
        menu.findItem(R.id.menu_settings).setTitle(FontHelper.reshape(getApplicationContext(), "تنظیمات"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Up in the action bar behaves exactly like the back key.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            case R.id.menu_settings:
                Intent appPrefIntent = new Intent(this, SettingsActivity.class);
                appPrefIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(appPrefIntent);
                result = true;
                break;
            case R.id.menu_about:
                Intent aboutIntent = Pages.about(this);
                aboutIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(aboutIntent);
                result = true;
                break;
            case R.id.menu_feedback:
                Intent feedbackIntent = Pages.feedback(this);
                feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(feedbackIntent);
                result = true;
                break;
            case R.id.menu_refresh:
                // Refresh reuses the reload button's listener by simulating a click, so both paths
                // run the same code.
                btnReload.performClick();
                result = true;
                break;
            case R.id.menu_share:
                GoogleAnalyticsTracker.getInstance().trackEvent("ShareApp", "", "", 1);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text));
                startActivity(shareIntent);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * One receiver instance is held so that onPause can unregister the same object that onResume
     * registered.
     */
    private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    @Override
    protected void onPause() {
        // Must stay paired with the registration in onResume, since unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(connectivityReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onResume();
    }

    String query = "";
    int pageIndex = 0;
}
