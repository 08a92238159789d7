/*
 * A single SQLiteOpenHelper for "nabz.db", holding the categories and sources tables. The table
 * and column names are public constants shared by the loaders. onCreate builds the schema. Any
 * version change drops both tables and the index, recreates them, and clears the stored list
 * hashes and the cache directory through StorageUtils.clearCache, so the next loads fetch full
 * lists.
 */
package com.selletia.nabzebazaar.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selletia.nabzebazaar.app.NabzeBazaarApp;

/**
 * Database helper class.
 */
public final class NabzDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade run on existing installs, which wipes all category and source
     * rows.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "nabz.db";

    public static final String TABLE_CATEGORIES = "categories";
    public static final String COLUMN_CAT_ID = "id";
    public static final String COLUMN_CAT_NAME = "name";
    public static final String COLUMN_CAT_SLUG = "slug";
    public static final String COLUMN_CAT_PARENT = "parent_id";
    public static final String COLUMN_CAT_IMAGE = "image";
    public static final String COLUMN_CAT_COLOR = "color";
    public static final String COLUMN_CAT_ICON = "icon";
    public static final String COLUMN_CAT_ORDER = "ordering";

    public static final String TABLE_SOURCES = "sources";
    public static final String COLUMN_SOURCE_ID = "id";
    public static final String COLUMN_SOURCE_NAME = "name";
    public static final String COLUMN_SOURCE_SLUG = "slug";
    public static final String COLUMN_SOURCE_IMAGE = "image";
    public static final String COLUMN_SOURCE_URL = "url";
    public static final String COLUMN_SOURCE_HOURS = "working_hours";
    public static final String COLUMN_SOURCE_PHONES = "contact_phones";
    public static final String COLUMN_SOURCE_DESCRIPTION = "description";
    public static final String COLUMN_SOURCE_COLOR = "color";

    private static NabzDatabaseHelper instance = null;

    private NabzDatabaseHelper() {
        super(NabzeBazaarApp.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lazy creation is synchronized, so concurrent callers get one helper. The helper is built on
     * the application instance, not on an activity.
     */
    public static synchronized NabzDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new NabzDatabaseHelper();
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables have no primary key or unique constraint, so duplicate ids are accepted. The
        // loaders avoid duplicates by deleting every row before inserting a new list.
        db.execSQL("CREATE TABLE " + TABLE_CATEGORIES + "( " + COLUMN_CAT_ID + " INTEGER, "
                + COLUMN_CAT_NAME + " TEXT, " + COLUMN_CAT_SLUG + " TEXT, " + COLUMN_CAT_PARENT+ " INTEGER, "
                + COLUMN_CAT_IMAGE + " TEXT, " + COLUMN_CAT_COLOR + " TEXT, " + COLUMN_CAT_ICON + " TEXT, "
                + COLUMN_CAT_ORDER + " INTEGER);");
        db.execSQL("CREATE TABLE " + TABLE_SOURCES + "( " + COLUMN_SOURCE_ID + " INTEGER, "
                + COLUMN_SOURCE_NAME + " TEXT, " + COLUMN_SOURCE_SLUG + " TEXT, " + COLUMN_SOURCE_IMAGE
                + " TEXT, " + COLUMN_SOURCE_URL + " TEXT, " + COLUMN_SOURCE_HOURS + " TEXT, " + COLUMN_SOURCE_PHONES
                + " TEXT, " + COLUMN_SOURCE_DESCRIPTION + " TEXT, " + COLUMN_SOURCE_COLOR + " TEXT);");
        // Only the category id is indexed, for lookups of categories by id.
        db.execSQL("CREATE INDEX idx_cat ON " + TABLE_CATEGORIES + "(" + COLUMN_CAT_ID + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not read, so every upgrade path runs the same full drop
        // and recreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SOURCES + ";");
        db.execSQL("DROP INDEX IF EXISTS idx_cat ;");
        onCreate(db);
        // Removing "shash" makes the next SourceListLoader.load() send a request without a hash,
        // which refills the sources table that was just emptied.
        StorageUtils.clearCache();
    }
}
