package com.gardatec.spinpolicy;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher. It takes the server address and the AES key and iv from the settings, then opens the
 * home menu when logged in, else the login screen.
 */
public class SplashActivity extends AppCompatActivity {
    // Base address of the server's endpoints, ending with "/"
    public static String postUrl;
    // Address that issues a fresh auth token
    public static String getUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postUrl = getString(R.string.server_url);
        getUrl = postUrl + "token";
        AppPreferences session = new AppPreferences(this);
        session.setKey(getString(R.string.aes_key));
        session.setIv(getString(R.string.aes_iv));
        if (session.getLogedIn()) {
            startActivity(new Intent(this, SpinTradeOptActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
