/*
 * Static builders for the intents the app launches. browseIntent targets BrowseActivity with the
 * "EFN" and "etul" extras. dialIntent opens a tel: URI. viewIntent opens a URL, choosing a target
 * app by the first rule that matches.
 */
package com.selletia.nabzebazaar.data;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.selletia.nabzebazaar.app.BrowseActivity;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.util.DeviceInfo;

/**
 * For creating intents.
 */
public final class IntentFactory {

    public static Intent browseIntent(String url) {
        Intent browseIntent = new Intent(NabzeBazaarApp.getInstance(), BrowseActivity.class);
        browseIntent.putExtra("EFN", AppConstants.FRAGMENT_URL - 1);
        browseIntent.putExtra("etul", url);
        return browseIntent;
    }

    public static Intent dialIntent(String phoneNumber) {
        // The number is appended to "tel:" without any escaping. FLAG_ACTIVITY_NEW_TASK lets the
        // intent start from a non-activity context.
        Intent telIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber));
        telIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return telIntent;
    }
    /**
     * The checks run in order and the first match wins. A non-empty defaultPackage that is
     * installed beats every host rule. Each host rule tests for a URL substring and, except for
     * this app's own storefront hosts, also checks that the target app is installed. If nothing
     * matches, no package is set and the system resolves the VIEW intent. Example: with an empty
     * defaultPackage, a storefront URL gets this app's package without any install check.
     */
    public static Intent viewIntent(String targetUrl, String defaultPackage) {
        Intent view;
        view = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
        if (!TextUtils.isEmpty(defaultPackage) && DeviceInfo.isPackageInstalled(defaultPackage)) {
            view.setPackage(defaultPackage);
        } else if (targetUrl.contains("play.google.com") && DeviceInfo.isPlayStoreInstalled()) {
            // google play
            view.setPackage("com.android.vending");
        } else if (targetUrl.contains("//cafebazaar.ir") && DeviceInfo.isBazaarInstalled()) {
            // bazaar
            view.setPackage("com.farsitel.bazaar");
        } else if (targetUrl.contains("//storefront.example")
                || targetUrl.contains("//storefront-app.example")
                || targetUrl.contains("//storefront-link.example")) {
            view.setPackage("com.selletia.nabzebazaar");
        } else if (targetUrl.contains("twitter.com") && DeviceInfo.isPackageInstalled("com.twitter.android")) {
            view.setPackage("com.twitter.android");
        } else if (targetUrl.contains("telegram.me") && DeviceInfo.isPackageInstalled("org.telegram.messenger")) {
            view.setPackage("org.telegram.messenger");
        } else if ((targetUrl.contains("instagram.com/_u/") || targetUrl.contains("instagram.com/p/"))
                && DeviceInfo.isPackageInstalled("com.instagram.android")) {
            view.setPackage("com.instagram.android");
        }

        return view;
    }
}
