/*
 * Tests the home screen: the refresh run when it opens or resumes, which rewrites stored settings
 * and balances; its icons and the screens or links they open; the offline dialog; and My Account
 * showing what the last refresh stored. Settings are blanked first, so the refresh can be seen
 * restoring them.
 */
package com.gardatec.spinpolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends ScreenTestBase {

    @Test
    public void homeRefreshesTheAccountAndEachIconOpensItsScreen() {
        logIn(newMobile());
        AppPreferences session = new AppPreferences(app);
        // Blanked so the wait below can pass only after the refresh rewrites them.
        session.setBanner2("");
        session.setSpin("");
        // Going through the launcher while logged in creates home afresh.
        Robolectric.buildActivity(SplashActivity.class).setup();
        SpinTradeOptActivity home = next(SpinTradeOptActivity.class);
        assertTrue(((ViewGroup) home.findViewById(R.id.adMobView)).getChildAt(0) instanceof AdView);
        assertTrue(((ViewGroup) home.findViewById(R.id.adMobView1)).getChildAt(0) instanceof AdView);
        waitUntil(() -> session.getBanner2().equals("banner-unit-2") && session.getSpin().equals("10"));
        assertEquals("5", session.getTotalInstall());
        for (int icon : new int[] {R.id.play, R.id.moreoption, R.id.notification, R.id.rateus, R.id.telegram, R.id.scratch, R.id.music, R.id.share}) {
            // getGlobalVisibleRect returns true only when some part of the view is visible on
            // screen.
            assertTrue(home.findViewById(icon).getGlobalVisibleRect(new Rect()));
        }

        tap(home, R.id.play);
        assertEquals(MainActivity.class.getName(), startedScreen());
        tap(home, R.id.moreoption);
        // The more-options intent carries the "flag" extra set to true.
        assertTrue(started().getBooleanExtra("flag", false));
        tap(home, R.id.notification);
        assertEquals(HistoryActivity.class.getName(), startedScreen());
        tap(home, R.id.scratch);
        assertEquals(ScratchActivity.class.getName(), startedScreen());
        tap(home, R.id.rateus);
        // Rate us opens this package's store page through a market URI.
        assertEquals("market://details?id=com.gardatec.spinpolicy", started().getDataString());
        tap(home, R.id.telegram);
        assertEquals(session.getFbFullscreenId(), started().getDataString());
        tap(home, R.id.music);
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        tap(home, R.id.share);
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("My Referral Code : " + session.getReferral()));
        // with no app here that opens the channel link
        shadowOf(app).checkActivities(true);
        tap(home, R.id.telegram);
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineAnIconShowsTheDialogWhoseOkClosesHome() {
        SpinTradeOptActivity home = logIn(newMobile());
        offline(home);
        tap(home, R.id.play);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Connection", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(home::isFinishing);
    }

    @Test
    public void myAccountShowsTheBalanceOfTheLastRefreshOnResume() throws Exception {
        String mobile = newMobile();
        SpinTradeOptActivity home = logIn(mobile);
        AppPreferences session = new AppPreferences(app);
        // A new account starts with a zero amount.
        assertEquals("0", session.getPaytmAmount());
        operator("withdraw", "mobile", mobile, "amount", "3", "status", "1");
        // Pausing and resuming home runs its refresh again, which stores the new amount.
        controller.pause().resume();
        waitUntil(() -> session.getPaytmAmount().equals("3"));
        tap(home, R.id.moreoption);
        tap(next(DashboardActivity.class), R.id.llmyaccount);
        WalletActivity wallet = next(WalletActivity.class);
        // Wallet shows the stored figures from that refresh: the balance unchanged, the amount now
        // 3.
        assertEquals("0", ((TextView) wallet.findViewById(R.id.tvBalance)).getText().toString());
        assertEquals("3", ((TextView) wallet.findViewById(R.id.tvPaytmAmount)).getText().toString());
    }
}
