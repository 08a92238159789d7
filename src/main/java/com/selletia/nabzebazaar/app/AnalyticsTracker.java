package com.selletia.nabzebazaar.app;

import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.google.android.gms.a.i;
import com.selletia.nabzebazaar.R;

/**
 * Screens and UI events go to two tracker objects, and all methods except trackScreenWithRef also
 * log to Answers.
 */
public final class AnalyticsTracker {

    private static com.google.android.gms.a.e analytics;
    private final NabzeBazaarApp app;
    private final i defaultTracker;
    private static i trackingTracker;

    /**
     * Each construction resets static fields shared by every instance. trackingTracker stays null
     * until the first instance is built.
     */
    public AnalyticsTracker() {
        this.app = NabzeBazaarApp.getInstance();
        AnalyticsTracker.analytics = com.google.android.gms.a.e.a(this.app);
        com.google.android.gms.a.e.c().a();
        AnalyticsTracker.trackingTracker = AnalyticsTracker.analytics.a(this.app.getString(R.string.gav3_trackingId));
        AnalyticsTracker.trackingTracker.a(new com.google.android.gms.a.f.a_2().a("UX").b("appStart").a());
        defaultTracker = analytics.b();
        defaultTracker.a(new com.google.android.gms.a.f.a_2().a("UX").b("appStart").a());
    }

    public final void trackScreen(String screenName) {
        // Null or empty screen names are ignored.
        if (!TextUtils.isEmpty(screenName)) {
            trackingTracker.a("&cd", screenName);
            trackingTracker.a(new com.google.android.gms.a.f.d().a());
            defaultTracker.a("&cd", screenName);
            defaultTracker.a(new com.google.android.gms.a.f.d().a());
            Answers.getInstance().logContentView(new ContentViewEvent().putContentName(screenName));
        }
    }

    /**
     * Only defaultTracker receives the ref, and Answers logs the bare name. For example, "home"
     * with ref "push" is sent as "home/?ref=push", and a null ref becomes "null".
     */
    public final void trackScreenWithRef(String screenName, String ref) {
        if (!TextUtils.isEmpty(screenName)) {
            defaultTracker.a("&cd", screenName + "/?ref=" + ref);
            defaultTracker.a(new com.google.android.gms.a.f.d().a());
            Answers.getInstance().logContentView(new ContentViewEvent().putContentName(screenName));
        }
    }

    /**
     * Also counts as a menu press labelled "share/<shareType>/<method>".
     */
    public final void trackShare(String method, String productName, String shareType) {
        trackMenuPress("share/" + shareType + "/" + method);
        Answers.getInstance().logShare(new ShareEvent().putMethod(method).putContentName(productName).putContentType(shareType));
    }

    public final void trackButtonPress(String btnName) {
        trackingTracker.a(new com.google.android.gms.a.f.a_2().a("UI").b("button_press").c(btnName).a());
        defaultTracker.a(new com.google.android.gms.a.f.a_2().a("UI").b("button_press").c(btnName).a());
        Answers.getInstance().logCustom(new CustomEvent("UI").putCustomAttribute("action", "button_press").putCustomAttribute("label", btnName));
    }

    public final void trackMenuPress(String item) {
        trackingTracker.a(new com.google.android.gms.a.f.a_2().a("UI").b("menu_press").c(item).a());
        defaultTracker.a(new com.google.android.gms.a.f.a_2().a("UI").b("menu_press").c(item).a());
        Answers.getInstance().logCustom(new CustomEvent("UI").putCustomAttribute("action", "menu_press").putCustomAttribute("label", item));
    }

    public final void trackScreen(String screenName, String ref) {
        trackScreenWithRef(screenName, ref);
    }

    public final void trackPage(String screenName) {
        trackScreen(screenName);
    }

    public final void trackPageView(String screenName) {
        trackScreen(screenName);
    }

    public final void trackEvent(String label) {
        trackButtonPress(label);
    }

    public final void track(String label) {
        trackButtonPress(label);
    }

    public final void trackAction(String label) {
        trackButtonPress(label);
    }
}
