/*
 * Drives the login screen. It checks that the mobile number and password are well formed, fetches
 * a fresh token, posts the credentials, and then loads ad unit ids before opening
 * SpinTradeOptActivity. Control moves only through chained Volley callbacks. A button tap sets
 * nextStep to "1" and calls fetchToken, which stores the token and, depending on nextStep, calls
 * performLogin or loadAds. A successful login decrypts and stores the user fields, sets nextStep
 * to "2" and calls fetchToken again, so the second token reply leads to loadAds. Each request puts
 * the token into its Authorization header by reading session.getToken().
 */
package com.gardatec.spinpolicy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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

public class LoginActivity extends AppCompatActivity {

    EditText mobileField;
    EditText passwordField;
    Button loginButton;
    /**
     * The login and ads callbacks share status and message. Each reply overwrites both before they
     * are read, so they only ever hold the latest server answer.
     */
    String message, status;
    TextView registerText;
    ProgressDialog progressDialog;
    /**
     * Holds the parsed login reply. The callback parameter of the same name shadows this field,
     * which is why the handler writes LoginActivity.this.response.
     */
    JSONObject response;
    AppPreferences session;
    /**
     * tokenStore is built on the application context and session on the activity. fetchToken
     * writes the token through tokenStore, while the request headers read it with
     * session.getToken().
     */
    AppPreferences tokenStore;
    ConnectionChecker connectionChecker;
    // "1": log in after the token refresh, otherwise load the ads
    String nextStep = "0";


