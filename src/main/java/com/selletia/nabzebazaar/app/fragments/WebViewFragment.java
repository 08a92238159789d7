/*
 * Shows one URL in a NabzWebView, with a loading overlay, progress text and a retry view. onCreate
 * reads the URL and an optional title from the arguments, and onActivityCreated sets arrow
 * navigation and starts the load. The web view's loader callbacks then drive the views:
 * onPageStart shows the overlay, onProgress updates it, onTitle hides it and shows either the page
 * or a no-connection retry, and onPageError shows a retry. Each retry reloads the same URL, and
 * the toolbar offers sharing it.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.MainActivity;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.network.ApiHelper;
import com.selletia.nabzebazaar.listeners.ActionListener;
import com.selletia.nabzebazaar.util.NumberFormatter;
import com.selletia.nabzebazaar.widget.DialogUtils;
import com.selletia.nabzebazaar.widget.NabzWebView;
import com.selletia.nabzebazaar.widget.RetryView;
import com.selletia.nabzebazaar.widget.toolbar.AppToolbar;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

public final class WebViewFragment
        extends  BaseFragment
        implements NabzWebView.LoaderListener {

    private ProgressBar progressBar;
    private TextView loadingText;
    private View loadingView;
    private NabzWebView webView;
    private RetryView retryView;
    /**
     * Set once from the "etul" argument and reused by every reload and by sharing.
     */
    private String url;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments().getString("etul");
        // A title from "EST" takes priority over the page title; when it is empty, onTitle fills
        // it in from the page.
        this.title = getArguments().getString("EST");
        NabzeBazaarApp.getInstance().getTracker().trackScreen("/WebView/" + url);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);

        // Init web view
        webView = (NabzWebView) rootView.findViewById(R.id.webView);
        webView.setOnLoaderListener(this);

        loadingView = rootView.findViewById(R.id.loading);
        retryView = (RetryView) rootView.findViewById(R.id.retryView1);
        loadingText = (TextView) rootView.findViewById(R.id.loading_text);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        // Progress values go straight to the bar, so 100 means a full bar.
        progressBar.setMax(100);

        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.toolbar.setNavMode(AppToolbar.NavMode.ARROW);
        setToolbarTitle(title);
        activity.toolbar.navButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow starts a new MainActivity and finishes this activity, rather than
                // going back.
                final Intent intent = new Intent(NabzeBazaarApp.getInstance(), MainActivity.class);
                startActivity(intent);
                activity.finish();
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public final void onTitle(String title) {
        // Each loader callback swallows any exception, so a failure while updating views never
        // reaches the web view.
        try {
            loadingView.setVisibility(View.GONE);
            // Connectivity is checked again when the title arrives. When offline, the page is
            // hidden, a retry is shown and the toolbar title is cleared, while this.title keeps
            // its value.
            if (ApiHelper.isNetworkAvailable()) {
                webView.setVisibility(View.VISIBLE);
                // Only a page title that arrives while no title is stored fills it; once set,
                // later titles are ignored.
                if (TextUtils.isEmpty(this.title)) {
                    this.title = title;
                    setToolbarTitle(title);
                }
            } else {
                webView.setVisibility(View.GONE);
                retryView.showError(
                        new VolleyError(),
                        getString(R.string.not_connected_to_internet),
                        null,
                        new ActionListener() {
                            @Override
                            public final void perform() {
                                retryView.setVisibility(View.GONE);
                                webView.loadUrl(url);
                            }
                        }
                );
                retryView.setVisibility(View.VISIBLE);
                setToolbarTitle("");
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onPageStart() {
        try {
            loadingView.setVisibility(View.VISIBLE);

            // Set loading title
            if (TextUtils.isEmpty(title)) {
                // The loading text is shown only while no title is known.
                setToolbarTitle(getString(R.string.pagination_loading));
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onPageError() {
        try {
            webView.setVisibility(View.GONE);
            retryView.showError(
                    new VolleyError(),
                    null,
                    null,
                    new ActionListener() {
                        @Override
                        public final void perform() {
                            retryView.setVisibility(View.GONE);
                            webView.loadUrl(url);
                        }
                    }
            );
            retryView.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onProgress(int progress) {
        try {
            // For example, progress 42 is formatted into the loading-percent string, and its
            // digits are localized.
            loadingText.setText(
                    NumberFormatter.localize(getString(R.string.loading_with_percent_,
                            Integer.valueOf(progress))));
            progressBar.setProgress(progress);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected final String getScreenName() {
        return null;
    }

    @Override
    public final void onToolbarAction(ToolbarAction action) {
        super.onToolbarAction(action);
        if (action == ToolbarAction.ACTION_SHARE) {
            try {
                // Shares the URL as plain text with the title as subject; if building or starting
                // the chooser throws, a toast says the device cannot share.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.action_share)));
                NabzeBazaarApp.getInstance().getTracker().trackButtonPress("webView/share");
            } catch (Exception e) {
                DialogUtils.showToast(activity, R.string.device_not_support_share);
            }
        }
    }

    @Override
    public final ToolbarAction[] getToolbarActions() {
        return new ToolbarAction[]{
                ToolbarAction.ACTION_SHARE
        };
    }

    private void setToolbarTitle(String title) {
        try {
            // Any failure while setting the title is ignored.
            activity.toolbar.setTitle(title);
        } catch (Exception ignored){}
    }

}
