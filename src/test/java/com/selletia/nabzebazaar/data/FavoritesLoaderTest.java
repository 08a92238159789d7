/*
 * Each test signs in, starts SplashActivity and polls the favorites table until it matches the
 * server's list. Rows only found locally are dropped, and lists spanning several pages are stored
 * in full. A sync that failed while offline does not stop the next one from replacing the table.
 */
package com.selletia.nabzebazaar.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.SplashActivity;
import com.selletia.nabzebazaar.app.fragments.ListScreens;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local favorites table, synced from the server each time a screen of a signed-in user opens. */
public class FavoritesLoaderTest extends ListScreens {

    /**
     * Reads the ids in ascending order so the result compares directly with a list;
     * try-with-resources closes the cursor even if a read throws.
     */
    private static List<Integer> favorites() {
        List<Integer> ids = new ArrayList<>();
        try (android.database.Cursor c = FavoritesDatabase.getInstance().getReadableDatabase()
                .rawQuery("SELECT id FROM favorites ORDER BY id", null)) {
            while (c.moveToNext()) ids.add(c.getInt(0));
        }
        return ids;
    }

    private static SplashActivity startApp() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void appStartReplacesTheTableWithTheServersFavorites() throws Exception {
        signIn();
        // Id 999 exists only locally; its absence after the sync shows the table is replaced, not
        // merged.
        FavoritesDatabase.getInstance().getWritableDatabase().execSQL("INSERT INTO favorites (id) VALUES (999)");

        startApp();

        waitFor(() -> favorites().equals(Arrays.asList(101, 113)));
        assertEquals(true, FavoritesDatabase.getInstance().isFavorite(113));
    }

    @Test
    public void favoritesOverSeveralPagesAreAllKept() throws Exception {
        signIn();
        for (int id = 102; id <= 128; id++) {
            // Each request favors one more product for the signed-in token. The ids 102 to 128 are
            // 27 products, 113 among them, so with 101 and 113 already favored the account holds
            // 28.
            try (InputStream in = new URL(server.baseUrl() + "user/favorite?token=tok-sara-0001&product=" + id).openStream()) {
                in.readAllBytes();
            }
        }

        startApp();

        // 28 favorites: a full page of 24, then 4
        waitFor(() -> favorites().size() == 28);
    }

    @Test
    public void aFailedSyncDoesNotSpoilTheNextOne() throws Exception {
        signIn();
        FavoritesDatabase.getInstance().getWritableDatabase().execSQL("INSERT INTO favorites (id) VALUES (999)");
        // With the server stopped the first startup fails and shows its retry view, and the local
        // row 999 stays.
        server.stop();
        SplashActivity offline = startApp();
        waitFor(() -> offline.findViewById(R.id.retryView1).getVisibility() == View.VISIBLE);
        // The pause and the idle let late callbacks of the failed sync run out before a new server
        // starts, so they cannot touch the next sync.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        server = startServer();
        startApp();

        waitFor(() -> favorites().equals(Arrays.asList(101, 113)));
    }
}
