/*
 * Hosts one screen fragment in content_frame, chosen from the launching intent. The host of a data
 * URI picks the fragment and builds its arguments; failing that, the integer extra EFN indexes
 * AppConstants.values() to pick a screen; with neither, the back stack is cleared and the terms
 * fragment is shown. When a new intent reaches a running instance, its fragment replaces the
 * current one and is pushed on the back stack, so back returns to the previous screen. On tablets
 * the window floats over a dimmed background. While resumed, a connectivity broadcast makes the
 * on-screen RetryView, if any, retry.
 */
package com.selletia.nabzebazaar.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.WindowManager;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.dialog.TermsDialogFragment;
import com.selletia.nabzebazaar.app.fragments.AboutFragment;
import com.selletia.nabzebazaar.app.fragments.CommentReplyFragment;
import com.selletia.nabzebazaar.app.fragments.FavoritesFragment;
import com.selletia.nabzebazaar.app.fragments.HistoryChartFragment;
import com.selletia.nabzebazaar.app.fragments.InstanceListFragment;
import com.selletia.nabzebazaar.app.fragments.NewsFragment;
import com.selletia.nabzebazaar.app.fragments.ProductImagesFragment;
import com.selletia.nabzebazaar.app.fragments.ProductListFragment;
import com.selletia.nabzebazaar.app.fragments.SearchResultFragment;
import com.selletia.nabzebazaar.app.fragments.SettingsFragment;
import com.selletia.nabzebazaar.app.fragments.WebViewFragment;
import com.selletia.nabzebazaar.data.AppConstants;
import com.selletia.nabzebazaar.model.Comment;
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.widget.RetryView;
import com.selletia.nabzebazaar.widget.toolbar.AppToolbar;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

import java.util.Locale;

public class BrowseActivity extends ToolbarActivity {

