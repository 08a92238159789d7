/*
 * Downloads the signed-in user's favorite products page by page and keeps only their ids in the
 * "favorites" table. requestFavorites builds the URL from the session token plus the current page
 * and then advances the counter. deliverResponse writes the ids from that page and requests the
 * next page while pages come back full. Any bad status, parse failure or network error resets the
 * counter to page 1.
 */
package com.selletia.nabzebazaar.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selletia.nabzebazaar.model.Session;
import com.selletia.nabzebazaar.model.server.ProductListResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;

import java.net.HttpURLConnection;

/**
 * A class to load user´s favorite products list from server.
 */
public final class FavoritesLoader implements ResultHandler {

    /**
     * Already advanced by the time a response arrives. After page 1 is requested it holds 2, which
     * is the value the pageNumber < 3 check sees.
     */
    private int pageNumber = 1;
    public static FavoritesLoader instance;
    private final FavoritesDatabase favoritesDb = FavoritesDatabase.getInstance();

    public void requestFavorites() {
        // Post-increment: with pageNumber 1 the URL ends in "1" and the field becomes 2.
        String requestUrl = ApiEndpoint.USER_FAVORITES_LIST.format(Session.getInstance().token)
                + pageNumber++;

        JsonObjectRequest listRequest = new JsonObjectRequest(ApiEndpoint.USER_FAVORITES_LIST, requestUrl, this);
        RequestManager.getInstance().addRequest(listRequest);
    }

    @Override
    public void deliverResponse(ApiEndpoint endpoint, Object response) {
        Gson gson = new Gson();
        ProductListResponse productListResponse = gson.fromJson(response.toString(), ProductListResponse.class);
        // errors are created but not reported; the next sync starts again from page 1
        if (productListResponse == null) {
            new VolleyError();
            pageNumber = 1;
        } else if (productListResponse.status == HttpURLConnection.HTTP_UNAUTHORIZED) {
            new VolleyError(productListResponse.message);
            pageNumber = 1;
        } else if (productListResponse.list == null || productListResponse.status != HttpURLConnection.HTTP_OK) {
            new VolleyError(productListResponse.message);
            pageNumber = 1;
        } else {
            SQLiteDatabase writableDatabase = favoritesDb.getWritableDatabase();
            // Only the first page's response (pageNumber 2) clears the old ids. Later pages
            // append, so the table ends up holding the union of all pages.
            if (pageNumber < 3) {
                writableDatabase.delete("favorites", null, null);
            }
            writableDatabase.beginTransaction();
            try {
                for (ProductListResponse.ProductResponse product : productListResponse.list) {
                    ContentValues values = new ContentValues();
                    values.put("id", product.id);
                    writableDatabase.insert("favorites", null, values);
                }

                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                // ignore
            } finally {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }

            // A page of exactly 24 items counts as full and fetches the next page. Any other size
            // ends the sync, including a list that is empty but valid.
            if (productListResponse.list.size() == 24) {
                requestFavorites();
            } else {
                pageNumber = 1;
            }
        }
    }

    @Override
    public void deliverError(ApiEndpoint endpoint, VolleyError error) {
        // Resetting here lets the next requestFavorites start again from page 1.
        pageNumber = 1;
    }
}
