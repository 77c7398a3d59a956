/*
 * Tests the menu reached from home's more-options icon and the screens it opens: history with
 * notifications and withdrawals, the referral member list and the help chat. Data is seeded with
 * operator before a screen loads. Lists are read by asking each adapter for its views once
 * waitUntil sees one attached. serverFails is run with both values to show that token and data
 * failures each leave the screen with its dialog closed.
 */
package com.gardatec.spinpolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends ScreenTestBase {

    /**
     * Opens the dashboard from home's more-options icon.
     */
    private DashboardActivity dashboard(SpinTradeOptActivity home) {
        tap(home, R.id.moreoption);
        return next(DashboardActivity.class);
    }

    private static String text(View row, int view) {
        return ((TextView) row.findViewById(view)).getText().toString();
    }

    /** Waits for the list to be filled and gives its rows. */
    private static View[] rows(Activity screen, int list) {
        return rows(() -> screen.getWindow().getDecorView(), list);
    }

    /**
     * Takes a supplier because the history pager's page may be missing until loaded; the wait
     * repeats until the root exists and its list has an adapter.
     */
    private static View[] rows(Supplier<View> root, int list) {
        waitUntil(() -> root.get() != null && ((ListView) root.get().findViewById(list)).getAdapter() != null);
        ListView listView = root.get().findViewById(list);
        // getView with a null convertView builds each row fresh, including rows not laid out on
        // screen.
        View[] rows = new View[listView.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = listView.getAdapter().getView(i, null, listView);
        }
        return rows;
    }

    @Test
    public void eachEntryOpensItsScreenOnceTheAdCloses() {
        DashboardActivity dashboard = dashboard(logIn(newMobile()));
        tap(dashboard, R.id.llhistory);
        assertEquals(HistoryActivity.class.getName(), startedScreen());
        tap(dashboard, R.id.llgroup);
        assertEquals(LegNetworkActivity.class.getName(), startedScreen());
        tap(dashboard, R.id.llhelp);
        assertEquals(ChatActivity.class.getName(), startedScreen());
        tap(dashboard, R.id.llrateus);
        // Share opens a chooser, so the actual share intent is the chooser's EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("My Referral Code : " + new AppPreferences(app).getReferral()));
        // Offline, the same entry shows an alert dialog instead of starting anything.
        offline(dashboard);
        tap(dashboard, R.id.llrateus);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The page that the history's pager shows. */
    private static View page(HistoryActivity history) {
        ViewGroup pager = history.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The first visible child is taken as the current page; null is returned while none
            // is.
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void historyListsNotificationsAndTheWithdrawTabTheUsersWithdrawals() throws Exception {
        String mobile = newMobile();
        // Putting the mobile number in the message lets the test find its own notification among
        // those of other tests.
        operator("notification", "msg", "Bonus day for " + mobile);
        DashboardActivity dashboard = dashboard(logIn(mobile));
        tap(dashboard, R.id.llhistory);
        HistoryActivity history = next(HistoryActivity.class);
        View[] notifications = rows(() -> page(history), R.id.lvWithdrawRequest);
        // The newest notification is expected as the last row.
        View last = notifications[notifications.length - 1];
        assertEquals("Bonus day for " + mobile, text(last, R.id.tvMessage));
        // Only the date's format is checked, since its value depends on when it was stored.
        assertTrue(text(last, R.id.tvDate).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        ViewGroup tabs = history.findViewById(R.id.tabs);
        assertEquals("Withdraw", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The second tab is Withdraw; clicking it shows the user's own withdrawals, none for a new
        // number.
        tabs.getChildAt(1).performClick();
        assertEquals(0, rows(() -> page(history), R.id.lvWithdrawRequest).length);
        assertTrue(shown(page(history), R.id.nodata));

        // pending, with no amount yet: the entry is left out, not the rows put out of step
        operator("withdraw", "mobile", mobile, "amount", "", "status", "2");
        // Statuses 0, 1 and 2 are shown as Decline, Success and Pending, each with its own colour,
        // as the loop below asserts.
        operator("withdraw", "mobile", mobile, "amount", "10", "status", "0");
        operator("withdraw", "mobile", mobile, "amount", "20", "status", "1");
        operator("withdraw", "mobile", mobile, "amount", "30", "status", "2");
        // A new HistoryActivity is needed for the fresh withdrawals to load.
        tap(dashboard, R.id.llhistory);
        HistoryActivity again = next(HistoryActivity.class);
        ((ViewGroup) again.findViewById(R.id.tabs)).getChildAt(1).performClick();
        View[] withdrawals = rows(() -> page(again), R.id.lvWithdrawRequest);
        assertEquals(3, withdrawals.length);
        String[][] expected = {{"10", "Decline"}, {"20", "Success"}, {"30", "Pending"}};
        int[] colours = {0xFFFF0000, 0xFF00FF00, 0xFFFFFF00};
        for (int i = 0; i < 3; i++) {
            assertEquals(mobile, text(withdrawals[i], R.id.tvMob));
            assertEquals(expected[i][0], text(withdrawals[i], R.id.tvAmount));
            assertEquals(expected[i][1], text(withdrawals[i], R.id.tvStatus));
            assertEquals(colours[i], ((TextView) withdrawals[i].findViewById(R.id.tvStatus)).getCurrentTextColor());
        }

        // leaving once the tokens have come, before the lists do
        tap(dashboard, R.id.llhistory);
        // heldBack takes the server's lock, so requests made meanwhile wait for their answers.
        heldBack(() -> next(HistoryActivity.class));
        // Between the two locked spans the server may answer the token requests, while the list
        // requests that follow wait behind the second lock.
        Thread.sleep(500);
        heldBack(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // The history screen is destroyed while its list answers are held back; drain then
            // lets them land after destruction, and the test must not fail.
            controller.pause().stop().destroy();
        });
        drain();
    }

    @Test
    public void memberListShowsWhoSignedUpWithTheReferralCode() {
        String mobile = newMobile();
        SpinTradeOptActivity home = logIn(mobile);
        tap(dashboard(home), R.id.llgroup);
        LegNetworkActivity none = next(LegNetworkActivity.class);
        // A fresh account has no members, so the list is empty and the no-data view shows.
        assertEquals(0, rows(none, R.id.lvnetwork).length);
        assertTrue(shown(none, R.id.nodata));
        for (boolean tokens : new boolean[] {true, false}) {
            // true fails the token request and false the member request; each must toast and close
            // the dialog.
            serverFails(tokens);
            ShadowToast.reset();
            tap(dashboard(home), R.id.llgroup);
            LegNetworkActivity failed = next(LegNetworkActivity.class);
            waitUntil(() -> "Please Check your Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(failed.progressDialog.isShowing());
        }

        AppPreferences session = new AppPreferences(app);
        String referral = session.getReferral();
        String member = newMobile();
        logIn(signUp("Bala", member, referral), member);
        // After the member's login, preferences hold the member's referral, so this sign-up counts
        // under the member and not the owner.
        signUp("Chitra", newMobile(), session.getReferral());
        // Logs the owner back in from a fresh launch, replacing the member's session.
        home = logIn(launch(), mobile);
        tap(dashboard(home), R.id.llgroup);
        View[] members = rows(next(LegNetworkActivity.class), R.id.lvnetwork);
        assertEquals(1, members.length);
        assertEquals("Bala", text(members[0], R.id.tvusername));
        assertEquals(member, text(members[0], R.id.tvusermono));
        // The count is the member's own sign-ups: the one made just above.
        assertEquals("1", text(members[0], R.id.tvcount));
    }

    @Test
    public void helpChatShowsBothSidesAndSendsTheUsersMessage() throws Exception {
        String mobile = newMobile();
        SpinTradeOptActivity home = logIn(mobile);
        // Seeds an operator reply before the chat opens, so it loads as the first message.
        operator("reply", "mobile", mobile, "msg", "How can we help?");
        tap(dashboard(home), R.id.llhelp);
        ChatActivity chat = next(ChatActivity.class);
        View[] messages = rows(chat, R.id.lvMessage);
        assertEquals(1, messages.length);
        // Operator messages show in the admin view; the user's own in the user view.
        assertTrue(shown(messages[0], R.id.admin));
        assertEquals("How can we help?", text(messages[0], R.id.text1));

        // An empty message is refused with a toast before any request.
        type(chat, R.id.editText1, "");
        tap(chat, R.id.button1);
        assertEquals(" Enter Your Problem ", ShadowToast.getTextOfLatestToast());

        type(chat, R.id.editText1, "My points are missing");
        tap(chat, R.id.button1);
        // The list growing to two means the send was answered and the new message added.
        waitUntil(() -> ((ListView) chat.findViewById(R.id.lvMessage)).getAdapter().getCount() == 2);
        assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());
        View mine = rows(chat, R.id.lvMessage)[1];
        assertTrue(shown(mine, R.id.user));
        assertEquals("My points are missing", text(mine, R.id.text));

        for (boolean tokens : new boolean[] {true, false}) {
            serverFails(tokens);
            ShadowToast.reset();
            type(chat, R.id.editText1, "Still missing");
            tap(chat, R.id.button1);
            waitUntil(() -> "Message Not Sent".equals(ShadowToast.getTextOfLatestToast()));
            // A failed send keeps the typed text so it can be sent again.
            assertEquals("Still missing", ((EditText) chat.findViewById(R.id.editText1)).getText().toString());
        }
    }
}
