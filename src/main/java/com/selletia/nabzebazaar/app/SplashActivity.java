/*
 * Runs a two-step startup load: it requests the category tree with a stored hash appended, and
 * when a local broadcast reports that step as successful or unchanged it starts the source-list
 * load; when that also succeeds it fades the root view out and opens the next screen. Both results
 * arrive at dataReceiver as "AMU" broadcasts, told apart by the "EMI" extra and judged by "EMUS",
 * and any other status shows the RetryView with a retry action for the step that failed.
 * dataReceiver is registered through loadCategories on each resume, alongside a connectivity
 * receiver, and both are removed in onPause. The activity also forces a fa-IR locale on its base
 * context and calls StorageUtils.clearCache when the app's version code is above the value stored
 * under "avc".
 */
package com.selletia.nabzebazaar.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.data.CategoryListHandler;
import com.selletia.nabzebazaar.data.SourceListLoader;
import com.selletia.nabzebazaar.data.StorageUtils;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.listeners.ActionListener;
import com.selletia.nabzebazaar.util.AppInfo;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.widget.ProgressDrawable;
import com.selletia.nabzebazaar.widget.RetryView;

import java.util.Locale;

public class SplashActivity extends BaseActivity {

    private View rootView;
    private BroadcastReceiver connectivityReceiver;
    private RetryView retryView;

