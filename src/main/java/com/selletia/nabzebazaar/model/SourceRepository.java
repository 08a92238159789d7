/*
 * Reads sources from the local sources table and supplies a fallback for sources that are not
 * stored. One lazily created instance holds the database helper and an unknownSource whose name
 * comes from a string resource. toContentValues maps a server source to the table's columns, and
 * getSource reads one row back by id, in the column order the Source constructor expects.
 */
package com.selletia.nabzebazaar.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.data.NabzDatabaseHelper;
import com.selletia.nabzebazaar.model.server.SourceListResponse;

public final class SourceRepository {

    private final NabzDatabaseHelper dbHelper;
    public final Source unknownSource;
    private static SourceRepository instance = null;

    /**
     * The instance is created on the first call, and its constructor reads both the database
     * helper and the app instance, so both must be available by then.
     */
    public static SourceRepository getInstance() {
        if (SourceRepository.instance == null) {
            SourceRepository.instance = new SourceRepository();
        }
        return SourceRepository.instance;
    }

    private SourceRepository() {
        this.dbHelper = NabzDatabaseHelper.getInstance();
        final String name = NabzeBazaarApp.getInstance().getString(R.string.source_not_synced);
        // Id -1 with a fixed gray color string; the name is read from the source_not_synced string
        // resource.
        this.unknownSource = new Source(-1, null, name, null,
                null, null, null, null, "#c6c6c6");
    }

    /**
     * The keys must match the sources table column names that getSource queries.
     */
    public static ContentValues toContentValues(final SourceListResponse.SourceResponse source) {
        final ContentValues values = new ContentValues();
        values.put("id", source.id);
        values.put("name", source.name);
        values.put("slug", source.slug);
        values.put("url", source.url);
        values.put("image", source.image);
        values.put("working_hours", source.working_hours);
        values.put("contact_phones", source.contact_phones);
        values.put("description", source.description);
        values.put("color", source.color);
        return values;
    }

    public Source getSource(final int id) {
        // The placeholder keeps the requested id but takes the unknown source's name and color, so
        // a missing row still yields a Source for that id.
        final Source placeholder = new Source(id, null, this.unknownSource.name, null, null, null, null, null,
                this.unknownSource.color);
        final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        final String condition = "id = " + id;
        final Cursor cursor = db.query("sources", new String[]{
                        "id",
                        "slug",
                        "name",
                        "image",
                        "contact_phones",
                        "working_hours",
                        "url",
                        "description",
                        "color"},
                condition, null, null, null, null);
        // Only the first matching row is used, because the loop returns on its first pass, and the
        // finally block closes the cursor even on that return. An empty result falls through to
        // the placeholder.
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                return new Source(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8)
                );
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return placeholder;
    }
}
