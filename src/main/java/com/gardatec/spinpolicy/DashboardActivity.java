/*
 * Shows a menu of account entries with a banner ad, and sends most entries through an interstitial
 * ad before opening their screen. A tap stores a key in pendingAction and calls showAdThenOpen.
 * The listener set on the interstitial then reads that key, starts the matching activity and
 * resets the key to "0". The same dispatch runs whether the ad SDK calls the listener or
 * showAdThenOpen calls it directly. Each dispatch also requests a new interstitial with the
 * request built in onCreate, while logout skips the ad and goes straight to the login screen.
 */
package com.gardatec.spinpolicy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class DashboardActivity extends AppCompatActivity {

    LinearLayout myAccountLayout, groupLayout, logoutLayout, historyLayout, rateUsLayout, helpLayout;
    ConnectionChecker connectionHelper;

    AppPreferences session;
    View adContainer;
    InterstitialAd interstitialAd;
    // Menu entry whose screen opens once the interstitial is closed or fails to load
    String pendingAction = "zero";
    AdListener adListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        connectionHelper = new ConnectionChecker(this);
        connectionHelper.checkConnection();
        session = new AppPreferences(DashboardActivity.this);
        getSupportActionBar().setTitle("Dashboard");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle data = getIntent().getExtras();
        // The launching intent must carry extras, since getExtras() is used without a null check.
        // The boolean becomes the string "true" or "false", and neither value matches a dispatch
        // branch, so no screen opens until a menu tap sets a real key.
        pendingAction = String.valueOf(data.getBoolean("flag", false));
        adContainer = (View) findViewById(R.id.adMobView);
        // The banner is built in code and added to the adMobView container, which must be a
        // RelativeLayout for the cast below; its unit id comes from the stored preferences.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.e);
        mAdView.setAdUnitId(session.getBanner1());
        ((RelativeLayout) adContainer).addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder()
                .a();
        mAdView.loadAd(adRequest);
        // The interstitial is requested here so one can be ready by the first tap; adRequest2 is
        // reused for every later reload from the listener.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(session.getInterstrial());
        AdRequest adRequest2 = new AdRequest.Builder()
                .a();
        interstitialAd.loadAd(adRequest2);
        session = new AppPreferences(DashboardActivity.this);
        ImageView backLayout = (ImageView) findViewById(R.id.back);
        myAccountLayout = (LinearLayout) findViewById(R.id.llmyaccount);
        LinearLayout leaderboardLayout = (LinearLayout) findViewById(R.id.llleaderboard);
        LinearLayout referralLayout = (LinearLayout) findViewById(R.id.llreferral);
        helpLayout = (LinearLayout) findViewById(R.id.llhelp);
        groupLayout = (LinearLayout) findViewById(R.id.llgroup);
        historyLayout = (LinearLayout) findViewById(R.id.llhistory);
        rateUsLayout = (LinearLayout) findViewById(R.id.llrateus);
        logoutLayout = (LinearLayout) findViewById(R.id.lllogout);
        // Each menu entry except logout only records its key and hands off to showAdThenOpen; the
        // screen itself is started by the listener dispatch below.
        myAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = "myaccount";
                showAdThenOpen();
            }
        });
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the logged-in flag before leaving; finish() takes the dashboard off the
                // back stack so Back from the login screen cannot return to it.
                session.setLogedIn(false);
                Intent intent = new Intent(DashboardActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = "history";
                showAdThenOpen();
            }
        });
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = "group";
                showAdThenOpen();
            }
        });
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = "help";
                showAdThenOpen();
            }
        });
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = "rateus";
                showAdThenOpen();
            }
        });
        interstitialAd
                .setAdListener(adListener = new AdListener() {
                    @Override
                    public void d() {

                    }

                    @Override
                    public void c() {

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Requests a replacement ad first and then opens the pending screen, so a
                        // failed load never blocks navigation.
                        interstitialAd
                                .loadAd(adRequest2);
                        // Every branch resets pendingAction to "0" before starting its screen, so
                        // a later callback cannot open it a second time. Example: tapping history
                        // sets "history", this branch starts HistoryActivity and stores "0", and a
                        // second callback then matches no branch and does nothing.
                        if (pendingAction.equals("myaccount")) {
                            pendingAction = "0";
                            Intent intent = new Intent(DashboardActivity.this, WalletActivity.class);
                            startActivity(intent);
                        } else if (pendingAction.equals("history")) {
                            pendingAction = "0";
                            Intent intent = new Intent(DashboardActivity.this, HistoryActivity.class);
                            startActivity(intent);
                        } else if (pendingAction.equals("group")) {
                            pendingAction = "0";
                            Intent intent = new Intent(DashboardActivity.this, LegNetworkActivity.class);
                            startActivity(intent);
                        } else if (pendingAction.equals("help")) {
                            pendingAction = "0";
                            Intent intent = new Intent(DashboardActivity.this, ChatActivity.class);
                            startActivity(intent);
                        } else if (pendingAction.equals("rateus")) {
                            pendingAction = "0";
                            // The "rateus" key opens the share chooser when a connection is
                            // present, and otherwise shows the dialog, whose OK button closes this
                            // activity.
                            if (ConnectionChecker.isConnected(DashboardActivity.this)) {
                                shareReferral();
                            } else {
                                showNoInternetDialog();
                            }
                        }
                    }

                    @Override
                    public void e() {
                    }

                    @Override
                    public void a() {
                        Log.e("Tag", "onAdClosed");
                        // Runs the same dispatch as the failed-load branch above, after reloading
                        // the interstitial so the next tap has an ad to show.
                        interstitialAd
                                .loadAd(adRequest2);

                        if (pendingAction.equals("myaccount")) {
                            pendingAction = "0";
                            Intent intent = new Intent(DashboardActivity.this, WalletActivity.class);
                            startActivity(intent);
                        } else if (pendingAction.equals("history")) {
                            pendingAction = "0";
                            Intent intent = new Intent(DashboardActivity.this, HistoryActivity.class);
                            startActivity(intent);
                        } else if (pendingAction.equals("group")) {
                            pendingAction = "0";
                            Intent intent = new Intent(DashboardActivity.this, LegNetworkActivity.class);
                            startActivity(intent);
                        } else if (pendingAction.equals("help")) {
                            pendingAction = "0";
                            Intent intent = new Intent(DashboardActivity.this, ChatActivity.class);
                            startActivity(intent);
                        } else if (pendingAction.equals("rateus")) {
                            pendingAction = "0";
                            if (ConnectionChecker.isConnected(DashboardActivity.this)) {
                                shareReferral();
                            } else {
                                showNoInternetDialog();
                            }
                        }
                    }
                });
    }

    /**
     * Sends a plain-text share intent through a chooser, so the user picks the target app; the
     * body carries the stored referral code and a store link built from this app's package name.
     */
    private void shareReferral() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "BUBBLE SPIN");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Great App.\n\nEarn PAYTM through App" + "\n\nMy Referral Code : " + session.getReferral() +
                "\n\nhttps://play.google.com/store/apps/details?id=" + getApplication().getPackageName() + "\n\nLearn more by installing this Greate App.");
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Only shows the ad. The pending screen opens from the ad listener; with no ad loaded yet, its
     * failed-load branch opens it at once and loads a fresh ad.
     */
    private void showAdThenOpen() {
        // The code 0 passed to the listener is never read by the handler; only pendingAction
        // decides which screen opens.
        if (interstitialAd.b()) {
            interstitialAd.c();
        } else {
            adListener.onAdFailedToLoad(0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!pendingAction.equals(true)) {
            Intent intent = new Intent(DashboardActivity.this, SpinTradeOptActivity.class);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The action-bar up arrow, enabled in onCreate, takes the same path as the Back key
            // and is consumed by returning true.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showNoInternetDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Internet Connection");

        alertDialogBuilder
                .setMessage("Please Check your Internet Connection")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK closes the dashboard rather than retrying, so the user lands on
                        // whatever screen lies below it.
                        finish();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
}
