/*
 * Keeps the signed-in account in AccountPrefs' shared preferences: the auth token and the password
 * are stored encrypted through AesCipher, and the other fields are stored as plain strings.
 * saveAccount encrypts the token and writes each field under its own key. loadAccount reads the
 * fields back with "" as the default and decrypts the non-empty secrets. hasAccount counts a
 * non-empty token key as a saved account. The data methods are static and reach the preferences
 * through AccountPrefs.getInstance(), so initialize affects only getInstance here.
 */
package com.selletia.account;

import com.selletia.account.crypto.AesCipher;

public class AccountStorage {
    private static AccountStorage instance;

    /**
     * Refuses to build a second object once instance is set.
     */
    private AccountStorage() {
        if (instance != null) {
            throw new IllegalAccessError("Dude this is a singleton, no instances :|");
        }
    }

    /**
     * Does not create the instance lazily: this throws a RuntimeException until initialize has
     * run.
     */
    public static AccountStorage getInstance() {
        if (instance == null) {
            throw new RuntimeException("Bruh you forgot to initialize library :|");
        }
        return instance;
    }

    /**
     * Calls after the first do nothing. The second check inside the lock stops two threads that
     * both passed the outer check from each creating an instance.
     */
    public static void initialize() {
        if (instance == null) {
            synchronized (AccountStorage.class) {
                if (instance == null) {
                    instance = new AccountStorage();
                }
            }
        }
    }

    public static void saveAccount(AccountData account) {
        final AccountPrefs prefs = AccountPrefs.getInstance();
        final AccountData.Builder data = new AccountData.Builder();
        // Only the token is encrypted here. saveAccount writes no password, so a password stored
        // earlier by setPassword survives a save.
        data.authToken = AesCipher.encrypt(account.authToken);
        data.authTokenLabel = account.authTokenLabel;
        data.fullName = account.fullName;
        data.email = account.email;
        data.phone = account.phone;
        data.joinedDate = account.joinedDate;

        final AccountData encodedAccount = data.build();

        // Each field gets its own editor and apply, which updates memory at once and writes to
        // disk asynchronously.
        prefs.prefs.edit().putString("x", encodedAccount.authToken).apply();
        prefs.prefs.edit().putString("y", encodedAccount.authTokenLabel).apply();
        prefs.prefs.edit().putString("name", encodedAccount.fullName).apply();
        prefs.prefs.edit().putString("email", encodedAccount.email).apply();
        prefs.prefs.edit().putString("phone", encodedAccount.phone).apply();
        prefs.prefs.edit().putString("joinedDate", encodedAccount.joinedDate).apply();
    }

    public static AccountData loadAccount() {
        final AccountPrefs prefs = AccountPrefs.getInstance();
        final AccountData.Builder data = new AccountData.Builder();
        // A missing key reads as "", so a never-saved account loads with empty strings rather than
        // nulls.
        data.authToken = prefs.prefs.getString("x", "");
        data.authTokenLabel = prefs.prefs.getString("y", "");
        data.fullName = prefs.prefs.getString("name", "");
        data.email = prefs.prefs.getString("email", "");
        data.phone = prefs.prefs.getString("phone", "");
        data.joinedDate = prefs.prefs.getString("joinedDate", "");
        data.password = prefs.prefs.getString("password", "");

        final AccountData decodedAccount = data.build();

        // Empty values skip decryption, so an absent token or password stays "".
        if (!decodedAccount.authToken.equals(""))
            decodedAccount.authToken = AesCipher.decrypt(decodedAccount.authToken);
        if (!decodedAccount.password.equals(""))
            decodedAccount.password = AesCipher.decrypt(decodedAccount.password);
        return decodedAccount;
    }

    public static void clearAccount() {
        final AccountPrefs prefs = AccountPrefs.getInstance();
        // Clears every key in these preferences, including the password that saveAccount does not
        // write.
        prefs.prefs.edit().clear().apply();
    }

    /**
     * Checks only the stored encrypted token; the other fields may be empty.
     */
    public static boolean hasAccount() {
        final AccountPrefs prefs = AccountPrefs.getInstance();
        return !prefs.prefs.getString("x", "").equals("");
    }

    public static void setName(String name) {
        final AccountPrefs prefs = AccountPrefs.getInstance();
        // commit writes synchronously, unlike saveAccount's apply; its boolean result is ignored.
        prefs.prefs.edit().putString("name", name).commit();
    }

    public static void setEmail(String email) {
        final AccountPrefs prefs = AccountPrefs.getInstance();
        prefs.prefs.edit().putString("email", email).commit();
    }

    public static void setPassword(String password) {
        final AccountPrefs prefs = AccountPrefs.getInstance();
        // Stored encrypted here and decrypted again by loadAccount.
        prefs.prefs.edit().putString("password", AesCipher.encrypt(password)).commit();
    }
}
