/*
 * Robolectric tests of sign-in, sign-up, forgot password and the account authenticator against the
 * local test server. The helpers open LoginActivity, put text straight into its fields and press
 * submit. Each test then waits for the activity to finish and checks what it started or returned,
 * along with the global Session, the account in AccountStorage and FavoritesDatabase. The ENA
 * extra picks the outcome: 0 opens the profile, while 3 returns RESULT_OK to the caller, and ENLA
 * 2 starts sign-up at once.
 */
package com.selletia.nabzebazaar.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.auth.Authenticator;
import com.selletia.nabzebazaar.auth.AuthenticatorService;
import com.selletia.nabzebazaar.data.FavoritesDatabase;
import com.selletia.nabzebazaar.model.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    static LoginActivity open(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static Intent loginIntent() {
        // ENA 0 makes a successful login open ProfileActivity; the tests override it to change
        // that.
        return new Intent(NabzeBazaarApp.getInstance(), LoginActivity.class).putExtra("ENA", 0);
    }

    /**
     * Sets the text directly, with no key events, so only code that reads the field's text sees
     * it.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void submit(Activity login, String email, String password) {
        type(login.getWindow().getDecorView(), R.id.accountEmail, email);
        type(login.getWindow().getDecorView(), R.id.accountPassword, password);
        login.findViewById(R.id.submit).performClick();
    }

    /** Whether a TextView under the view shows the text. */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void signInStoresTheAccountAndOpensTheProfile() throws Exception {
        LoginActivity login = open(loginIntent());
        submit(login, "sara@example.com", "secret123");

        // The login request is asynchronous, and the activity finishes only after it succeeds.
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        // The profile is built from the exact intent the login started.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        assertEquals("سارا", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("sara@example.com", ((TextView) profile.findViewById(R.id.email)).getText().toString());
        // the stored token is read back and the server takes it: the profile details arrive
        waitFor(() -> ((TextView) profile.findViewById(R.id.profileInfo)).getText().toString().startsWith("09120000001"));
        // The session and the stored account must hold the same token.
        assertEquals(Session.getInstance().token, AccountStorage.loadAccount().authToken);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordShowTheirMessages() throws Exception {
        LoginActivity login = open(loginIntent());
        submit(login, "", "secret123");
        // The checks run locally and in order (empty email, empty password, short password), so
        // each toast is already shown when the click returns.
        assertEquals(login.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());
        submit(login, "sara@example.com", "");
        assertEquals(login.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
        submit(login, "sara@example.com", "short");
        // "short" has five characters and is rejected, while "secret123" passes the length check.
        assertEquals(login.getString(R.string.password_short), ShadowToast.getTextOfLatestToast());

        submit(login, "sara@example.com", "secret124");
        // The server's message for wrong credentials is shown word for word.
        waitFor(() -> "Email or password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(AccountStorage.hasAccount());
        // A failed login stores no account and leaves no session.
        assertNull(Session.getInstance());
    }

    @Test
    public void signInForAnotherScreenReturnsToItWithSessionAndFavorites() throws Exception {
        LoginActivity login = open(loginIntent().putExtra("ENA", 3));
        submit(login, "sara@example.com", "secret123");

        waitFor(login::isFinishing);
        // With ENA 3 the result goes back to the caller instead of a new screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("sara@example.com", Session.getInstance().email);
        // Sara's favorites are 101 and 113
        waitFor(() -> FavoritesDatabase.getInstance().isFavorite(113));
        assertTrue(FavoritesDatabase.getInstance().isFavorite(101));
    }

    @Test
    public void signUpReturnsToLoginWhichSignsTheNewUserIn() throws Exception {
        LoginActivity login = open(loginIntent().putExtra("ENLA", 2));
        // ENLA 2 makes LoginActivity start SignUpActivity for a result as soon as it opens.
        Intent signUpIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, signUpIntent).setup().get();
        View form = signUp.getWindow().getDecorView();

        type(form, R.id.signUpName, "Ali");
        type(form, R.id.signUpEmail, "reza@example.com");
        type(form, R.id.signUpPassword, "om+id2024");
        signUp.findViewById(R.id.signUpSubmit).performClick();
        // The server rejects an email that is already registered, and the form stays open for
        // another try.
        waitFor(() -> signUp.getString(R.string.email_already_registered).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signUp.isFinishing());

        type(form, R.id.signUpEmail, "ali+tag@example.com");
        // The plus-tagged address is accepted, and the form finishes with RESULT_OK.
        signUp.findViewById(R.id.signUpSubmit).performClick();
        waitFor(signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

        // Hands the sign-up result back to LoginActivity, which then signs the new user in and
        // opens the profile.
        shadowOf(login).receiveResult(signUpIntent, Activity.RESULT_OK, null);
        waitFor(login::isFinishing);
        assertEquals(ProfileActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ali", Session.getInstance().fullName);
        assertTrue(AccountStorage.hasAccount());
    }

    @Test
    public void forgotPasswordSendsACodeThenChangesThePassword() throws Exception {
        LoginActivity login = open(loginIntent());
        login.findViewById(R.id.forgot).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        type(forgot.getWindow().getDecorView(), R.id.editText1, "sara@example.com");
        // The first press of the positive button asks the server to send a code for this email.
        forgot.findViewById(R.id.button_positive).performClick();

        // The code and password fields appear only after the server accepts the request.
        waitFor(() -> forgot.findViewById(R.id.editText2).getVisibility() == View.VISIBLE);
        View form = forgot.getWindow().getDecorView();
        type(form, R.id.editText2, "000000");
        type(form, R.id.editText3, "new+pass1");
        type(form, R.id.editText4, "newpass2");
        forgot.findViewById(R.id.button_positive).performClick();
        // Mismatched passwords are caught locally, so the toast is shown without waiting.
        assertEquals(login.getString(R.string.password_do_not_match), ShadowToast.getTextOfLatestToast());

        type(form, R.id.editText4, "new+pass1");
        forgot.findViewById(R.id.button_positive).performClick();
        // The server rejects a wrong code, and the dialog stays open.
        waitFor(() -> login.getString(R.string.invalid_change_password_code).equals(ShadowToast.getTextOfLatestToast()));

        type(form, R.id.editText2, "314159");
        forgot.findViewById(R.id.button_positive).performClick();
        // With the right code the dialog closes, and a new dialog shows the confirmation text.
        waitFor(() -> !forgot.isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), login.getString(R.string.forgot_password_done)));

        // Signing in with the new password proves the change took effect.
        submit(login, "sara@example.com", "new+pass1");
        waitFor(login::isFinishing);
        assertTrue(AccountStorage.hasAccount());
    }

    @Test
    public void forgotPasswordAndSignUpOpenOnALoginStartedWithoutExtras() throws Exception {
        LoginActivity login = open(new Intent(NabzeBazaarApp.getInstance(), LoginActivity.class));
        login.findViewById(R.id.forgot).performClick();
        // With no ENA or ENLA extra, the forgot dialog and the sign-up screen still open.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.editText1));
        login.findViewById(R.id.signUp).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void authenticatorAddsTheAccountThroughLogin() throws Exception {
        // The authenticator is found the way AccountManager finds it: by its action, within this
        // package.
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(NabzeBazaarApp.getInstance().getPackageName());
        assertEquals(AuthenticatorService.class.getName(),
                NabzeBazaarApp.getInstance().getPackageManager().resolveService(bind, 0).serviceInfo.name);
        final Bundle[] answer = new Bundle[1];
        // The stub records what the authenticator reports back, and an error is stored as an empty
        // bundle without the account name the later assertions read.
        AccountAuthenticatorResponse response = new AccountAuthenticatorResponse(new IAccountAuthenticatorResponse.Stub() {
            @Override public void onResult(Bundle value) { answer[0] = value; }
            @Override public void onRequestContinued() { }
            @Override public void onError(int code, String message) { answer[0] = new Bundle(); }
        });
        // addAccount returns a bundle whose KEY_INTENT opens LoginActivity for the new account.
        Bundle added = new Authenticator(NabzeBazaarApp.getInstance()).addAccount(response,
                NabzeBazaarApp.getInstance().getString(R.string.content_authority), "Full access", null, null);

        LoginActivity login = open(added.getParcelable(AccountManager.KEY_INTENT));
        submit(login, "sara@example.com", "secret123");
        waitFor(login::isFinishing);

        assertNotNull(answer[0]);
        assertEquals("sara@example.com", answer[0].getString(AccountManager.KEY_ACCOUNT_NAME));
        // After the login, the account name and the stored token are reported back through the
        // response.
        assertEquals(AccountStorage.loadAccount().authToken, answer[0].getString(AccountManager.KEY_AUTHTOKEN));

        // with an account stored, adding another one closes at once
        LoginActivity again = open(added.getParcelable(AccountManager.KEY_INTENT));
        // Once an account is stored, the login finishes as soon as it opens and shows
        // currently_you_have_account.
        assertTrue(again.isFinishing());
        assertEquals(again.getString(R.string.currently_you_have_account), ShadowToast.getTextOfLatestToast());
    }
}
