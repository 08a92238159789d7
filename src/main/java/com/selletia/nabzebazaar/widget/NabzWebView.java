/*
 * A WebView that turns on JavaScript, zoom and wide-viewport layout, and reports page events to an
 * optional LoaderListener. Every constructor calls initSettings, which installs both clients. Each
 * client checks the listener for null, so it can be set or changed at any time. A page load
 * reports start, progress, then either an error or its title on finish.
 */
package com.selletia.nabzebazaar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selletia.nabzebazaar.util.DeviceInfo;

public class NabzWebView extends WebView {

    private LoaderListener loaderListener;

    public interface LoaderListener {
        void onPageStart();

        void onPageError();

        void onProgress(int progress);

        void onTitle(String title);
    }

    public NabzWebView(Context context) {
        super(context);
        initSettings();
    }

    public NabzWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public NabzWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void initSettings() {
        // isInEditMode is true in the layout editor, where the settings and clients are skipped
        // and a bare view is drawn.
        if (!isInEditMode()) {
            setBackgroundColor(0XFFE5E5E5);
            getSettings().setJavaScriptEnabled(true);
            getSettings().setBuiltInZoomControls(true);
            getSettings().setLoadWithOverviewMode(true);
            getSettings().setUseWideViewPort(true);

            // setDisplayZoomControls exists from Honeycomb on. It hides the on-screen buttons
            // while pinch zoom stays on from setBuiltInZoomControls.
            if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
                getSettings().setDisplayZoomControls(false);
            }

            setWebViewClient(new PageClient());
            setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (loaderListener != null) {
                        // newProgress runs from 0 to 100.
                        loaderListener.onProgress(newProgress);
                    }
                }
            });
        }
    }

    public void setOnLoaderListener(LoaderListener loaderListener) {
        this.loaderListener = loaderListener;
    }

    private final class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every link loading inside this WebView rather than handing it
            // to another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (loaderListener != null) {
                loaderListener.onPageStart();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (loaderListener != null) {
                // Network and SSL failures both call onPageError, so the listener can't tell them
                // apart.
                loaderListener.onPageError();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default WebViewClient implementation cancels the load before the listener is
            // told.
            super.onReceivedSslError(view, handler, error);
            if (loaderListener != null) {
                loaderListener.onPageError();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loaderListener != null) {
                // Sends the title the loaded document reports once the page finishes.
                loaderListener.onTitle(view.getTitle());
            }
        }
    }

}
