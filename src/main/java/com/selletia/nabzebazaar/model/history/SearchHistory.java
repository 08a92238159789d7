package com.selletia.nabzebazaar.model.history;

import android.content.Context;
import android.content.SharedPreferences;

import com.selletia.nabzebazaar.app.NabzeBazaarApp;

public final class SearchHistory {

    /**
     * Null, empty or blank keywords are ignored and nothing is written. Duplicates are not checked, so a
     * repeated keyword is appended again, newest last.
     */
    public static void addToSearchHistory(String keyword) {
        if (keyword == null || keyword.trim().equals(""))
            return;
        keyword = keyword.trim();
        SharedPreferences prefs = NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
        String searchHistory = prefs.getString("search_history_pref", "");
        // entries are stored as one string, each followed by "/"
        searchHistory += keyword + "/";
        // commit() writes synchronously on the calling thread.
        prefs.edit().putString("search_history_pref", searchHistory).commit();
    }
}
