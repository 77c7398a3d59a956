/*
 * Drives sign-up, login, logout, token fetching and decryption end to end against the local server
 * that ScreenTestBase starts. It asserts on toasts, field errors, stored preferences and which
 * screen is started next. Each test makes fresh mobile numbers with newMobile, so accounts from
 * other tests never collide. Failures are forced with offline or serverFails before the tap that
 * should send.
 */
package com.gardatec.spinpolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ScreenTestBase {

    /**
     * Launches logged out, taps the register link on login, and creates the Registration screen
     * that this starts.
     */
    private Registration registrationForm() {
        tap(launch(), R.id.tvregister);
        return next(Registration.class);
    }

    private static void fill(Registration form, String name, String password, String mobile) {
        type(form, R.id.etUserName, name);
        type(form, R.id.etPassword, password);
        type(form, R.id.etmobileno, mobile);
    }

    /**
     * Gives the error text set on the EditText, or null when the field shows none, so it can be
     * compared with a string resource.
     */
    private static String error(Activity screen, int field) {
        CharSequence error = ((EditText) screen.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void signUpCreatesTheAccountAndOpensLogin() {
        Registration form = registrationForm();
        fill(form, "Asha", "secret", newMobile());
        tap(form, R.id.btnRegistration);
        // next fails unless the screen started after sign-up is LoginActivity, so navigation is
        // checked before the toast.
        next(LoginActivity.class);
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void signUpWithARegisteredMobileShowsTheServersMessageAndStays() {
        String mobile = newMobile();
        // Registers the number first, so the server refuses the second sign-up with it.
        signUp("Asha", mobile, "");
        Registration form = registrationForm();
        fill(form, "Another", "secret", mobile);
        tap(form, R.id.btnRegistration);
        waitUntil(() -> "This mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // A null here means no screen was started after the refusal.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void formsMarkTheFirstBadFieldAndSendNothing() {
        Registration form = registrationForm();
        // Each case fixes the earlier fields and breaks one later field: a blank name, then a
        // four-character password, then a nine-digit mobile. The asserted error is therefore the
        // first bad field in the form's order.
        fill(form, " ", "secret", newMobile());
        tap(form, R.id.btnRegistration);
        assertEquals(form.getString(R.string.euname), error(form, R.id.etUserName));
        fill(form, "Asha", "1234", newMobile());
        tap(form, R.id.btnRegistration);
        assertEquals(form.getString(R.string.pass6), error(form, R.id.etPassword));
        fill(form, "Asha", "secret", "987654321");
        tap(form, R.id.btnRegistration);
        assertEquals(form.getString(R.string.mono), error(form, R.id.etmobileno));

        LoginActivity login = launch();
        type(login, R.id.etmobileno, "987654321");
        type(login, R.id.etPassword, "secret");
        tap(login, R.id.btnlogin);
        assertEquals(login.getString(R.string.mono), error(login, R.id.etmobileno));
        type(login, R.id.etmobileno, newMobile());
        type(login, R.id.etPassword, "1234");
        tap(login, R.id.btnlogin);
        assertEquals(login.getString(R.string.pass6), error(login, R.id.etPassword));

        // Offline, the form must toast without sending. drain lets any stray answer arrive, and a
        // count of one shows no further toast followed.
        offline(form);
        fill(form, "Asha", "secret", newMobile());
        tap(form, R.id.btnRegistration);
        assertEquals("Please Check your Internet Connection", ShadowToast.getTextOfLatestToast());
        drain();
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void whenTheServerFailsTheFormsSayItAndStay() {
        Registration form = registrationForm();
        fill(form, "Asha", "secret", newMobile());
        LoginActivity login = launch();
        type(login, R.id.etmobileno, newMobile());
        type(login, R.id.etPassword, "secret");
        // With false, token requests still succeed while every other request goes to a path with
        // nothing behind it, so only the forms' own calls fail.
        serverFails(false);
        for (Activity screen : new Activity[] {form, login}) {
            // Reset so the wait matches this screen's toast, not the one left by the previous
            // pass.
            ShadowToast.reset();
            tap(screen, screen == form ? R.id.btnRegistration : R.id.btnlogin);
            waitUntil(() -> "Please Check your Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(form.progressDialog.isShowing());
        assertFalse(login.progressDialog.isShowing());
        assertFalse(form.isFinishing() || login.isFinishing());
    }

    @Test
    public void logInDecryptsTheUserAndOpensHome() {
        String mobile = newMobile();
        // 16 bytes: one whole AES block, with no padding to strip
        logIn(signUp("Sixteen Chars Ok", mobile, ""), mobile);
        AppPreferences session = new AppPreferences(app);
        assertTrue(session.getLogedIn());
        assertEquals("Sixteen Chars Ok", session.getUsername());
        assertEquals(mobile, session.getMobileNo());
        assertFalse(session.getUserId().isEmpty());
        // The unique id and the referral vary per account, so they are checked by shape rather
        // than by value.
        assertEquals(8, session.getUniqueId().length());
        assertTrue(session.getReferral().startsWith("SP"));
        // These settings arrive with the login answer and are saved to preferences along with the
        // user.
        assertEquals("banner-unit-1", session.getBanner1());
        assertEquals("https://t.me/example_channel", session.getFbFullscreenId());
    }

    @Test
    public void logInWithAWrongPasswordShowsTheServersMessageAndStays() {
        String mobile = newMobile();
        LoginActivity login = signUp("Ravi", mobile, "");
        type(login, R.id.etmobileno, mobile);
        type(login, R.id.etPassword, "wrong-password");
        tap(login, R.id.btnlogin);
        waitUntil(() -> "Wrong mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The logged-in flag stays false, so a relaunch would still open login.
        assertFalse(new AppPreferences(app).getLogedIn());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void logOutClearsTheFlagAndTheLauncherOpensLoginAgain() {
        tap(logIn(newMobile()), R.id.moreoption);
        DashboardActivity dashboard = next(DashboardActivity.class);
        tap(dashboard, R.id.lllogout);
        next(LoginActivity.class);
        assertFalse(new AppPreferences(app).getLogedIn());
        assertTrue(dashboard.isFinishing());
        // A fresh launcher run reads the cleared flag and must open login again.
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginActivity.class);
    }

    @Test
    public void tokenFetcherStoresTheIssuedToken() {
        // launch runs the launcher, which sets SplashActivity.getUrl used just below.
        launch();
        AppPreferences session = new AppPreferences(app);
        new TokenFetcher(app, SplashActivity.getUrl).fetchToken();
        // Only the token's length is checked, not its value.
        waitUntil(() -> session.getToken().length() == 36);
    }

    @Test
    public void decryptorRefusesAnEmptyInput() {
        // The launcher runs first so the AES key and iv are stored before Decryptor is built.
        launch();
        try {
            new Decryptor(app).decrypt("");
            // Reached only if decrypt returns normally, which fails the test.
            fail();
        } catch (Exception e) {
            assertEquals("Empty string", e.getMessage());
        }
    }
}
