/*
 * Keeps favorite product ids in a local SQLite file, "favorites.db", through one shared helper;
 * callers get it from getInstance and ask isFavorite whether an id is stored.
 */
package com.selletia.nabzebazaar.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selletia.nabzebazaar.app.NabzeBazaarApp;

/**
 * The signed-in user's favorite products: table "favorites" with the product "id".
 */
public final class FavoritesDatabase extends SQLiteOpenHelper {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static FavoritesDatabase instance;

    private FavoritesDatabase() {
        super(NabzeBazaarApp.getInstance(), "favorites.db", null, 1);
    }

    public static synchronized FavoritesDatabase getInstance() {
        if (instance == null) {
            instance = new FavoritesDatabase();
        }
        return instance;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The id is the primary key, so a product is stored at most once.
        db.execSQL("CREATE TABLE favorites (id INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    /**
     * A row matching the id means favorite; the cursor is closed in finally even when counting
     * throws.
     */
    public synchronized boolean isFavorite(final int productId) {
        Cursor cursor = getReadableDatabase().query("favorites", null, "id = ?",
                new String[]{String.valueOf(productId)}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