    private BroadcastReceiver connectivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);

        // Tablets get a floating window four fifths of the screen height and two thirds of its
        // width; e.g. 1600x2560 pixels gives 1066 wide by 2048 high after integer division. Phones
        // get a back arrow instead.
        if(DeviceInfo.getInstance().isTablet) {
            // FLAG_DIM_BEHIND, together with the dimAmount of 0.5 set below, darkens whatever lies
            // beneath this window by half.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = getResources().getDisplayMetrics().heightPixels * 4/5;
            params.width = getResources().getDisplayMetrics().widthPixels * 2/3;
            params.alpha = 1.0f;
            params.dimAmount = 0.5f;

            getWindow().setAttributes(params);
        } else toolbar.setNavMode(AppToolbar.NavMode.ARROW);

        // Runs only on a fresh start; after recreation the fragment manager restores the fragment
        // already shown, so it is not rebuilt.
        if (savedInstanceState == null) showFragment(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that showFragment reads the new intent's data and extras
        // instead of the original intent's.
        setIntent(intent);
        showFragment(true);
    }

    /**
     * hasNewIntent decides whether the replacement is added to the back stack; the first fragment
     * is not stacked, so back from it leaves the activity.
     */
    private void showFragment(boolean hasNewIntent) {
        final FragmentManager fm = getSupportFragmentManager();
        final Uri data = getIntent().getData();

        if (data != null) {
            Fragment fragment = null;
            // A host the switch does not list leaves fragment null, and the current content stays
            // as it is.
            final String host = data.getHost();

            if (host != null) {
                switch (host) {
                    case "about":
                        fragment = new AboutFragment();
                        break;

                    case "settings":
                        fragment = new SettingsFragment();
                        break;

                    case "feedback":
                        fragment = new FavoritesFragment();
                        break;

                    case "webView":
                        fragment = new WebViewFragment();
                        final Bundle urlExtra = new Bundle();
                        // The url and title query parameters become the fragment arguments etul
                        // and EST; a missing parameter is stored as null.
                        urlExtra.putString("etul", data.getQueryParameter("url"));
                        urlExtra.putString("EST", data.getQueryParameter("title"));
                        fragment.setArguments(urlExtra);
                        break;

                    case "commentReply":
                        fragment = new CommentReplyFragment();
                        final Bundle extra = new Bundle();
                        // The comment and product models are built from the whole URI and passed
                        // as Serializable arguments.
                        extra.putSerializable("ec", Comment.fromUri(data));
                        fragment.setArguments(extra);
                        break;

                    case "product_images":
                        fragment = new ProductImagesFragment();
                        final Bundle imageExtra = new Bundle();
                        final Product product = Product.fromUri(data);
                        imageExtra.putSerializable("EP", product);
                        fragment.setArguments(imageExtra);
                        // The title is the photos_ string formatted in English locale with the
                        // product's name.
                        toolbar.setTitle(String.format(Locale.ENGLISH, getString(R.string.photos_), product.name));
                        break;
                }

                if (fragment != null) {
                    if (hasNewIntent) fm.beginTransaction().
                            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).
                            addToBackStack(null).
                            replace(R.id.content_frame, fragment)
                            .commit();
                    else fm.beginTransaction().
                            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).
                            replace(R.id.content_frame, fragment).
                            commit();
                }
            }
        } else if (getIntent().getExtras() != null) {
            // getInt returns 0 when EFN is absent. The value indexes AppConstants.values(), so an
            // out-of-range value throws ArrayIndexOutOfBoundsException. The menu handlers below
            // store a screen constant minus one here.
            final int position = getIntent().getExtras().getInt("EFN");
            final int selectedScreen = AppConstants.values()[position];
            Fragment fragment = null;

            switch (selectedScreen) {

                case AppConstants.NEWS: {
                    fragment = new NewsFragment();
                    break;
                }
                case AppConstants.ABOUT: {
                    fragment = new AboutFragment();
                    break;
                }
                case AppConstants.FEEDBACK: {
                    fragment = new FavoritesFragment();
                    break;
                }
                case AppConstants.SETTINGS: {
                    fragment = new SettingsFragment();
                    break;
                }
                case AppConstants.PRODUCT_LIST: {
                    fragment = new ProductListFragment();
                    break;
                }
                case AppConstants.INSTANCE_LIST: {
                    fragment = new InstanceListFragment();
                    break;
                }
                case AppConstants.HISTORY_CHART: {
                    fragment = new HistoryChartFragment();
                    break;
                }
                case AppConstants.COMMENT_REPLY: {
                    fragment = new CommentReplyFragment();
                    break;
                }
                case AppConstants.WEB_VIEW: {
                    fragment = new WebViewFragment();
                    break;
                }
                // A screen not listed above opens search results only when a query string extra is
                // present.
                default: {
                    if (getIntent().getExtras().getString("query") != null) {
                        fragment = new SearchResultFragment();
                    }
                }
            }

            // The fragment receives the whole extras bundle as its arguments, including EFN and
            // any query.
            fragment.setArguments(getIntent().getExtras());
            if (hasNewIntent) fm.beginTransaction().
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).
                    addToBackStack(null).
                    replace(R.id.content_frame, fragment)
                    .commit();
            else fm.beginTransaction().
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).
                    replace(R.id.content_frame, fragment)
                    .commit();
        } else {
            // With neither data nor extras, every back-stack entry is popped, and the terms
            // fragment replaces the content without being stacked.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            final Fragment fragment = new TermsDialogFragment();
            fm.beginTransaction().replace(R.id.content_frame, fragment).commit();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Home, the toolbar arrow, finishes the activity instead of popping stacked fragments.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_about) {
            // About, settings and feedback relaunch this activity, passing the screen constant
            // minus one as the EFN index into AppConstants.values().
            Intent about = new Intent(BrowseActivity.this, BrowseActivity.class);
            about.putExtra("EFN", AppConstants.ABOUT - 1);
            startActivity(about);
            return true;
        } else if (id == R.id.action_settings) {
            Intent settings = new Intent(BrowseActivity.this, BrowseActivity.class);
            settings.putExtra("EFN", AppConstants.SETTINGS - 1);
            startActivity(settings);
            return true;
        } else if (id == R.id.action_feedback) {
            Intent feedback = new Intent(BrowseActivity.this, BrowseActivity.class);
            feedback.putExtra("EFN", AppConstants.FEEDBACK - 1);
            startActivity(feedback);
            return true;
        } else if (id == R.id.action_share_app) {
            // Sends the share text as plain text to an app that handles ACTION_SEND, then records
            // a share_app event with the tracker.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text));
            startActivity(intent);
            NabzeBazaarApp.getInstance().getTracker().trackEvent("share_app");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is created and registered on each resume and unregistered in onPause,
        // so broadcasts arrive only while the activity is in the foreground.
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The view is looked up anew on each broadcast because the shown fragment may have
                // changed; screens without retryView1 ignore it.
                final RetryView retryView = (RetryView) findViewById(R.id.retryView1);
                if (retryView != null) {
                    retryView.retry();
                }
            }
        };

        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public final ToolbarAction[] getActions() {
        return new ToolbarAction[0];
    }
}
