/*
 * A lazily created singleton that refreshes the sources table from the server. load() sends the
 * last saved "shash" as a "?hash=" query and passes itself as the result handler. deliverResponse
 * handles the reply in one of three ways. A reply with no hash broadcasts a no-change status. A
 * repeated hash returns silently. A new hash replaces every row in one transaction, saves the hash
 * and broadcasts success. Each broadcast is local with action "AMU" and "EMI" set to "EMS", and
 * failures also carry a VolleyError in "EMUE".
 */
package com.selletia.nabzebazaar.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.model.SourceRepository;
import com.selletia.nabzebazaar.model.server.SourceListResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;

/**
 * A class to load source list from server.
 */
public final class SourceListLoader implements ResultHandler {

    private String requestUrl;
    /**
     * Holds the writable database only while deliverResponse writes; it is closed in the finally
     * block.
     */
    private SQLiteDatabase database = null;
    private final NabzDatabaseHelper dbHelper = NabzDatabaseHelper.getInstance();
    private String hash;
    private static SourceListLoader instance;

    private SourceListLoader() {
    }

    /**
     * Lazy creation without synchronization, so it assumes callers on a single thread.
     */
    public static SourceListLoader getInstance() {
        if (instance == null) {
            instance = new SourceListLoader();
        }
        return instance;
    }

    public void load() {
        // Defaults to "", so a first run, or a run after StorageUtils.clearCache, sends the bare
        // URL without "?hash=".
        hash = NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("shash", "");
        requestUrl =  ApiEndpoint.SOURCE_LIST.getUrl() + (TextUtils.isEmpty(hash) ? "" : "?hash=" + hash);

        JsonObjectRequest sourceListRequest = new JsonObjectRequest(ApiEndpoint.SOURCE_LIST, requestUrl, this);
        RequestManager.getInstance().addRequest(sourceListRequest);
    }

    private static void sendErrorBroadcast(VolleyError error) {
        Intent intent = new Intent();
        intent.setAction("AMU");
        intent.putExtra("EMI", "EMS");
        intent.putExtra("EMUS", "EMUSF");
        intent.putExtra("EMUE", error);
        LocalBroadcastManager.getInstance(NabzeBazaarApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void deliverResponse(ApiEndpoint endpoint, Object response) {
        Gson gson = new Gson();
        SourceListResponse sourceListResponse = gson.fromJson(response.toString(), SourceListResponse.class);
        // A reply that does not parse, or has no hash, gives the no-change status "EMUSNC" rather
        // than a failure.
        if (sourceListResponse == null || sourceListResponse.hash == null) {
            Intent intent = new Intent();
            intent.setAction("AMU");
            intent.putExtra("EMI", "EMS");
            intent.putExtra("EMUS", "EMUSNC");
            LocalBroadcastManager.getInstance(NabzeBazaarApp.getInstance()).sendBroadcast(intent);
            return;
        }

        // if source list has changed
        if (!sourceListResponse.hash.equals(this.hash)) {
            this.hash = sourceListResponse.hash;
        } else {
            // A hash equal to the current one ends here with no broadcast, unlike the null case
            // above.
            return;
        }

        database = dbHelper.getWritableDatabase();
        // The delete runs inside the transaction, so a failed insert rolls it back with the rest.
        database.beginTransaction();
        try {
            database.delete(NabzDatabaseHelper.TABLE_SOURCES, null, null);
            // A null list throws inside the try. The catch then broadcasts a failure, and the
            // rollback keeps the old rows.
            for (SourceListResponse.SourceResponse source : sourceListResponse.list) {
                ContentValues values = SourceRepository.toContentValues(source);
                database.insert(NabzDatabaseHelper.TABLE_SOURCES, null, values);
            }

            database.setTransactionSuccessful();
            // The preference is written synchronously with commit, before endTransaction actually
            // commits the rows in finally.
            NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                    .putString("shash", hash).commit();
            Intent intent = new Intent();
            intent.setAction("AMU");
            intent.putExtra("EMI", "EMS");
            intent.putExtra("EMUS", "EMUSS");
            LocalBroadcastManager.getInstance(NabzeBazaarApp.getInstance()).sendBroadcast(intent);
        } catch (Exception e) {
            // Write failures are reported with an empty VolleyError, so listeners cannot tell them
            // apart by the error contents.
            VolleyError error = new VolleyError();
            sendErrorBroadcast(error);
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise it
            // rolls back, restoring the deleted rows.
            database.endTransaction();
            database.close();
        }
    }

    @Override
    public void deliverError(ApiEndpoint endpoint, VolleyError error) {
        // Network errors are forwarded unchanged in the failure broadcast.
        sendErrorBroadcast(error);
    }
}
