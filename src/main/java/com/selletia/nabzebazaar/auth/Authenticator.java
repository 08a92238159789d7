/*
 * Answers the system account manager for the app's account type. addAccount returns an intent to
 * LoginActivity built by createLoginIntent. getAuthToken returns the token AccountStorage holds,
 * or the same login intent when there is none. editProperties, confirmCredentials and
 * updateCredentials return null, and hasFeatures answers false.
 */
package com.selletia.nabzebazaar.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.app.LoginActivity;

/**
 * The account authenticator behind AuthenticatorService. Adding an account opens LoginActivity with
 * the same extras the app's own add-account link uses; the token is the one AccountStorage keeps.
 */
public class Authenticator extends AbstractAccountAuthenticator {

    private final Context context;

    public Authenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        final Bundle result = new Bundle();
        // Returning KEY_INTENT instead of an account tells the account manager to start this login
        // screen.
        result.putParcelable(AccountManager.KEY_INTENT, createLoginIntent(response, accountType, authTokenType));
        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        final Bundle result = new Bundle();
        AccountStorage.getInstance();
        // The stored token is used whatever account or token type was asked for; TextUtils.isEmpty
        // below treats a missing and an empty token alike.
        final String token = AccountStorage.hasAccount() ? AccountStorage.loadAccount().authToken : null;
        if (!TextUtils.isEmpty(token)) {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, token);
        } else {
            // Without a token, the caller gets the login intent with the requested account's type,
            // so signing in can supply one.
            result.putParcelable(AccountManager.KEY_INTENT, createLoginIntent(response, account.type, authTokenType));
        }
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // One label for every token type.
        return "Full access";
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        final Bundle result = new Bundle();
        // Reports that the account has none of the asked features, whichever they are.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    private Intent createLoginIntent(AccountAuthenticatorResponse response, String accountType, String authTokenType) {
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("ENA", 0);
        intent.putExtra("ACCOUNT_TYPE", accountType);
        intent.putExtra("AUTH_TYPE", authTokenType);
        intent.putExtra("IS_ADDING_ACCOUNT", true);
        // The response lets LoginActivity send its result back to the waiting account manager
        // request; IS_ADDING_ACCOUNT is true even when the intent comes from getAuthToken.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        return intent;
    }
}
