/*
 * Shared base for the product page tests: each test begins with the splash screen already
 * finished, and static helpers read what the screens show. texts() and collect() gather visible
 * text from a view tree. rowViews(), rows() and row() apply this to each adapter row of a
 * ListView. pageList() waits for a pager tab's fragment view and returns its list, and started()
 * waits for the next activity an Activity launches.
 */
package com.selletia.nabzebazaar.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.widget.TabPagerAdapter;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Product and offer pages: the app is started first, as the splash screen loads the shops and categories. */
public abstract class PageTestBase extends AppTestBase {

    @Before
    public void startApp() throws Exception {
        // setup() takes the splash activity through create, start and resume, so its loading
        // begins here.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starting another activity is taken as the sign that loading is done, so no
        // page test runs against empty data.
        waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
    }

    /** Visible texts under v, depth first. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // INVISIBLE and GONE views end the walk here, so nothing under a hidden parent is
        // collected, even if the child itself is visible.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons are TextView subclasses, so button labels count too; empty texts are skipped and
        // the rest are trimmed.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Each row of the list as scrolling through it shows it (rows without text left out). */
    public static List<View> rowViews(ListView list) {
        List<View> out = new ArrayList<>();
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time; the row is never
            // attached to the list, but click listeners on it still run.
            View row = list.getAdapter().getView(i, null, list);
            // Rows without text are dropped, so an index into this result can differ from the
            // adapter position of the same row.
            if (!texts(row).isEmpty()) out.add(row);
        }
        return out;
    }

    public static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        for (View row : rowViews(list)) out.add(texts(row));
        return out;
    }

    /** The list of the pager's page, once it exists. */
    public static ListView pageList(ViewPager pager, int position) throws InterruptedException {
        // The adapter check comes first because pageView casts and reads the adapter; the
        // fragment's view stays null until the fragment has created it.
        waitFor(() -> pager.getAdapter() != null && pageView(pager, position) != null);
        return pageView(pager, position).findViewById(com.selletia.nabzebazaar.R.id.listView);
    }

    private static View pageView(ViewPager pager, int position) {
        Fragment f = ((TabPagerAdapter) pager.getAdapter()).getFragmentAt(position);
        return f == null ? null : f.getView();
    }

    public static List<String> tabTitles(ViewPager pager) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) out.add(pager.getAdapter().getPageTitle(i).toString());
        return out;
    }

    /** The row whose texts contain text. */
    public static View row(ListView list, String text) {
        for (View row : rowViews(list)) if (texts(row).contains(text)) return row;
        // The message lists every row's texts, so a failed lookup shows what the list held
        // instead.
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    public static Intent started(android.app.Activity a) throws InterruptedException {
        // A one-slot array lets the lambda store the intent it found.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so the intent seen by
        // the successful check is kept rather than fetched again.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }
}
