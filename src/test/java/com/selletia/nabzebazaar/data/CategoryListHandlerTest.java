/*
 * Tests how CategoryListHandler stores the tree from the categories endpoint. A tree arrives with
 * a hash, is written to the categories table, and the hash is saved under "chash"; each delivery
 * broadcasts a status on the local "AMU" action. Delivering the same hash again reports "EMUSNC"
 * and leaves the table untouched. A new hash that comes without its tree leaves the old rows in
 * place.
 */
package com.selletia.nabzebazaar.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.network.ApiEndpoint;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryListHandlerTest extends AppTestBase {

    @Test
    public void theSameTreeAgainIsReportedUnchangedAndNotRewritten() throws Exception {
        final List<String> statuses = new ArrayList<>();
        // The receiver records each "EMUS" extra in arrival order; local broadcasts reach it
        // through the main looper, which is why the looper is idled before the statuses are
        // compared.
        LocalBroadcastManager.getInstance(NabzeBazaarApp.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra("EMUS"));
            }
        }, new IntentFilter("AMU"));
        JSONObject tree = new JSONObject("{\"hash\":\"h1\",\"tree\":[{\"id\":1,\"slug\":\"a\",\"name\":\"A\","
                + "\"categories\":[{\"id\":2,\"slug\":\"b\",\"name\":\"B\"}]}]}");
        CategoryListHandler handler = new CategoryListHandler();

        handler.deliverResponse(ApiEndpoint.CATEGORIES_TREE, tree);
        // Renaming a row behind the handler shows whether the second delivery rewrites the table:
        // a rewrite would put "B" back in place of "kept".
        NabzDatabaseHelper.getInstance().getWritableDatabase().execSQL("UPDATE categories SET name = 'kept' WHERE id = 2");
        handler.deliverResponse(ApiEndpoint.CATEGORIES_TREE, tree);
        shadowOf(Looper.getMainLooper()).idle();

        // The first delivery reports "EMUSS", the unchanged repeat "EMUSNC", and nothing else is
        // sent.
        assertEquals(Arrays.asList("EMUSS", "EMUSNC"), statuses);
        assertEquals("kept", DatabaseUtils.stringForQuery(NabzDatabaseHelper.getInstance().getReadableDatabase(),
                "SELECT name FROM categories WHERE id = 2", null));
        assertEquals("h1", NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0).getString("chash", null));
    }

    @Test
    public void aNewTreeThatCannotBeWrittenKeepsTheOldOne() throws Exception {
        CategoryListHandler handler = new CategoryListHandler();
        // The first tree holds a single category, id 1, with no children, so one row is expected
        // to survive.
        handler.deliverResponse(ApiEndpoint.CATEGORIES_TREE, new JSONObject("{\"hash\":\"h1\",\"tree\":[{\"id\":1,\"slug\":\"a\",\"name\":\"A\"}]}"));
        // a new hash without its tree
        handler.deliverResponse(ApiEndpoint.CATEGORIES_TREE, new JSONObject("{\"hash\":\"h2\"}"));

        // Still one row: the failed write of the hash-only response did not clear the tree already
        // stored.
        assertEquals(1, DatabaseUtils.queryNumEntries(NabzDatabaseHelper.getInstance().getReadableDatabase(), "categories"));
    }
}
