/*
 * Reads rows of the local categories table through NabzDatabaseHelper and turns them into Category
 * objects with their ancestor chains, and maps server category items into rows for that table. A
 * single shared instance, created on the first getInstance call, owns the All category (id 0, slug
 * "all") that stands for the root. loadByIdString accepts the space-separated id path that
 * Category.getIdPath produces, and getChildren lists the rows whose parent_id equals a category's
 * id.
 */
package com.selletia.nabzebazaar.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.data.NabzDatabaseHelper;
import com.selletia.nabzebazaar.model.server.CategoryListResponse;

import java.util.ArrayList;

public final class CategoryRepository {

	private final NabzDatabaseHelper    dbHelper;

	public final Category allCategory;
	private static CategoryRepository instance = null;


	public static CategoryRepository getInstance() {
		if (instance == null){
			instance = new CategoryRepository();
		}
		return instance;
	}
	private CategoryRepository(){
		dbHelper = NabzDatabaseHelper.getInstance();

		// The All category has no parents and takes its name from the app's string resources, so
		// the app instance must exist before the first getInstance call.
		allCategory = new Category(0, new ArrayList<Category>(),
				NabzeBazaarApp.getInstance().getString(R.string.category_all_name), "all", null, null, null, 0);
	}


	/**
	 * Splits on single spaces, so "3 17 42" gives the ids 3, 17 and 42; an empty string yields one
	 * empty token, which Integer.parseInt rejects with NumberFormatException.
	 */
	public final Category loadByIdString(final String idString) {
		final String[] idStringArray = idString.split(" ");
		final ArrayList<Integer>     ids             = new ArrayList<>();
		for (String id : idStringArray) {
			ids.add(Integer.parseInt(id));
		}
		return loadByIds(ids);
	}

	private Category loadByIds(final ArrayList<Integer> ids) {
		final int categoriesCount = ids.size();
		Category              category;

		if (categoriesCount == 0   ||
			(categoriesCount == 1 && ids.get(0) == 0)) {
			category = allCategory;
		} else {
			// With one id, its parent is loaded through parent_id, recursing until parent_id 0
			// returns All; with several ids, the list itself is taken as the chain from root to
			// leaf.
			final boolean hasParents = categoriesCount == 1;
			final String[]   projection = new String[]{
					"id", "name", "slug", "parent_id", "image", "color", "icon",
					"(SELECT count(*) FROM categories AS cc WHERE cc.parent_id=categories.id)"
			};
			// For the ids 3, 17 and 42 the selection becomes "id in (3, 17, 42)"; the values are
			// ints, so they are written into the SQL directly.
			String selection    = "id = " + ids.get(0);
			if (categoriesCount > 1) {
				selection = "id in (";
				for (int i=0; i<categoriesCount-1; i++)
					selection += String.valueOf(ids.get(i)) + ", ";
				selection += String.valueOf(ids.get(categoriesCount-1)) + ")";
			}

			// Rows are keyed by id because the query returns them sorted by ordering, not in path
			// order.
			SparseArray<Object[]> map = new SparseArray<>();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor                cursor      = db.query("categories", projection, selection, null, null, null, "ordering DESC");

			try {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					map.append(cursor.getInt(0), new Object[]{
						cursor.getString(1),    // name
						cursor.getString(2),    // slug
						cursor.getInt(3),       // parent_id
						cursor.getString(4),    // image
						cursor.getString(5),    // color
						cursor.getString(6),    // icon
						cursor.getInt(7),       // children count
					});
					cursor.moveToNext();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			ArrayList<Category> parents     = new ArrayList<>();
			category = null;

			// Walks the ids in path order; each new category gets a copy of the categories built
			// so far as its parents, so for 3, 17, 42 the returned 42 has parents 3 and 17. A
			// missing id stops the walk and the last category built is returned, or null if the
			// first id has no row.
			for (int id : ids) {
				final Object[] row = map.get(id);
				if (row != null) {
					if (hasParents)
						parents.add(loadByIdString(String.valueOf(row[2])));

					category = new Category(
							id,
							(ArrayList<Category>)parents.clone(),
							(String)row[0],    // name
							(String)row[1],    // slug
							(String)row[3],    // image
							(String)row[4],    // color
							(String)row[5],    // icon
							(int)row[6]        // children count
					);

					parents.add(category);
				} else {
					break;
				}
			}
		}

		return category;
	}

	/**
	 * The caller supplies parentId, which getChildren later matches; ordering is the column both
	 * queries sort on in descending order.
	 */
	public static ContentValues toContentValues(final CategoryListResponse.CategoryResponse item, final int parentId) {
		final ContentValues values = new ContentValues();

		values.put("id",        item.getId());
		values.put("name",      item.getName());
		values.put("slug",      item.getSlug());
		values.put("parent_id", parentId);
		values.put("image",     item.getImage());
		values.put("color",     item.getColor());
		values.put("icon",      item.getIcon());
		values.put("ordering",  item.getOrder());

		return values;
	}

	/**
	 * For All (id 0) this returns the rows stored with parent_id 0. Every child shares one parents
	 * list, which is empty under All and is otherwise the given category's chain plus the category
	 * itself.
	 */
	public final ArrayList<Category> getChildren(Category category) {
		ArrayList<Category> list = new ArrayList<>();
		final ArrayList<Category> parents  = category.isAll() ? new ArrayList<Category>() : category.getParentsWithSelf();
		String              selection     = "parent_id = ?";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor                cursor        = db.query("categories", new String[]{
				"id", "name", "slug", "parent_id", "image", "color", "icon",
				"(SELECT count(*) FROM categories AS cc WHERE cc.parent_id=categories.id)"
		}, selection, new String[]{category.id + ""}, null, null, "ordering DESC");

		try {
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				list.add(new Category(
						cursor.getInt(0),
						parents,
						cursor.getString(1),
						cursor.getString(2),
						cursor.getString(4),
						cursor.getString(5),
						cursor.getString(6),
						cursor.getInt(7)
				));
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

}
