/*
 * Sends each analytics event to two Google Analytics trackers, one built from the
 * `gav3_trackingId` string resource and one the library's default, and mirrors screens, shares and
 * presses to Answers. The constructor must run before any track method, because it creates both
 * trackers and fires an "appStart" event on each. `analytics` and `trackingTracker` are static, so
 * every new instance replaces them and sends "appStart" again. The many short methods at the end
 * only delegate to `trackScreen`, `trackScreenWithRef` or `trackButtonPress`, and `trackShare`
 * routes through `trackMenuPress`.
 */
package com.selletia.nabzebazaar.app;

import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selletia.nabzebazaar.R;

public final class AnalyticsTracker {

    /**
     * Static, so it is shared by all instances and reassigned by each constructor call.
     */
    private static GoogleAnalytics analytics;
    private final NabzeBazaarApp app;
    private final Tracker defaultTracker;
    /**
     * Static like `analytics`, so it is replaced whenever another instance is built, while
     * `defaultTracker` stays per instance.
     */
    private static Tracker trackingTracker;

    public AnalyticsTracker() {
        this.app = NabzeBazaarApp.getInstance();
        AnalyticsTracker.analytics = GoogleAnalytics.getInstance(this.app);
        GoogleAnalytics.c().a();
        AnalyticsTracker.trackingTracker = AnalyticsTracker.analytics.newTracker(this.app.getString(R.string.gav3_trackingId));
        AnalyticsTracker.trackingTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("appStart").build());
        defaultTracker = analytics.getDefaultTracker();
        defaultTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("appStart").build());
    }

    /**
     * Empty or null names are dropped silently. Otherwise the name goes to both trackers and to
     * Answers.
     */
    public final void trackScreen(String screenName) {
        if (!TextUtils.isEmpty(screenName)) {
            // "&cd" is the Measurement Protocol screen-name field. It stays set on the tracker, so
            // later hits from this tracker also carry it until it is set again.
            trackingTracker.set("&cd", screenName);
            trackingTracker.send(new HitBuilders.ScreenViewBuilder().build());
            defaultTracker.set("&cd", screenName);
            defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
            Answers.getInstance().logContentView(new ContentViewEvent().putContentName(screenName));
        }
    }

    /**
     * Only `defaultTracker` gets the ref-suffixed name, for example "/Product" and "push" become
     * "/Product/?ref=push". Answers receives the plain name. `ref` is not checked, so a null
     * becomes the text "null".
     */
    public final void trackScreenWithRef(String screenName, String ref) {
        if (!TextUtils.isEmpty(screenName)) {
            defaultTracker.set("&cd", screenName + "/?ref=" + ref);
            defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
            Answers.getInstance().logContentView(new ContentViewEvent().putContentName(screenName));
        }
    }

    /**
     * Also logged as a menu press labelled "share/<type>/<method>", for example type "product" and
     * method "telegram" give "share/product/telegram".
     */
    public final void trackShare(String method, String productName, String shareType) {
        trackMenuPress("share/" + shareType + "/" + method);
        Answers.getInstance().logShare(new ShareEvent().putMethod(method).putContentName(productName).putContentType(shareType));
    }

    public final void trackButtonPress(String btnName) {
        trackingTracker.send(new HitBuilders.EventBuilder().setCategory("UI").setAction("button_press").setLabel(btnName).build());
        defaultTracker.send(new HitBuilders.EventBuilder().setCategory("UI").setAction("button_press").setLabel(btnName).build());
        Answers.getInstance().logCustom(new CustomEvent("UI").putCustomAttribute("action", "button_press").putCustomAttribute("label", btnName));
    }

    public final void trackMenuPress(String item) {
        trackingTracker.send(new HitBuilders.EventBuilder().setCategory("UI").setAction("menu_press").setLabel(item).build());
        defaultTracker.send(new HitBuilders.EventBuilder().setCategory("UI").setAction("menu_press").setLabel(item).build());
        Answers.getInstance().logCustom(new CustomEvent("UI").putCustomAttribute("action", "menu_press").putCustomAttribute("label", item));
    }

    /**
     * This overload with a ref sends only to `defaultTracker` and Answers, unlike the one-argument
     * `trackScreen`.
     */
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