    /**
     * Handles both load steps. The field is final so that the same instance is the one
     * unregistered before each registration in loadCategories and again in onPause.
     */
    private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, Intent intent) {
            if ("AMU".equals(intent.getAction())) {
                // "EMC" marks the category step and "EMS" the source-list step. Only "EMUSS" and
                // "EMUSNC" count as success; any other status, including a missing one, takes the
                // error branch.
                String event = intent.getExtras().getString("EMI");
                String status = intent.getExtras().getString("EMUS");
                if ("EMC".equals(event)) {
                    if ("EMUSS".equals(status) || "EMUSNC".equals(status)) {
                        // The receiver stays registered for the source-list result.
                        SourceListLoader.getInstance().load();
                    } else {
                        // The failure is read from the "EMUE" extra as a VolleyError. The retry
                        // action reruns loadCategories, which hides the RetryView and sends the
                        // category request again.
                        VolleyError error = (VolleyError) intent.getExtras().getSerializable("EMUE");
                        retryView.setErrorColor(Color.WHITE);
                        retryView.setBackgroundColor(getResources().getColor(R.color.nabz));
                        retryView.setVisibility(View.VISIBLE);
                        retryView.showError(error, null, ApiEndpoint.CATEGORIES_TREE, new ActionListener() {
                            @Override
                            public void perform() {
                                loadCategories();
                            }
                        });
                    }
                } else if ("EMS".equals(event)) {
                    if ("EMUSS".equals(status) || "EMUSNC".equals(status)) {
                        // setFillAfter(true) holds the view at the faded-out end state until the
                        // next activity covers it.
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                        animation.setFillAfter(true);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // A missing "saint" key counts as true, so a fresh install on API
                                // 14 or above opens IntroActivity. Otherwise "satos" (also true
                                // when missing) picks BrowseActivity over MainActivity.
                                SharedPreferences preferences = NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
                                if (preferences.getBoolean("saint", true) && DeviceInfo.isApiAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                                    Intent intent = new Intent(context, IntroActivity.class);
                                    startActivity(intent);
                                    // Only the Intro and Main paths drop the window transition;
                                    // BrowseActivity opens with the default animation.
                                    overridePendingTransition(0, 0);
                                } else {
                                    if (preferences.getBoolean("satos", true)) {
                                        Intent intent = new Intent(context, BrowseActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, MainActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(0, 0);
                                    }
                                }
                                // Finishing here removes the splash from the back stack, so Back
                                // from the next screen does not return to it.
                                finish();
                            }
                        });
                        rootView.startAnimation(animation);
                    } else {
                        // This is the same error display as the category branch, but it is tied to
                        // ApiEndpoint.SOURCE_LIST.
                        VolleyError error = (VolleyError) intent.getExtras().getSerializable("EMUE");
                        retryView.setErrorColor(Color.WHITE);
                        retryView.setBackgroundColor(getResources().getColor(R.color.nabz));
                        retryView.setVisibility(View.VISIBLE);
                        retryView.showError(error, null, ApiEndpoint.SOURCE_LIST, new ActionListener() {
                            @Override
                            public void perform() {
                                // Retry repeats only the source-list step.
                                SourceListLoader.getInstance().load();
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        rootView = findViewById(R.id.root);
        retryView = (RetryView) findViewById(R.id.retryView1);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        // Below API 14 the progress bar keeps its default indeterminate drawable. On newer
        // versions it uses a ProgressDrawable sized at 4dp converted to pixels.
        if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH))
            progressBar.setIndeterminateDrawable(new ProgressDrawable(DeviceInfo.dpToPx(4)));

        // "avc" defaults to 0, so on a first run any positive version code clears the cache.
        // WhatsNewActivity.launchIfUpdated writes the current code to this key.
        if (AppInfo.getVersionCode(this) > NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0).getInt("avc", 0)) {
            StorageUtils.clearCache();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is fixed to fa-IR whatever the device setting is. API 24 and up also sets the
        // process-wide default LocaleList. API 17 and up builds a new configuration context. Older
        // versions change the shared Resources configuration in place, because
        // Configuration.setLocale and createConfigurationContext need API 17.
        Locale locale = new Locale("fa", "IR");
        Resources res = newBase.getResources();
        Configuration configuration = res.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            newBase = newBase.createConfigurationContext(configuration);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            newBase = newBase.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        super.attachBaseContext(new ContextWrapper(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new connectivity receiver is built on each resume and unregistered in onPause. Any
        // connectivity broadcast retries the RetryView if the view is found.
        connectivityReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                RetryView retryView = (RetryView) findViewById(R.id.retryView1);
                if (retryView != null) {
                    retryView.retry();
                }
            }
        };
        IntentFilter f = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, f);

        // Every resume restarts from the category step, so coming back to this screen repeats both
        // loads.
        loadCategories();
    }

    /**
     * Resets the screen to its loading look, makes sure dataReceiver is registered exactly once,
     * and queues the category-tree request with the shared handler.
     */
    private void loadCategories() {
        retryView.setVisibility(View.GONE);
        rootView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        rootView.setVisibility(View.VISIBLE);

        // Registered once: a retry must not add a second registration.
        LocalBroadcastManager.getInstance(NabzeBazaarApp.getInstance()).unregisterReceiver(dataReceiver);
        LocalBroadcastManager.getInstance(NabzeBazaarApp.getInstance()).registerReceiver(dataReceiver,
                new IntentFilter("AMU"));

        // The handler is created on first use and reused afterwards. Its hashQuery is rebuilt on
        // every call.
        if (CategoryListHandler.instance == null)
            CategoryListHandler.instance = new CategoryListHandler();
        CategoryListHandler handler = CategoryListHandler.instance;
        handler.hashQuery = NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0).getString("chash", "");
        // A stored "chash" of "abc" gives the suffix "?hash=abc". An empty or missing value leaves
        // the category URL unchanged.
        handler.hashQuery = TextUtils.isEmpty(handler.hashQuery) ? "" : "?hash=" + handler.hashQuery;
        String url = ApiEndpoint.CATEGORIES_TREE.getUrl() + handler.hashQuery;
        JsonObjectRequest request = new JsonObjectRequest(ApiEndpoint.CATEGORIES_TREE, url, handler);
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (connectivityReceiver != null)
            unregisterReceiver(connectivityReceiver);
        // A result that arrives while the activity is paused is not handled here. The next
        // onResume starts again from loadCategories.
        LocalBroadcastManager.getInstance(NabzeBazaarApp.getInstance()).unregisterReceiver(dataReceiver);
    }
}
