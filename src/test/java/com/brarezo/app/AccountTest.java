/*
 * Robolectric tests of the account screens: starting with or without a stored sign-in, signing in,
 * registering, and the terms and back links. Each test drives a real activity against the base
 * case's stub and its store. The tests check the next started activity, dialog texts, shared
 * preferences, the session's current user and which user the stored token belongs to.
 */
package com.brarezo.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brarezo.app.activity.LoginActivity;
import com.brarezo.app.activity.MainActivity;
import com.brarezo.app.activity.RegistrationActivity;
import com.brarezo.app.activity.SplashActivity;
import com.brarezo.app.api.UserSessionSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestCase {

    /**
     * The same preferences file the app writes its tokens and sign-in to, so the assertions see
     * what the app stored.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("phpfoxer_global_settings", Context.MODE_PRIVATE);
    }

    @Test
    public void startWithoutSignInOpensLogin() throws Exception {
        // setup() takes the activity through to resumed, so the splash starts its work at once.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // With nothing stored, the splash still fetches and keeps a client token before sending
        // the user to sign in.
        assertTrue(prefs().getString("phpfoxer_client_token", "").length() > 0);
    }

    @Test
    public void startWithStoredSignInOpensMain() throws Exception {
        // A stored password that the server refuses (its answer has no data): the sign-in screen.
        prefs().edit().putString("user_user_e", "ann@example.com").putString("user_hash", "old").apply();
        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), waitForStarted(refused).getComponent().getClassName());

        // The same email with the accepted password this time.
        prefs().edit().putString("user_user_e", "ann@example.com").putString("user_hash", "secret1").apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Ann Example", UserSessionSingleton.getInstance().currentUser.userFullName);
        // The stored token must be one the stub issued for user 1, not just any text.
        assertEquals(1, stub.store.userOfToken(prefs().getString("user_token", "")));

        // A user name of two letters.
        synchronized (stub.store) {
            // The change and the restore below both hold the store's lock.
            stub.store.users.get(1).addProperty("user_name", "an");
        }
        // The finally puts the original name back even if the assertion fails, so later tests see
        // it.
        try {
            SplashActivity shortName = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(MainActivity.class.getName(), waitForStarted(shortName).getComponent().getClassName());
        } finally {
            synchronized (stub.store) {
                stub.store.users.get(1).addProperty("user_name", "annexample");
            }
        }
    }

    @Test
    public void signInOpensMainAndWrongPasswordStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText("bob@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        // Wrong password: the dialog shows and no activity is started.
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Wrong e-mail or password", waitForDialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.login_password)).setText("secret2");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        // Right password: the session's current user and the stored email and token all point at
        // user 2.
        assertEquals(2, UserSessionSingleton.getInstance().currentUser.userId);
        assertEquals("bob@example.com", prefs().getString("user_user_e", ""));
        assertEquals(2, stub.store.userOfToken(prefs().getString("user_token", "")));
    }

    /**
     * Fills all five registration fields and presses submit; each call overwrites every field, so
     * the cases below stay independent.
     */
    private static void fillRegistration(RegistrationActivity reg, String name, String email, String password, String password2, boolean terms) {
        ((EditText) reg.findViewById(R.id.user_reg)).setText(name);
        ((EditText) reg.findViewById(R.id.eMail_reg)).setText(email);
        ((EditText) reg.findViewById(R.id.password)).setText(password);
        ((EditText) reg.findViewById(R.id.password2)).setText(password2);
        ((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(terms);
        reg.findViewById(R.id.go_to_navig).performClick();
    }

    @Test
    public void registrationChecksFieldsThenCreatesTheAccount() throws Exception {
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Counted before the checks so the test can show that no failed attempt created an
        // account.
        int users = stub.store.users.size();
        fillRegistration(reg, "Dan New", "dan@example.com", "pass1", "pass2", true);
        assertEquals("Passwords must match", waitForDialogMessage());
        // An empty name and an unchecked terms box both give the same message.
        fillRegistration(reg, "", "dan@example.com", "pass1", "pass1", true);
        assertEquals("Please provide all requested info", waitForDialogMessage());
        fillRegistration(reg, "Dan New", "dan@example.com", "pass1", "pass1", false);
        assertEquals("Please provide all requested info", waitForDialogMessage());
        assertEquals(users, stub.store.users.size());

        // Clears Robolectric's record of dialogs before the rejection of a taken email is awaited.
        ShadowDialog.reset();
        // An email already held by a stored user is refused with a message naming it.
        fillRegistration(reg, "Dan New", "ann@example.com", "pass1", "pass1", true);
        assertEquals("The e-mail ann@example.com is already in use", waitForDialogMessage());

        // Non-ASCII letters must pass through the form to the store and back into the session
        // unchanged.
        fillRegistration(reg, "Zoë Ångström", "dan@example.com", "pass1", "pass1", true);
        assertEquals(MainActivity.class.getName(), waitForStarted(reg).getComponent().getClassName());
        assertEquals("Zoë Ångström", stub.store.userByEmail("dan@example.com").get("full_name").getAsString());
        assertEquals("Zoë Ångström", UserSessionSingleton.getInstance().currentUser.userFullName);
        // The new token belongs to the new account's id.
        assertEquals(stub.store.userByEmail("dan@example.com").get("user_id").getAsInt(),
                stub.store.userOfToken(prefs().getString("user_token", "")));
    }

    @Test
    public void termsAndBackToLogin() throws Exception {
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        reg.findViewById(R.id.agree).performClick();
        // The agree link shows the terms string as a dialog.
        assertEquals(reg.getString(R.string.tos), waitForDialogMessage());
        reg.findViewById(R.id.backToLogin).performClick();
        // Back starts the sign-in screen directly, so it is read without waiting.
        assertEquals(LoginActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
    }
}
