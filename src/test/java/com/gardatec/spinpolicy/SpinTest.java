/*
 * Robolectric tests of the spin screen, a MainActivity reached by logging in a new mobile and
 * tapping play. A spin must toast the value of the slice the wheel stops on, drop the count from
 * 10 to 9 and show that value as points. A failing second spin must end in a connection toast with
 * the progress dialog closed. With no spins left the tap is refused, and install opens
 * ClickEarnActivity online or an alert dialog offline.
 */
package com.gardatec.spinpolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import rubikstudio.library.LuckyWheelView;

public class SpinTest extends ScreenTestBase {

    /**
     * Every media source gets a 1000 ms clip with no preparation delay, registered before the
     * screen is built.
     */
    private MainActivity spinScreen() {
        // The device's part: the media that MediaPlayer.create plays
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(logIn(newMobile()), R.id.play);
        return next(MainActivity.class);
    }

    private static String text(MainActivity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    @Test
    public void spinWinsTheValueOfTheSliceItStopsOnAndShowsTheServersCount() {
        MainActivity screen = spinScreen();
        assertEquals("10", text(screen, R.id.tvSpin));
        assertEquals("0", text(screen, R.id.tvSpinPoints));
        tap(screen, R.id.play);
        // Advances the paused main looper four seconds so the spin's timed work has run before the
        // result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // The slice at the top of the wheel is the one it stopped on
        LuckyWheelView wheel = screen.findViewById(R.id.luckyWheel);
        // Ten slices of 36 degrees, with the rotation turned back into the index of the slice at
        // the top. For example, rotation 1890 gives 1890 % 360 = 90, then 360 - 90 = 270, and 270
        // / 36 = 7.5 rounds to slice 8. A whole number of turns gives slice 0, and the final % 10
        // folds a value rounded up to 10 back to 0.
        int slice = Math.round(((360 - wheel.getRotation() % 360) % 360) / 36) % 10;
        String won = screen.getResources().getStringArray(R.array.paisa)[slice];
        assertEquals(won, ShadowToast.getTextOfLatestToast());
        waitUntil(() -> text(screen, R.id.tvSpin).equals("9"));
        assertEquals(won, text(screen, R.id.tvSpinPoints));
        assertTrue(screen.findViewById(R.id.play).isEnabled());

        serverFails(false);
        tap(screen, R.id.play);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitUntil(() -> "Please Check your Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.progressDialog.isShowing());
    }

    @Test
    public void withNoSpinsLeftNothingIsSent() {
        MainActivity screen = spinScreen();
        new AppPreferences(app).setSpin("0");
        tap(screen, R.id.play);
        assertEquals("Your Today Spins are Over", ShadowToast.getTextOfLatestToast());
        drain();
        // The label still reads 10 once pending work drains, so the refused tap changed no count
        // and the stored 0 is not shown.
        assertEquals("10", text(screen, R.id.tvSpin));
        assertTrue(screen.findViewById(R.id.install).isEnabled());
    }

    @Test
    public void installOpensClickAndEarnAndOfflineShowsTheDialog() {
        MainActivity screen = spinScreen();
        tap(screen, R.id.install);
        assertEquals(ClickEarnActivity.class.getName(), startedScreen());
        offline(screen);
        tap(screen, R.id.install);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
