/*
 * Wraps a preferences file named for account storage, keeps a key name for each account field, and
 * exposes one shared object through the static instance field and getInstance.
 */
package com.selletia.account;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccountPrefs {
    public static AccountPrefs instance;

    private final String prefsFileName = "AccountStorage";
    private final String keyAuthToken = "x";
    private final String keyAuthTokenLabel = "y";
    private final String keyName = "name";
    private final String keyEmail = "email";
    private final String keyPhone = "phone";
    private final String keyJoinedDate = "joinedDate";
    private final String keyPassword = "password";

    SharedPreferences prefs;


    /**
     * Throws IllegalAccessError once the static instance is set; otherwise opens the preferences
     * in MODE_PRIVATE, so other apps cannot read them.
     */
    public AccountPrefs(Context context) {
        if (instance != null) {
            throw new IllegalAccessError("Dude this is a singleton, no instances :|");
        }
        if (prefs == null)
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }

    /**
     * Fails with a RuntimeException until the static instance field has been assigned.
     */
    protected static AccountPrefs getInstance() {
        if (instance == null) {
            throw new RuntimeException("Bruh you forgot to initialize library :|");
        }
        return instance;
    }
}
