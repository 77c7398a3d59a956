package com.gardatec.spinpolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

/**
 * Runs the app's screens against the server stand-in, started once in this process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    private static final AtomicLong MOBILES = new AtomicLong(9000000000L + System.currentTimeMillis() % 900000000L);
    private static boolean serverStarted;
    /** The server stand-in, which answers under its own lock; a bare lock when another one serves. */
    private static Object server = new Object();
    Application app;
    /** The controller of the screen that next() created last. */
    ActivityController<? extends Activity> controller;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (!serverStarted) {
            try {
                BackendServer started = new BackendServer(app.getString(R.string.server_url), app.getString(R.string.aes_key), app.getString(R.string.aes_iv));
                started.start();
                server = started;
            } catch (BindException alreadyRunning) {
                // the server of an earlier sandbox in this process, or the README's, answers
            }
            serverStarted = true;
        }
    }

    /** Lets answers that are still on their way land before the next test. */
    @After
    public void drain() {
        for (int i = 0; i < 10; i++) {
            pause();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String newMobile() {
        return String.valueOf(MOBILES.incrementAndGet());
    }

    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            pause();
        }
        fail("timed out");
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the screen that the app starts next, checks it and creates it. */
    <T extends Activity> T next(Class<T> screen) {
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> created = Robolectric.buildActivity(screen, intent).setup();
        controller = created;
        return created.get();
    }

    /** The started intent, without starting its screen. */
    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    String startedScreen() {
        return started().getComponent().getClassName();
    }

    /** Launches the app logged out. */
    LoginActivity launch() {
        new AppPreferences(app).setLogedIn(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return next(LoginActivity.class);
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static void tap(Activity screen, int view) {
        screen.findViewById(view).performClick();
    }

    /** Signs up through the registration screen and comes back to the login screen. */
    LoginActivity signUp(String name, String mobile, String referral) {
        LoginActivity login = launch();
        tap(login, R.id.tvregister);
        Registration registration = next(Registration.class);
        type(registration, R.id.etUserName, name);
        type(registration, R.id.etPassword, "secret");
        type(registration, R.id.etmobileno, mobile);
        type(registration, R.id.etreferralid, referral);
        tap(registration, R.id.btnRegistration);
        return next(LoginActivity.class);
    }

    /** Signs up and logs in, and waits for the home screen's balance. */
    SpinTradeOptActivity logIn(String mobile) {
        return logIn(signUp("User " + mobile, mobile, ""), mobile);
    }

    SpinTradeOptActivity logIn(LoginActivity login, String mobile) {
        type(login, R.id.etmobileno, mobile);
        type(login, R.id.etPassword, "secret");
        tap(login, R.id.btnlogin);
        SpinTradeOptActivity home = next(SpinTradeOptActivity.class);
        waitUntil(() -> !new AppPreferences(app).getBalance().isEmpty());
        return home;
    }

    static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Does what the operator does, through the server's operator side. */
    void operator(String name, String... fields) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(app.getString(R.string.server_url) + "operator/" + name).openConnection();
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    /** Runs the steps while the server holds back its answers. */
    static void heldBack(Runnable steps) {
        synchronized (server) {
            steps.run();
        }
    }

    /** Makes the server answer the token requests, or with false every other request, with an error. */
    void serverFails(boolean tokens) {
        String url = app.getString(R.string.server_url);
        // a path that the server has nothing at
        String down = URI.create(url).resolve("/down/").toString();
        SplashActivity.getUrl = (tokens ? down : url) + "token";
        SplashActivity.postUrl = tokens ? url : down;
    }

    static boolean shown(Activity screen, int view) {
        return shown(screen.getWindow().getDecorView(), view);
    }

    static boolean shown(View parent, int view) {
        return parent.findViewById(view).getVisibility() == View.VISIBLE;
    }
}
