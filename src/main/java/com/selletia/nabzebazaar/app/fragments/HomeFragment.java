/*
 * Builds the home screen as a vertical scroller of cards and product bundles, loaded page by page.
 * loadContent clears the scroller and may add a rate card and an invite card, whose timing is kept
 * in the "settings" shared preferences. It then resets paging and requests page 1; reaching the
 * bottom of the scroll view requests the next page, until a short page marks the end. The fields
 * page, reachedEnd and paginationStopped are shared by loadContent, the response handler and the
 * request callbacks, and those callbacks also show and hide the pagination spinner.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.common.internal.Preconditions;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.adapter.BundleAdapter;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.widget.BannerView;
import com.selletia.nabzebazaar.widget.DialogUtils;
import com.selletia.nabzebazaar.widget.NabzeBazaarScrollView;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

import org.json.JSONObject;

public final class HomeFragment extends BaseFormFragment implements NabzeBazaarScrollView.ScrollListener {

    /**
     * Holds the next page to ask for, starting at 1; it is advanced only in loadNextPage's
     * response handler, once that page has arrived.
     */
    private int page = 1;
    /**
     * Set when a page brings fewer than 8 bundles, and cleared again only by loadContent; while it
     * is set, onScrolledToBottom requests nothing.
     */
    private boolean reachedEnd = false;
    /**
     * Set by onRequestLoaded and read by onRequestEmpty.
     */
    private boolean paginationStopped = false;

    public HomeFragment() { }

    /**
     * The fragment is described by a VIEW intent for the app's home URI, limited to this app's own
     * package through setPackage.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("nabz://home/"));
        intent.setPackage("com.selletia.nabzebazaar");
        fragment.launchIntent = intent;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleRes(R.string.app_name_fa);
    }

    @Override
    protected void loadContent() {

        final View view = getView();

        NabzeBazaarScrollView scrollView = (NabzeBazaarScrollView) view.findViewById(R.id.scrollView1);
        scrollView.setScrollListener(this);

        final LinearLayout scroller = (LinearLayout) view.findViewById(R.id.scroller);
        // Clearing first keeps a rebuild from onConfigurationChanged from stacking a second copy
        // of the cards and bundles.
        scroller.removeAllViews();

        LinearLayout vbr = new LinearLayout(getActivity());
        vbr.setTag("vbr");

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DeviceInfo.getInstance().isTablet ? LinearLayout.LayoutParams.WRAP_CONTENT : LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        if (!DeviceInfo.getInstance().isTablet) {
            params.weight = 1.0f;
        }

        float margin = getResources().getDimension(R.dimen.margin_collection_shortcut_buttons);
        params.leftMargin = (int)margin;
        params.rightMargin = (int)margin;

        LayoutInflater inflater = LayoutInflater.from(getActivity());


        /* Application rate request. */
        SharedPreferences settingsPrefs = NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // alc counts calls of loadContent, starting at 1, and that includes rebuilds after a
        // configuration change. lcit sets how far apart rate prompts are (7 by default). Once lcds
        // is true, the card is not added again.
        long launchCount = settingsPrefs.getLong("alc", 1L);
        final int launchCountInterval = settingsPrefs.getInt("lcit", 7);
        settingsPrefs.edit().putLong("alc", launchCount + 1).apply();

        // The value tested is the one read before the increment. With the defaults, the card shows
        // on counts 7, 14, 21 and so on.
        if ((launchCount % launchCountInterval == 0)
                && !settingsPrefs.getBoolean("lcds", false)) {

            // add rate application card
            final View rateView = inflater.inflate(R.layout.rate_nabzebazaar, null);
            ((ImageView) rateView.findViewById(R.id.image)).setImageResource(R.drawable.ic_google_play_white);
            rateView.findViewById(R.id.image).setVisibility(
                    DeviceInfo.isApiAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? View.VISIBLE : View.GONE);

            // Opening the store page marks the prompt done and hides the card. If starting the
            // activity throws, a web store page is opened instead and lcds is left unset, so the
            // card can come back.
            rateView.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (DeviceInfo.isBazaarInstalled() && "G".equals("B")) {
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setData(Uri.parse("bazaar://details?id=com.selletia.nabzebazaar"));
                            intent.setPackage("com.farsitel.bazaar");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.selletia.nabzebazaar"));
                            intent.setPackage("com.android.vending");
                            startActivity(intent);
                        }

                        settingsPrefs.edit().putBoolean("lcds", true).apply();
                        rateView.setAnimation(getHideAnimation());
                        rateView.setVisibility(View.GONE);

                        NabzeBazaarApp.getInstance().getTracker().trackEvent("rateApp/now");

                    } catch (Exception e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(
                                "https://play.google.com/store/apps/details?id=com.selletia.nabzebazaar&hl=en"));
                        startActivity(intent);
                    }
                }
            });

            // The first branch stores double the spacing, so 7 becomes 14 and the card next shows
            // when the running count is a multiple of 14. The card is hidden without being marked
            // done.
            rateView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (launchCountInterval * 2 < Long.MAX_VALUE)
                        settingsPrefs.edit().putInt("lcit", launchCountInterval * 2).apply();
                    else
                       settingsPrefs.edit().putBoolean("lcds", true).apply();

                    rateView.setAnimation(getHideAnimation());
                    rateView.setVisibility(View.GONE);

                    NabzeBazaarApp.getInstance().getTracker().trackEvent("rateApp/later");
                }
            });
            // Cards are added before any bundle arrives, so they stay at the top of the scroller.
            scroller.addView(rateView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        /* Application invite request. */

        SharedPreferences settingsPrefs2 = NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Same scheme as the rate card, with separate keys: aic counts the calls, icit sets the
        // spacing (9 by default) and icds ends the prompt. Both counters advance on every call.
        long appInviteCount = settingsPrefs2.getLong("aic", 1L);
        final int appInviteCountInterval = settingsPrefs2.getInt("icit", 9);
        settingsPrefs2.edit().putLong("aic", appInviteCount + 1).apply();

        if ((appInviteCount % appInviteCountInterval == 0)
                && !settingsPrefs2.getBoolean("icds", false)) {

            // add invite application card
            final View inviteView = inflater.inflate(R.layout.invite_nabzebazaar, null);
            ((ImageView) inviteView.findViewById(R.id.image)).setImageResource(R.drawable.ic_logo_white);
            inviteView.findViewById(R.id.image).setVisibility(
                    DeviceInfo.isApiAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? View.VISIBLE : View.GONE);

            // Fills the intent of an AppInviteInvitation builder directly with the message and
            // deep-link extras, and checks the builder's email fields before starting it.
            inviteView.findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String title = getString(R.string.invite_friends);
                        AppInviteInvitation.IntentBuilder builder = new AppInviteInvitation.IntentBuilder(title);

                        CharSequence message = getString(R.string.invite_friends_message);
                        // A message longer than 100 characters throws, and the catch below turns
                        // that into the failure dialog.
                        if (message != null && message.length() > 100) {
                            throw new IllegalArgumentException(String.format("Message must be %d chars or less.", 100));
                        }
                        builder.intent.putExtra("com.google.android.gms.appinvite.MESSAGE", message);

                        Uri deepLink = Uri.parse("http://app.example/invite/done");
                        if (deepLink != null) {
                            builder.intent.putExtra("com.google.android.gms.appinvite.DEEP_LINK_URL", deepLink);
                        } else {
                            builder.intent.removeExtra("com.google.android.gms.appinvite.DEEP_LINK_URL");
                        }

                        // The email subject and HTML content must come together. A subject
                        // requires content, no data URI and no button text; content without a
                        // subject throws.
                        if (!TextUtils.isEmpty(builder.emailSubject)) {
                            Preconditions.checkNotNull(builder.emailHtmlContent,
                                    "Email html content must be set when email subject is set.");
                            Preconditions.checkState(
                                    builder.intent.getData() == null,
                                    "Custom image must not be set when email html content is set.");
                            Preconditions.checkState(
                                    TextUtils.isEmpty(builder.intent.getCharSequenceExtra("com.google.android.gms.appinvite.BUTTON_TEXT")),
                                    "Call to action text must not be set when email html content is set.");
                            builder.intent.putExtra("com.google.android.gms.appinvite.EMAIL_SUBJECT", builder.emailSubject);
                            builder.intent.putExtra("com.google.android.gms.appinvite.EMAIL_CONTENT", builder.emailHtmlContent);
                        } else if (!TextUtils.isEmpty(builder.emailHtmlContent)) {
                            throw new IllegalArgumentException("Email subject must be set when email html content is set.");
                        }

                        Intent intent = builder.intent;
                        // The intent is started from the activity, so the result goes to the
                        // activity's onActivityResult rather than to this fragment.
                        getActivity().startActivityForResult(intent, 67);
                    } catch (Exception e) {
                        DialogUtils.show(getActivity(), R.string.invitaion_faild_fpr_your_device);
                    }

                    // Runs after success and failure alike, so once the invite button is tapped
                    // the card is marked done and is not offered again.
                    settingsPrefs2.edit().putBoolean("icds", true).apply();
                    inviteView.setAnimation(getHideAnimation());
                    inviteView.setVisibility(View.GONE);

                    NabzeBazaarApp.getInstance().getTracker().trackEvent("inviteApp/now");
                }
            });

            // The same doubling as the rate card's cancel: 9 becomes 18.
            inviteView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appInviteCountInterval * 2 < Long.MAX_VALUE)
                        settingsPrefs2.edit().putInt("icit", appInviteCountInterval * 2).apply();
                    else
                        settingsPrefs2.edit().putBoolean("icds", true).apply();
                    inviteView.setAnimation(getHideAnimation());
                    inviteView.setVisibility(View.GONE);

                    NabzeBazaarApp.getInstance().getTracker().trackEvent("inviteApp/later");
                }
            });

            scroller.addView(inviteView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }


        /* Load products here. */

        page = 1;
        // A rebuild starts paging over from page 1 with the end flag cleared.
        reachedEnd = false;
        loadNextPage();

        // Sends the analytics event hint/home/0 through InstanceImagesFragment.showHint.
        InstanceImagesFragment.showHint("home", 0);
        ((BannerView) view.findViewById(R.id.banner)).requestBanner("home", 0);
    }

    /**
     * Requests the next page and appends its bundles to the scroller. The path ends with the
     * current page number, which is incremented once that page's bundles arrive: the first call
     * asks for 1 and, after its answer, the next for 2.
     */
    private void loadNextPage() {

        final LinearLayout scroller = (LinearLayout) getView().findViewById(R.id.scroller);
        // limit is the column count plus 2, as a string, so 3 columns give "5". The same limit and
        // the page size of 8 go both to BUNDLE_LIST.format and to the request constructor.
        final String limit = "" + (2 + getResources().getInteger(R.integer.bundle_column_count));

        // requested holds the page number at send time. If two bottom-of-scroll calls both ask for
        // page 2, the first answer moves page to 3, so the second answer no longer matches and is
        // dropped.
        final int requested = page;
        String path = ApiEndpoint.BUNDLE_LIST.format(limit, 8) + requested;

        JsonObjectRequest homeRequest = new JsonObjectRequest(
                ApiEndpoint.BUNDLE_LIST,
                path,
                new ResultHandler() {

                    @Override
                    public void deliverResponse(ApiEndpoint endpoint, Object response) {
                        // A response that arrives after the view is destroyed, or that is not for
                        // the next page (asked for before the scroller was rebuilt), is dropped.
                        if (getView() != null && requested == page) {
                            page++;
                            getView().findViewById(R.id.progress).setVisibility(View.GONE);

                            // Each page gets its own adapter, which serves only to build row
                            // views; those views are appended straight to the scroller.
                            BundleAdapter adapter = new BundleAdapter(activity);
                            adapter.listener = HomeFragment.this;
                            adapter.setCallerName("Home");
                            adapter.loadBundles((JSONObject)response);
                            for (int i = 0; i < adapter.getCount(); i++) {
                                scroller.addView(adapter.getView(i, null, null));
                            }

                            // A page with fewer than 8 bundles, the requested page size, is taken
                            // to be the last one.
                            if (adapter.getCount() < 8) {
                                reachedEnd = true;
                            }
                        }
                    }

                    @Override
                    public void deliverError(ApiEndpoint endpoint, VolleyError error) {
                        // An error hides the first-load progress and is passed to onRequestError
                        // with BUNDLE_LIST, which sets the home feedback message.
                        if (getView() != null) {
                            getView().findViewById(R.id.progress).setVisibility(View.GONE);
                            onRequestError(error, ApiEndpoint.BUNDLE_LIST);
                        }
                    }
                },
                limit,
                8);

        addRequestId(homeRequest.hashCode());
        RequestManager.getInstance().addRequest(homeRequest);
    }

    @Override
    public void onRequestStart(ApiEndpoint endpoint) {
        super.onRequestStart(endpoint);
        // Every started request shows the pagination spinner; onRequestLoaded and onRequestEmpty
        // hide it again.
        getView().findViewById(R.id.pagination_loading).setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestEmpty(ApiEndpoint endpoint) {
        if (getView() != null) {
            getView().findViewById(R.id.pagination_loading).setVisibility(View.GONE);
            // Once items have loaded, later empty answers skip the base handling. Nothing in this class
            // clears paginationStopped.
            if (!paginationStopped)
                super.onRequestEmpty(endpoint);
        }
    }

    @Override
    public void onRequestLoaded(ApiEndpoint endpoint) {
        super.onRequestLoaded(endpoint);
        paginationStopped = true;
        if (getView() != null) {
            getView().findViewById(R.id.pagination_loading).setVisibility(View.GONE);
            if (endpoint == ApiEndpoint.BUNDLE_LIST) {
            }
        }
    }

    @Override
    public void onRequestError(VolleyError error, ApiEndpoint endpoint) {
        // The base error handling runs only while the view exists; for BUNDLE_LIST the feedback
        // view then gets the home message.
        if (getView() != null) {
            super.onRequestError(error, endpoint);
            if (endpoint == ApiEndpoint.BUNDLE_LIST) {
                feedbackView.setFeedbackMessage(getString(R.string.feedback_message_home));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the screen from page 1, so the limit is recomputed from bundle_column_count
        // under the new configuration.
        loadContent();
    }

    @Override
    protected String getScreenPath() {
        return "/Home";
    }

    @Override
    public ToolbarAction[] getToolbarActions() {
        return new ToolbarAction[] { ToolbarAction.ACTION_SEARCH };
    }

    @Override
    public void onScrolledToBottom() {
        // Does nothing once reachedEnd is set or the view is gone; otherwise the spinner is shown
        // before the request is sent.
        if (getView() != null && !reachedEnd) {
            getView().findViewById(R.id.pagination_loading).setVisibility(View.VISIBLE);
            loadNextPage();
        }
    }

    @Override
    public void scrollToTop() {
        if (getView() != null) {
            NabzeBazaarScrollView view = (NabzeBazaarScrollView) getView().findViewById(R.id.scrollView1);
            view.smoothScrollTo(0, 0);
        }
    }
}
