package com.selletia.nabzebazaar.data;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.model.server.CategoryListResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.ResultHandler;

/**
 * A class to handle category list response from server.
 */
public final class CategoryListHandler implements ResultHandler {

    private final NabzDatabaseHelper dbHelper = NabzDatabaseHelper.getInstance();
    /**
     * Last applied hash, kept in memory only and set once the tree is written; it starts null, so
     * the first valid response is always written.
     */
    public String hash;
    /** The "?hash=" part of the request url, or "" for a first load. */
    public String hashQuery;
    public static CategoryListHandler instance;

    private static void sendErrorBroadcast(VolleyError error) {
        Intent intent = new Intent();
        intent.setAction("AMU");
        intent.putExtra("EMI", "EMC");
        intent.putExtra("EMUS", "EMUSF");
        intent.putExtra("EMUE", error);
        LocalBroadcastManager.getInstance(NabzeBazaarApp.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void deliverResponse(ApiEndpoint endpoint, Object response) {
        Gson gson = new Gson();
        CategoryListResponse categoryListResponse = gson.fromJson(response.toString(), CategoryListResponse.class);
        // A response with no hash, or with the hash already applied, is broadcast with the
        // no-change status, not as a failure.
        if (categoryListResponse == null || categoryListResponse.hash == null
                || categoryListResponse.hash.equals(this.hash)) {
            Intent intent = new Intent();
            intent.setAction("AMU");
            intent.putExtra("EMI", "EMC");
            intent.putExtra("EMUS", "EMUSNC");
            LocalBroadcastManager.getInstance(NabzeBazaarApp.getInstance()).sendBroadcast(intent);
            return;
        }

        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // The delete runs inside the transaction, so a failed insert rolls it back with the rest.
        writableDatabase.beginTransaction();
        try {
            writableDatabase.delete(NabzDatabaseHelper.TABLE_CATEGORIES, null, null);
            for (CategoryListResponse.CategoryResponse category
                : categoryListResponse.tree) {
                // Each root category starts at depth 0.
                CategoryListResponse.CategoryResponse.insertWithChildren(
                        writableDatabase, category, 0
                );
            }
            writableDatabase.setTransactionSuccessful();
            this.hash = categoryListResponse.hash;

            // The hash is saved only after the transaction is marked successful; the data itself
            // is committed in endTransaction.
            NabzeBazaarApp.getInstance()
                .getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("chash", hash).apply();

            Intent intent = new Intent();
            intent.setAction("AMU");
            intent.putExtra("EMI", "EMC");
            intent.putExtra("EMUS", "EMUSS");
            LocalBroadcastManager.getInstance(NabzeBazaarApp.getInstance()).sendBroadcast(intent);
        } catch (Exception e) {
            VolleyError error = new VolleyError();
            sendErrorBroadcast(error);
        } finally {
            // endTransaction commits or rolls back; the database is closed after every handled
            // response.
            writableDatabase.endTransaction();
            writableDatabase.close();
        }

    }

    @Override
    public void deliverError(ApiEndpoint endpoint, VolleyError error) {
        sendErrorBroadcast(error);
    }
}
