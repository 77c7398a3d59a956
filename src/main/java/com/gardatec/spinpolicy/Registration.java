/*
 * Runs sign-up. The button listener checks connectivity, validates the three fields and sets the
 * referral code. fetchTokenAndRegister then GETs a token and stores it, and only after that calls
 * register, which POSTs the form to the "signup" endpoint with the token as the Authorization
 * header. On status "1" the screen moves to LoginActivity and finishes; any other status shows the
 * server message and leaves the user here. The click handler sets the shared referralCode field
 * before register reads it.
 */
package com.gardatec.spinpolicy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends AppCompatActivity {
    String message;
    ConnectionChecker connectionChecker;
    EditText mobileEditText;
    EditText passwordEditText;
    /**
     * This default is used only if register runs without the click handler; the click always
     * replaces it with the typed code or the R.string.rf fallback.
     */
    String referralCode = "0123456789";
    EditText referralEditText;
    Button registerButton;
    AppPreferences sessionManager;
    String status;
    /**
     * Created in register and dismissed on every outcome: success, failure status, parse error and
     * network error.
     */
    ProgressDialog progressDialog;
    EditText userNameEditText;

    /**
     * The caller passes the trimmed user name, password and mobile number. The URL is
     * SplashActivity.postUrl plus "signup", and the progress dialog stays up until a response or
     * an error arrives.
     */
    public void register(final String uname, final String upass, final String mobile) {
        StringBuilder sb = new StringBuilder();
        sb.append(SplashActivity.postUrl);
        sb.append("signup");
        String url = sb.toString();
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Please wait...");
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put(getString(R.string.reg1), this.referralCode);
        params.put(getString(R.string.reg2), uname);
        params.put(getString(R.string.reg3), upass);
        params.put(getString(R.string.reg4), getString(R.string.fbid));
        params.put(getString(R.string.reg5), mobile);
        params.put(getString(R.string.reg6), this.sessionManager.getImei());
        params.put(getString(R.string.reg7), this.sessionManager.getImei1());
        params.put(getString(R.string.reg8), "");
        params.put(getString(R.string.reg9), this.sessionManager.getAppId());
        params.put(getString(R.string.reg10), this.sessionManager.getFirebaseToken());
        // A new request queue is created for each call.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String str = "Tag";
                Log.d(str, "Response" + response);
                try {
                    // The replace removes that character sequence from anywhere in the body before
                    // parsing. A body that is still not JSON, or that lacks "status" or "message",
                    // ends in the catch, which dismisses the dialog and shows no message.
                    JSONObject jObj = new JSONObject(response.replace("\u00ef\u00bb\u00bf", ""));
                    Registration.this.status = jObj.getString("status");
                    Registration.this.message = jObj.getString("message");
                    // Only the exact string "1" counts as success; any other status shows the
                    // server message and the user can try again.
                    if (Registration.this.status.equals("1")) {
                        Registration.this.progressDialog.dismiss();
                        Toast.makeText(Registration.this.getApplicationContext(), Registration.this.message, 1).show();
                        Intent i = new Intent(Registration.this, LoginActivity.class);
                        Registration.this.startActivity(i);
                        Registration.this.finish();
                        return;
                    }
                    Registration.this.progressDialog.dismiss();
                    Toast.makeText(Registration.this.getApplicationContext(), Registration.this.message, 1).show();
                } catch (JSONException e) {
                    Registration.this.progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Tag", "error => " + error.toString());
                Registration.this.progressDialog.dismiss();
                Toast.makeText(Registration.this.getApplicationContext(), "Please Check your Internet Connection", 1).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", Registration.this.sessionManager.getToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                String str = "Tag";
                Map<String, String> params = new HashMap<>();
                params.put(Registration.this.getString(R.string.reg1), Registration.this.referralCode);
                params.put(Registration.this.getString(R.string.reg2), uname);
                params.put(Registration.this.getString(R.string.reg3), upass);
                params.put(Registration.this.getString(R.string.reg4), Registration.this.getString(R.string.fbid));
                params.put(Registration.this.getString(R.string.reg5), mobile);
                params.put(Registration.this.getString(R.string.reg6), Registration.this.sessionManager.getImei());
                params.put(Registration.this.getString(R.string.reg7), Registration.this.sessionManager.getImei1());
                params.put(Registration.this.getString(R.string.reg8), "");
                params.put(Registration.this.getString(R.string.reg9), Registration.this.sessionManager.getAppId());
                params.put(Registration.this.getString(R.string.reg10), Registration.this.sessionManager.getFirebaseToken());
                StringBuilder sb = new StringBuilder();
                sb.append("Params");
                // only the keys are logged, the values hold the password
                sb.append(params.keySet());
                Log.e(str, sb.toString());
                return params;
            }
        };
        request.setShouldCache(false);
        // 20-second timeout, zero retries and backoff multiplier 1.0, so a slow signup fails once
        // rather than being posted again.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        queue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_registration);
        // Both helpers must exist before initViews wires the button, because the click handler
        // uses connectionChecker and register uses sessionManager.
        this.sessionManager = new AppPreferences(this);
        this.connectionChecker = new ConnectionChecker(this);
        getSupportActionBar().hide();
        initViews();
    }

    /**
     * Two-step chain. The GET to SplashActivity.getUrl returns JSON whose "tokan" field is saved
     * as the token, and only then is register called. A parse failure only prints the stack trace,
     * so no registration is attempted and the user sees nothing.
     */
    public void fetchTokenAndRegister() {
        final AppPreferences sessionManager2 = new AppPreferences(getApplicationContext());
        try {
            StringRequest request = new StringRequest(StringRequest.Method.GET, SplashActivity.getUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String str = "tokan";
                    try {
                        String gettoken = new JSONObject(response.replace("\u00ef\u00bb\u00bf", "")).getString(str);
                        sessionManager2.setToken(gettoken);
                        // The fields are read when the token response arrives, not at click time,
                        // so edits made while the token request is in flight are what get
                        // registered.
                        Registration.this.register(Registration.this.userNameEditText.getText().toString().trim(), Registration.this.passwordEditText.getText().toString().trim(), Registration.this.mobileEditText.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // If the token request fails, register() is never called and the user is told.
                    Log.e("VError", String.valueOf(error.getMessage()));
                    // The dialog is not shown until register runs, so nothing needs dismissing
                    // here.
                    Toast.makeText(Registration.this.getApplicationContext(), "Please Check your Internet Connection", 1).show();
                }
            });
            request.setShouldCache(false);
            // Same policy as the signup request: one attempt with a 20-second timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            Volley.newRequestQueue(getApplicationContext()).add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initViews() {
        this.referralEditText = (EditText) findViewById(R.id.etreferralid);
        this.userNameEditText = (EditText) findViewById(R.id.etUserName);
        this.passwordEditText = (EditText) findViewById(R.id.etPassword);
        this.mobileEditText = (EditText) findViewById(R.id.etmobileno);
        this.registerButton = (Button) findViewById(R.id.btnRegistration);
        this.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Registration.this.connectionChecker.isConnected()) {
                    EditText focusView = null;
                    // Checks run in order and stop at the first failure: an empty user name, then
                    // a password shorter than 5 characters, then a mobile number that is not
                    // exactly 10 characters. For example, "abcd" as a password is rejected and
                    // "abcde" passes.
                    if (Registration.this.userNameEditText.getText().toString().trim().isEmpty()) {
                        Registration.this.userNameEditText.setError(Registration.this.getString(R.string.euname));
                        focusView = Registration.this.userNameEditText;
                    } else if (Registration.this.passwordEditText.getText().toString().trim().length() < 5) {
                        Registration.this.passwordEditText.setError(Registration.this.getString(R.string.pass6));
                        focusView = Registration.this.passwordEditText;
                    } else if (Registration.this.mobileEditText.getText().toString().trim().length() != 10) {
                        Registration.this.mobileEditText.setError(Registration.this.getString(R.string.mono));
                        focusView = Registration.this.mobileEditText;
                    }
                    // Any validation error focuses that field and returns before the referral code
                    // is set or any request is made.
                    if (focusView != null) {
                        focusView.requestFocus();
                        return;
                    }
                    // An empty referral box falls back to the R.string.rf resource; otherwise the
                    // trimmed text is used.
                    Registration.this.referralCode = Registration.this.referralEditText.getText().toString().trim().isEmpty() ? Registration.this.getString(R.string.rf) : Registration.this.referralEditText.getText().toString().trim();
                    Registration.this.fetchTokenAndRegister();
                    return;
                }
                // Reached only when connectionChecker reports no connection; the fields are not
                // validated in that case.
                Toast.makeText(Registration.this.getApplicationContext(), "Please Check your Internet Connection", 1).show();
            }
        });
    }
}
