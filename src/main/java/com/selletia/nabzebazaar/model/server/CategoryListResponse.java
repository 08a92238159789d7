/*
 * Holds the category tree sent by the server, with a hash beside it, and writes that tree into the
 * local categories table. insertWithChildren walks the tree depth first. It inserts each node
 * before its children and passes the node's id as their parent id, so storing the tree takes one
 * call per entry of tree.
 */
package com.selletia.nabzebazaar.model.server;

import android.database.sqlite.SQLiteDatabase;

import com.selletia.nabzebazaar.model.CategoryRepository;

import java.util.ArrayList;

public class CategoryListResponse {

    public String                    hash;
    public ArrayList<CategoryResponse> tree;

    public static class CategoryResponse {
        private int                      id;
        private String                   slug;
        private String                   name;
        private int                      order;
        private String                   image;
        private String                   icon;
        private String                   color;
        private ArrayList<CategoryResponse> categories;

        public int getId() {
            return id;
        }

        public String getSlug() {
            return slug;
        }

        public String getName() {
            return name;
        }

        public int getOrder() {
            return order;
        }

        public String getImage() {
            return image;
        }

        public String getIcon() {
            return icon;
        }

        public String getColor() {
            return color;
        }

        public ArrayList<CategoryResponse> getCategories() {
            return categories;
        }

        /**
         * Both branches insert the node the same way; only a non-null child list is then walked.
         * For example, a node with id 5 and children 7 and 8, called with parentId 0, inserts 5
         * with parent 0, then 7 and 8 with parent 5, in that order. Recursion depth equals the
         * depth of the tree.
         */
        public static void insertWithChildren(SQLiteDatabase db, CategoryResponse item, int parentId) {

            if (item.getCategories() == null) {
                db.insert("categories", null, CategoryRepository.toContentValues(item, parentId));
            } else {
                db.insert("categories", null, CategoryRepository.toContentValues(item, parentId));
                for (CategoryResponse child : item.getCategories()) {
                    insertWithChildren(db, child, item.getId());
                }
            }
        }
    }
}
