/*
 * Tests the install task on ClickEarnActivity: reaching it from home, accepting the challenge, and
 * how an app added during the interstitial's five-second delay is counted. installAnApp registers
 * a launcher activity with the shadow package manager, so the screen sees one more app than
 * before. Other tests cover the daily target, offline taps and a failed count request.
 */
package com.gardatec.spinpolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ClickEarnTest extends ScreenTestBase {

    /**
     * The progress dialog existing and being dismissed means the day's count has been answered:
     * zero done out of five.
     */
    private ClickEarnActivity clickEarn() {
        tap(logIn(newMobile()), R.id.play);
        tap(next(MainActivity.class), R.id.install);
        ClickEarnActivity screen = next(ClickEarnActivity.class);
        // today_click answered
        waitUntil(() -> screen.progressDialog != null && !screen.progressDialog.isShowing());
        assertEquals("0", text(screen, R.id.tvInstallDone));
        assertEquals("5", text(screen, R.id.tvTotalInstall));
        return screen;
    }

    private static String text(ClickEarnActivity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /**
     * Registers a launchable activity for a made-up package, so a query for launcher activities
     * finds one more entry than before.
     */
    private void installAnApp() {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.game";
        app.activityInfo.name = "org.example.game.Main";
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(this.app.getPackageManager()).addResolveInfoForIntent(launcher, app);
    }

    /** Taps accept; the interstitial shows 5 seconds later, and whatever happens meanwhile runs. */
    private static void accept(ClickEarnActivity screen, Runnable whileTheAdShows) {
        tap(screen, R.id.btnAcceptChallenge);
        assertEquals("Please Wait 5 Seconds.", ShadowToast.getTextOfLatestToast());
        whileTheAdShows.run();
        // Advances the main looper's clock by five seconds, running the work posted for that
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void anAppInstalledWhileTheAdShowsCountsAsAnInstall() {
        ClickEarnActivity screen = clickEarn();
        accept(screen, this::installAnApp);
        assertEquals("Install Task Done", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> text(screen, R.id.tvInstallDone).equals("1"));
        // The stored task value goes back to "0" once the install has been counted.
        assertEquals("0", new AppPreferences(app).getTask());
    }

    @Test
    public void noNewAppIsNotAnInstall() {
        ClickEarnActivity screen = clickEarn();
        accept(screen, () -> { });
        assertEquals("Install Task Not Done ", ShadowToast.getTextOfLatestToast());
        drain();
        assertEquals("0", text(screen, R.id.tvInstallDone));
    }

    @Test
    public void theDaysTargetReachedOrOfflineStartsNoTask() {
        ClickEarnActivity screen = clickEarn();
        offline(screen);
        tap(screen, R.id.btnAcceptChallenge);
        assertEquals("Check your Internet Connection", ShadowToast.getTextOfLatestToast());
        // Still offline here, yet the target message shows, so the daily target is checked before
        // the connection.
        new AppPreferences(app).setEarnInstall("5");
        tap(screen, R.id.btnAcceptChallenge);
        assertEquals("Today Task Completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCountClosesTheWaitAndSaysSo() {
        logIn(newMobile());
        serverFails(false);
        // Built directly, after serverFails, so its first count request fails and must close the
        // dialog.
        ClickEarnActivity screen = Robolectric.buildActivity(ClickEarnActivity.class).setup().get();
        waitUntil(() -> "Check your Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.progressDialog.isShowing());
    }
}