    //Login Method
    public void performLogin(final String etPassword, final String etMobileno) {

        // Posts the trimmed mobile number, the password and the two device ids from session to
        // postUrl plus the path in R.string.login. The dialog shown here is dismissed on every
        // branch of both listeners, including the exception paths.
        final Decryptor decryptor = new Decryptor(LoginActivity.this);
        String url = SplashActivity.postUrl+getString(R.string.login);
        Log.e("Tag", "Log" + url);

        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        // Creates a new request queue on every call instead of sharing one queue.
        RequestQueue queue = Volley.newRequestQueue(LoginActivity.this);

        StringRequest request = new StringRequest(StringRequest.Method.POST, url ,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("Tag", "Response"+response);

                        try {
                            // drop the UTF-8 byte order mark read as single bytes
                            response= response.replace("ï»¿", "");
                            LoginActivity.this.response = new JSONObject(response);
                            Log.e("Tag", "Obj" + LoginActivity.this.response);
                            status = LoginActivity.this.response.getString("status");
                            message = LoginActivity.this.response.getString("message");

                            // Only status "1" goes on to read user data. "0" and any other value,
                            // for example "2", show the server message and stop here.
                            if(status.equals("0"))
                            {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                progressDialog.dismiss();
                            }
                            else if (status.equals("1") == false) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            } else {

                                // Each user_data field is sent encrypted and passes through
                                // Decryptor before it is stored. A missing key makes getString
                                // throw, and the inner catch handles that.
                                JSONObject objData = LoginActivity.this.response.getJSONObject("user_data");

                                try {
                                    session.setUserId(new String(decryptor.decrypt(objData.getString("user_id"))));
                                    session.setUsername(new String(decryptor.decrypt(objData.getString("username"))));
                                    session.setMobileNo(new String(decryptor.decrypt(objData.getString("mobile"))));
                                    session.setUniqueId(new String(decryptor.decrypt(objData.getString("unique_id"))));


                                    session.setReferral(new String(decryptor.decrypt(objData.getString("refferal_key"))));
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                                    // The logged-in flag is set only after all five fields are
                                    // stored. If any one of them fails, the user stays logged out
                                    // and sees the generic failure toast.
                                    session.setLogedIn(true);
                                    // Setting "2" makes the next fetchToken take its else branch,
                                    // so the second token refresh leads to loadAds rather than to
                                    // another login.
                                    nextStep = "2";
                                    fetchToken();


                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                    Log.e("Tag", "Ex" + e3);
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Login failed. Please try again.", Toast.LENGTH_LONG).show();
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Login failed. Please try again.", Toast.LENGTH_LONG).show();
                        }




                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.d("Tag", "error => " + error.toString());
                        // Covers connection errors and the timeout set below. The dialog has to be
                        // closed here because no success callback will follow.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();

                    }
                }



        ) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The token sent here is the one the preceding fetchToken stored just before it
                // called this method.
                headers.put("Authorization", session.getToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Parameter names come from string resources, so editing those strings changes the
                // field names the server receives.
                params.put(getString(R.string.reg5), etMobileno);
                params.put(getString(R.string.reg3), etPassword);
                params.put(getString(R.string.reg6), session.getImei());
                params.put(getString(R.string.reg7), session.getImei1());

                Log.e("Tag", "Params" + params.keySet());
                return params;
            }


        };
        // Caching is off, so every login goes to the server instead of being answered from a
        // stored reply.
        request.setShouldCache(false);
        // Uses a 20000 ms timeout with zero retries, so a single timeout goes straight to the
        // error listener. The 1.0 backoff multiplier has no effect when there are no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        queue.add(request);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is used without a null check, so the activity theme must supply an
        // action bar.
        actionBar.hide();
        tokenStore = new AppPreferences(getApplicationContext());
        connectionChecker = new ConnectionChecker(LoginActivity.this);
        session = new AppPreferences(LoginActivity.this);
        getIntent().getStringExtra("token");
        session.getFirebaseToken();
        new ProgressDialog(this);
        passwordField = (EditText) findViewById(R.id.etPassword);
        mobileField = (EditText) findViewById(R.id.etmobileno);
        loginButton = (Button) findViewById(R.id.btnlogin);
        registerText = (TextView) findViewById(R.id.tvregister);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: connectivity, then mobile length, then password length.
                // Only the first field that fails gets the error and the focus.
                if(connectionChecker.isConnected())
                {
                    // The mobile number must be exactly ten characters after trimming outer
                    // spaces. For example, " 98765 43210 " trims to eleven characters and is
                    // rejected, because inner spaces count.
                    if(mobileField.getText().toString().trim().length()!=10)
                    {
                        mobileField.setError(getString(R.string.mono));
                        mobileField.requestFocus();
                    }
                    else  if(passwordField.getText().toString().trim().length()<5)
                    {
                        // Passwords shorter than five characters after trimming are rejected; five
                        // or more pass.
                        passwordField.setError(getString(R.string.pass6));
                        passwordField.requestFocus();
                    }
                    else
                    {
                        // A valid form does not log in directly. The token is refreshed first, and
                        // fetchToken then calls performLogin because nextStep is "1".
                        nextStep = "1";
                        fetchToken();

                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });


        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration opens on top of this screen, which stays in the back stack.
                Intent intent = new Intent(LoginActivity.this, Registration.class);
                startActivity(intent);
            }
        });


    }

    public void loadAds()
    {
        // Posts the unique id and user id saved during login, plus the device ids. On status "1"
        // it decrypts the ad unit ids into session, opens SpinTradeOptActivity and finishes this
        // activity, so back does not return to login.
        final Decryptor decryptor = new Decryptor(LoginActivity.this);
        String url = SplashActivity.postUrl+"ads";
        Log.e("Splash adsurl",""+url);

        RequestQueue queue = Volley.newRequestQueue(LoginActivity.this);

        StringRequest request = new StringRequest(StringRequest.Method.POST, url ,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("Tag", "Response"+response);

                        try {
                            response= response.replace("ï»¿", "");
                            JSONObject jsonObject = new JSONObject(response);
                            status = jsonObject.getString("status");
                            message = jsonObject.getString("message");
                            if(status.equals("1"))
                            {
                                JSONObject objdata = jsonObject.getJSONObject("ads");
                                // A decryption or missing-key failure is only logged. The user
                                // stays on the login screen with no message, because startActivity
                                // comes after all the setters.
                                try {
                                    session.setBanner1(new String(decryptor.decrypt(objdata.getString("banner"))));
                                    session.setBanner2(new String(decryptor.decrypt(objdata.getString("banner2"))));
                                    session.setBanner3(new String(decryptor.decrypt(objdata.getString("banner3"))));
                                    session.setInterstrial(new String(decryptor.decrypt(objdata.getString("interstrial"))));
                                    session.setRewardedVideoAd(new String(decryptor.decrypt(objdata.getString("interstrial"))));
                                    session.setFbFullscreenId(new String(decryptor.decrypt(objdata.getString("fb_fullscreenid"))));
                                    Log.e("fbfullscreenid111",objdata.getString("fb_fullscreenid")+"==");
                                    Log.e("fbfullscreenid111",session.getFbFullscreenId());
                                    Intent intent = new Intent(LoginActivity.this, SpinTradeOptActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                    Log.e("Tag", "Ex" + e);
                                }
                            }
                            else {
                                // Any status other than "1" shows the server message and keeps the
                                // user on this screen.
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.d("Tag", "error => " + error.toString());
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", session.getToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(getString(R.string.reg11), session.getUniqueId());
                params.put(getString(R.string.reg12), session.getUserId());
                params.put(getString(R.string.reg6), session.getImei());
                params.put(getString(R.string.reg7), session.getImei1());

                Log.e("Tag", "Params" + params);
                return params;
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        queue.add(request);
    }

    public void fetchToken()
    {
        // Fetches a token with a GET to SplashActivity.getUrl and saves the "tokan" value. It then
        // calls performLogin when nextStep is "1", or loadAds for any other value, including the
        // initial "0" and the "2" set after login.
        try {
            // Uses the application context, unlike the login and ads requests, which use the
            // activity.
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());

            StringRequest request = new StringRequest(StringRequest.Method.GET, SplashActivity.getUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                response= response.replace("ï»¿", "");
                                JSONObject jsonObject = new JSONObject(response);
                                String token = jsonObject.getString("tokan");
                                tokenStore.setToken(token);
                                if(nextStep.equals("1")){
                                    // The fields are read again when the token arrives, so any
                                    // edits made while the request was in flight are what gets
                                    // sent.
                                    final String etPassword = passwordField.getText().toString().trim();
                                    final String etMobileno = mobileField.getText().toString().trim();
                                    performLogin(etPassword,etMobileno);
                                }else {
                                    loadAds();
                                }

                            } catch (JSONException e) {

                                e.printStackTrace();

                            }


                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("VError","" + error.getMessage());
                            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
            );
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
            queue.add(request);
        }
        catch (Exception d)
        {
            d.printStackTrace();
        }
    }
}
