package com.selletia.nabzebazaar.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.selletia.account.AccountData;
import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.data.FavoritesDatabase;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class ProductPageTest extends PageTestBase {

    static ActivityController<ProductActivity> open(String link) {
        // setup() runs create, start and resume, so the activity has begun loading once this
        // returns.
        return Robolectric.buildActivity(ProductActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    }

    static ViewPager pager(Activity a) {
        return a.findViewById(R.id.pager);
    }

    static List<String> dialogTexts() {
        // Reads the newest dialog shown; if no dialog was shown, getLatestDialog returns null and
        // this call fails.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void productLinkShowsHeaderTabsAndOffers() throws Exception {
        ProductActivity a = open("nabz://product?id=101").get();
        // Index 3 is the offers tab; pageList waits until that fragment has its view, but its rows
        // can still arrive later.
        ListView offers = pageList(pager(a), 3);
        waitFor(() -> rows(offers).size() >= 3);

        assertEquals(Arrays.asList("نظرات", "بررسی‌ها", "مشخصات", "قیمت‌ها"), tabTitles(pager(a)));
        assertEquals(3, pager(a).getCurrentItem());
        assertEquals("Nova S21 128GB", ((android.widget.TextView) a.findViewById(R.id.productTitle)).getText().toString());
        // The bracketed figure is read from textView3 as displayed, in Persian digits.
        assertEquals("(۱۲)", ((android.widget.TextView) a.findViewById(R.id.textView3)).getText().toString());
        List<List<String>> rows = rows(offers);
        // one card per shop: badge, price in toman, last update
        assertEquals(Arrays.asList("Techno Kala", "۹,۵۰۰,۰۰۰ تومان", "۸ ساعت پیش", "خرید از سایت"), rows.get(0));
        assertEquals(Arrays.asList("بازار نور", "۹,۷۸۰,۰۰۰ تومان", "۱۹ ساعت پیش", "خرید از سایت"), rows.get(1));
        assertEquals("۱۰,۰۷۰,۰۰۰ تومان", rows.get(2).get(1));
        // below the offers, the classified posts start with their card
        assertEquals(Arrays.asList("نمایش آگهی‌های نزدیک من"), rows.get(rows.size() - 1));
    }

    @Test
    public void locationButtonListsThePostsWithTheirPrices() throws Exception {
        // Coarse location is granted before the activity exists, so the button's tap can lead
        // straight to the location settings request checked below.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ProductActivity a = open("nabz://product?id=101").get();
        ListView offers = pageList(pager(a), 3);
        waitFor(() -> rows(offers).size() >= 5);

        row(offers, "نمایش آگهی‌های نزدیک من").findViewById(R.id.divar_search_btn).performClick();
        // The settings screen is started for a result, so it is found in the for-result queue
        // rather than with started().
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // Returning RESULT_OK as if the user came back from settings is what triggers loading of
        // the posts the next wait looks for.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_OK, null);
        waitFor(() -> rows(offers).toString().contains("Nova S21, used 3 months"));

        List<List<String>> rows = rows(offers);
        // The posts must be consecutive rows, followed by the search card. The next checks use
        // offsets from the first post's position in rows().
        int first = rows.indexOf(texts(row(offers, "Nova S21, used 3 months")));
        assertTrue(rows.get(first).containsAll(Arrays.asList("۹,۸۰۰,۰۰۰ تومان", "Tehran, Vanak، ۲ ساعت پیش")));
        assertTrue(rows.get(first + 1).containsAll(Arrays.asList("Nova S21 like new", "توافقی")));
        assertTrue(rows.get(first + 2).containsAll(Arrays.asList("Nova S21 swap for laptop", "معاوضه")));
        assertTrue(rows.get(first + 3).contains("جستجو در دیوار"));

        // the search asks the other app for the product's name as it reads
        row(offers, "جستجو در دیوار").findViewById(R.id.divar_search_btn).performClick();
        // The q parameter carries the product's full title, the same text the header shows.
        assertEquals("Nova S21 128GB", started(a).getData().getQueryParameter("q"));
    }

    @Test
    public void detailsTabShowsImagesAndSpecs() throws Exception {
        ProductActivity a = open("nabz://product?id=101").get();
        pager(a).setCurrentItem(2);
        // The specs tab is selected first, then its list is awaited before its rows load.
        ListView specs = pageList(pager(a), 2);
        waitFor(() -> rows(specs).toString().contains("Weight"));

        // the header holds the first two rows of thumbnails (the three offers have 1 + 2 + 3 images)
        android.view.ViewGroup images = specs.getAdapter().getView(1, null, specs).findViewById(R.id.imagesContainer);
        assertEquals(2, images.getChildCount());
        List<List<String>> rows = rows(specs);
        // rows() skips rows without text, so index 1 here need not be adapter position 1, which
        // held the thumbnails above.
        assertEquals(Arrays.asList("Body"), rows.get(1));
        assertEquals(Arrays.asList("Weight", "263 g"), rows.get(2));
        assertTrue(rows.contains(Arrays.asList("Display")));
        assertTrue(rows.contains(Arrays.asList("RAM", "12GB")));
    }

    @Test
    public void reviewsTabListsReviewsThenVideosAndOpensAVideo() throws Exception {
        ProductActivity a = open("nabz://product?id=101").get();
        pager(a).setCurrentItem(1);
        ListView list = pageList(pager(a), 1);
        waitFor(() -> rows(list).toString().contains("Nova S21 128GB camera test"));

        List<List<String>> rows = rows(list);
        assertEquals(Arrays.asList("Review of Nova S21 128GB", "Gadget Mag"), rows.get(0));
        assertEquals(Arrays.asList("Nova S21 128GB: one month later", "بلاگ فناوری"), rows.get(1));
        assertEquals(Arrays.asList("Unboxing Nova S21 128GB", "Tech Channel"), rows.get(2));

        // Tapping a video row starts a video link whose query carries the video address in u, its
        // source in p and its title in t.
        row(list, "Unboxing Nova S21 128GB").performClick();
        Uri link = started(a).getData();
        assertEquals("video", link.getHost());
        assertEquals("https://www.aparat.com/v/vRpYzdc", link.getQueryParameter("u"));
        assertEquals("aparat", link.getQueryParameter("p"));
        assertEquals("Unboxing Nova S21 128GB", link.getQueryParameter("t"));
    }

    @Test
    public void bookmarkAddsAndRemovesTheFavorite() throws Exception {
        ProductActivity a = open("nabz://product?id=101").get();
        pageList(pager(a), 3);
        // The bookmark action's view is taken from the toolbar's map of action views.
        ImageView star = (ImageView) a.toolbar.actionViews.get(ToolbarAction.ACTION_BOOKMARK);

        // signed out: asked to sign in, nothing sent
        star.performClick();
        assertTrue(dialogTexts().contains(a.getString(R.string.login_to_add_favorites)));

        AccountData.Builder account = new AccountData.Builder();
        account.authToken = "tok-sara-0001";
        account.email = "sara@example.com";
        // Saving an account with a token counts as signed in for the next tap, which then adds the
        // favorite instead of showing the sign-in dialog.
        AccountStorage.saveAccount(account.build());
        star.performClick();
        // The favorite is written asynchronously, so the wait is on the database rather than on
        // the toast.
        waitFor(() -> FavoritesDatabase.getInstance().isFavorite(101));
        assertEquals(a.getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());
        // The star's drawable is checked by the resource it was created from: filled after adding,
        // outline after removing.
        assertEquals(R.drawable.ic_action_toggle_star, shadowOf(star.getDrawable()).getCreatedFromResId());

        star.performClick();
        waitFor(() -> !FavoritesDatabase.getInstance().isFavorite(101));
        assertEquals(a.getString(R.string.removed_from_favorites), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_action_toggle_star_outline, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareSendsTheProductToTheChosenApp() throws Exception {
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "org.example.messenger";
        messenger.activityInfo.name = "org.example.messenger.Share";
        messenger.nonLocalizedLabel = "Messenger";
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Registering a ResolveInfo for text/plain ACTION_SEND gives the share dialog one target
        // app, found below by its label.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, messenger);
        ProductActivity a = open("nabz://product?id=101").get();
        pageList(pager(a), 3);

        a.toolbar.actionViews.get(ToolbarAction.ACTION_SHARE).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The share dialog's target list is the first ListView in its decor view.
        ListView targets = (ListView) findList(dialog.getWindow().getDecorView());
        row(targets, "Messenger").performClick();

        Intent shared = started(a);
        // The chosen target is set as an explicit component on the sent intent, and the text
        // includes the product title.
        assertEquals(new ComponentName("org.example.messenger", "org.example.messenger.Share"), shared.getComponent());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Nova S21 128GB"));
    }

    /**
     * Depth-first search that returns v itself if it is a ListView, otherwise the first ListView
     * among its descendants, or null when there is none.
     */
    private static android.view.View findList(android.view.View v) {
        if (v instanceof ListView) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void webLinksResolveTheirHashAndUnknownProductsClose() throws Exception {
        // The web link's path segment identifies the product; it must resolve to product 101
        // before the header shows its title.
        ProductActivity a = open("https://market.example/product/pf8Wcsd/nova-s21").get();
        waitFor(() -> pager(a).getAdapter() != null);
        assertEquals("Nova S21 128GB", ((android.widget.TextView) a.findViewById(R.id.productTitle)).getText().toString());

        ProductActivity unknownHash = open("https://short.example/p/zzzzzzz").get();
        // A short link whose segment matches no product makes the activity finish.
        waitFor(unknownHash::isFinishing);

        ProductActivity unknownId = open("nabz://product?id=999").get();
        waitFor(unknownId::isFinishing);
        // Only the last case's toast is checked, since the latest toast replaces the earlier ones.
        assertEquals(a.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWebLinkThatCannotBeResolvedSaysSoAndCloses() throws Exception {
        // With the server stopped, resolving the short link fails, which must lead to the error
        // toast and finishing.
        server.stop();
        server = null;
        ProductActivity a = open("https://short.example/p/pf8Wcsd").get();
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offersWithoutPriceAreMarkedUnavailable() throws Exception {
        ListView list = offers("nabz://product?id=125", 3);
        // The list's context is taken to be the hosting activity so that started() can read what
        // it launches.
        Activity a = (Activity) list.getContext();
        android.view.View card = row(list, "Techno Kala");
        assertTrue(texts(card).contains("ناموجود"));
        // An offer without a price has its container at exactly half opacity (delta 0).
        assertEquals(0.5f, card.findViewById(R.id.mainContainer).getAlpha(), 0f);
        card.findViewById(R.id.textView4).performClick();
        Intent history = started(a);
        assertEquals(BrowseActivity.class.getName(), history.getComponent().getClassName());
        // Tapping textView4 opens BrowseActivity, with EFN set to one less than FRAGMENT_HISTORY.
        assertEquals(com.selletia.nabzebazaar.data.AppConstants.FRAGMENT_HISTORY - 1, history.getIntExtra("EFN", -1));
    }

    private static ListView offers(String link, int count) throws Exception {
        ProductActivity a = open(link).get();
        waitFor(() -> pager(a).getAdapter() != null);
        // The last tab is found from the adapter count, so the helper works however many tabs a
        // product has.
        ListView list = pageList(pager(a), pager(a).getAdapter().getCount() - 1);
        waitFor(() -> rows(list).size() >= count);
        return list;
    }

    @Test
    public void pricesShowInTomanOrDollarsWithTheirDiscount() throws Exception {
        // rial amounts are shown in toman (a tenth), the old price struck through, the discount as a label
        android.view.View discounted = row(offers("nabz://product?id=119", 3), "Techno Kala");
        assertEquals("۱۱,۳۴۰,۰۰۰ تومان", ((android.widget.TextView) discounted.findViewById(R.id.textView2)).getText().toString().trim());
        android.widget.TextView old = discounted.findViewById(R.id.textView6);
        assertEquals("۱۲,۶۰۰,۰۰۰ تومان", old.getText().toString().trim());
        // Exactly one StrikethroughSpan must cover the old price; the cast assumes the text is
        // Spanned.
        assertEquals(1, ((android.text.Spanned) old.getText()).getSpans(0, old.length(), android.text.style.StrikethroughSpan.class).length);
        assertEquals("۱۰٪", ((android.widget.TextView) discounted.findViewById(R.id.featured)).getText().toString());

        // dollars are kept as they are; a featured offer says so
        android.view.View dollars = row(offers("nabz://product?id=128", 3), "Techno Kala");
        assertEquals("۱,۲۹۹ دلار", ((android.widget.TextView) dollars.findViewById(R.id.textView2)).getText().toString().trim());
        // With no discount the old price view is GONE rather than empty.
        assertEquals(android.view.View.GONE, dollars.findViewById(R.id.textView6).getVisibility());
        assertEquals("پیشنهاد\nویژه", ((android.widget.TextView) dollars.findViewById(R.id.featured)).getText().toString());
    }

    @Test
    public void aCardRecycledFromAFeaturedOfferForADiscountedOneLosesTheFeaturedLook() throws Exception {
        ListView list = offers("nabz://product?id=110", 3);
        android.widget.ListAdapter adapter = list.getAdapter();
        // Positions are found by text: the featured label and the discount label. If several rows
        // match, the last one is used.
        int featured = -1, discounted = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            List<String> texts = texts(adapter.getView(i, null, list));
            if (texts.contains("پیشنهاد\nویژه")) featured = i;
            if (texts.contains("۱۰٪")) discounted = i;
        }
        // The featured card is passed as convertView for the discounted position, so the adapter
        // must reset the background on a recycled card rather than keep the featured look.
        android.view.View card = adapter.getView(discounted, adapter.getView(featured, null, list), list);
        assertEquals(R.drawable.card_bg, shadowOf(card.findViewById(R.id.cardContainer).getBackground()).getCreatedFromResId());
    }

    @Test
    public void recreatedPageShowsItsTabsAgain() throws Exception {
        ActivityController<ProductActivity> controller = open("nabz://product?id=101");
        pageList(pager(controller.get()), 3);

        // recreate() destroys the activity and builds a new one, as on a configuration change. The
        // new instance must rebuild all four tabs and not finish.
        controller.recreate();
        ListView offers = pageList(pager(controller.get()), 3);
        waitFor(() -> rows(offers).size() >= 3);
        assertEquals(4, pager(controller.get()).getAdapter().getCount());
        assertFalse(controller.get().isFinishing());
    }
}
