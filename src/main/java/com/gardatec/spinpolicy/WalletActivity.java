/*
 * Shows the balance and the getPaytmAmount figure as they were saved in preferences by the home
 * screen's last refresh. It makes no request of its own, so both figures are only as fresh as that
 * refresh.
 */
package com.gardatec.spinpolicy;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * My Account: the balance and Paytm amount stored by the home screen's last balance refresh.
 */
public class WalletActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        getSupportActionBar().setTitle("My Account");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppPreferences session = new AppPreferences(this);
        ((TextView) findViewById(R.id.tvBalance)).setText(session.getBalance());
        ((TextView) findViewById(R.id.tvPaytmAmount)).setText(session.getPaytmAmount());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action-bar up arrow enabled in onCreate; it acts like Back and
        // closes this screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
