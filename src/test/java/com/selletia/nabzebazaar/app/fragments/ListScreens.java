/*
 * Base class for the list-screen tests. Before each test it loads the category tree through the
 * app's own request path. It then provides helpers that open MainActivity with a link or intent,
 * return the fragment the current page shows, and read a ListView row by row. Row helpers skip the
 * header and footer views and bind each row with getView, so the tests read titles and trigger
 * further page loads the same way. Recursive helpers collect a view tree's text or find a view by
 * class or exact text; the rest tap popup menu items, store an account and return the next started
 * intent.
 */
package com.selletia.nabzebazaar.app.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.selletia.account.AccountData;
import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.MainActivity;
import com.selletia.nabzebazaar.data.CategoryListHandler;
import com.selletia.nabzebazaar.data.NabzDatabaseHelper;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.request.JsonObjectRequest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/** Helpers for the list tests: the category table as the start-up fills it, and what a list shows. */
public abstract class ListScreens extends AppTestBase {

    @Before
    public void loadCategoryTree() throws Exception {
        // Queues the category-tree fetch with CategoryListHandler. The wait below holds every test
        // back until the categories table has exactly 10 rows, so screens opened later find their
        // categories.
        RequestManager.getInstance().addRequest(new JsonObjectRequest(ApiEndpoint.CATEGORIES_TREE,
                ApiEndpoint.CATEGORIES_TREE.getUrl(), new CategoryListHandler()));
        waitFor(() -> DatabaseUtils.queryNumEntries(NabzDatabaseHelper.getInstance().getReadableDatabase(),
                NabzDatabaseHelper.TABLE_CATEGORIES) == 10);
    }

    /** The main screen after a link or extras reached it (it is single-task: they come as new intents). */
    protected static MainActivity openMain(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class).setup().newIntent(intent).get();
    }

    protected static MainActivity openMain(String link) {
        return openMain(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @SuppressWarnings("unchecked")
    protected static <F> F shown(MainActivity main) {
        // Idling the main looper first runs posted work, fragment transactions included, so the
        // content frame holds the fragment for the latest intent. The cast is unchecked, so a
        // wrong F fails only where the caller uses the result.
        shadowOf(Looper.getMainLooper()).idle();
        return (F) main.pagerAdapter.fragments[main.currentPage].getChildFragmentManager()
                .findFragmentById(R.id.content_frame);
    }

    protected static ListView list(View root) {
        return root.findViewById(R.id.listView);
    }

    /** The product titles of the list's rows, binding each row as scrolling to it would. */
    protected static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // Starts past the header views and stops before the footer views. A null adapter gives an
        // empty list, and rows without a textView1 are skipped.
        for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
            TextView title = a.getView(i, null, list).findViewById(R.id.textView1);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    protected static View row(ListView list, int index) {
        // Index 0 is the first row after the headers; with two headers it reads adapter position
        // 2.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    /** Every text in the view and its children. */
    protected static String text(View v) {
        // A TextView adds its text and a newline, a ViewGroup concatenates its children depth
        // first, and any other view adds nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The first view of the class in the tree, depth first. */
    protected static <V extends View> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    /** The text view showing exactly this text. */
    protected static TextView withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    protected static String headerText(ListView list) {
        StringBuilder b = new StringBuilder();
        // Header views occupy adapter positions 0 to count-1, so each header is rebuilt through
        // getView rather than read from the screen.
        for (int i = 0; i < list.getHeaderViewsCount(); i++) b.append(text(list.getAdapter().getView(i, null, list)));
        return b.toString();
    }

    /** Taps an item of the popup menu last shown. */
    protected static void choose(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's click listener directly with the item found by id, so the menu does not
        // need to be on screen.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    /** Signs in as the server's user sara (the token is what login stores). */
    protected static void signIn() {
        AccountData.Builder b = new AccountData.Builder();
        b.authToken = "tok-sara-0001";
        b.email = "sara@example.com";
        b.fullName = "سارا";
        AccountStorage.saveAccount(b.build());
    }

    /** The main screen's profile tab. */
    protected static ProfileFragment profileTab(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0, false);
        return shown(main);
    }

    protected static Intent started(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each call gives the next start
        // and null once none is left. The looper is idled first so that starts posted by click
        // handlers are recorded.
        return shadowOf(activity).getNextStartedActivity();
    }
}
