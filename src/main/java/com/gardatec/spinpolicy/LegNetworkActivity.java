/*
 * Loads and lists the members returned by the server's downline endpoint, with a banner ad below.
 * onCreate starts DownlineLoadTask, which shows a progress dialog and calls fetchToken. fetchToken
 * only enqueues a GET for a token; its success handler stores the token and calls fetchDownline,
 * which posts the user's stored identifiers with the token as the Authorization header. The
 * downline handler fills parallel lists and binds them to the list view through NetworkAdapter.
 * Volley delivers both responses on the main thread, so the handlers can update views directly.
 */
package com.gardatec.spinpolicy;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LegNetworkActivity extends AppCompatActivity {
    ProgressDialog progressDialog;
    AppPreferences session;
    /**
     * The downline handler fills these parallel lists, one entry per member at the same index.
     */
    ArrayList<String> usernames = new ArrayList<>();
    ArrayList<String> mobiles = new ArrayList<>();
    ArrayList<String> avatars = new ArrayList<>();
    ArrayList<String> referralCounts = new ArrayList<>();
    com.gardatec.spinpolicy.adapter.NetworkAdapter adapter;
    ListView listView;
    String status, statusMessage;
    View adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leg_network);
        getSupportActionBar().setTitle("Member List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new AppPreferences(LegNetworkActivity.this);

        listView = (ListView) findViewById(R.id.lvnetwork);
        // Started before the banner is set up; the requests run asynchronously, so the ad loads
        // alongside the member fetch.
        new DownlineLoadTask().execute();
        adContainer = (View) findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.e);
        mAdView.setAdUnitId(session.getBanner1());
        ((RelativeLayout) adContainer).addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder()
                .a();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class DownlineLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            // Dismissed in the downline response handler: on status "1", on any other status, and
            // when the JSON fails to parse; and when either request fails.
            progressDialog = new ProgressDialog(LegNetworkActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Only enqueues a Volley request and returns at once; the network work runs on
            // Volley's own threads.
            fetchToken();
            return null;
        }

        /**
         * Runs right after fetchToken returns, before any response arrives, so results are handled
         * in the Volley listeners instead.
         */
        @Override
        protected void onPostExecute(Void aVoid) {


        }
    }

    public void fetchDownline() {
        // Called only from the token handler after setToken, because the Authorization header
        // below reads the stored token.
        String url = SplashActivity.postUrl + "downline";
        RequestQueue queue = Volley.newRequestQueue(LegNetworkActivity.this);
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Tag", "Response" + response);
                        try {
                            // Strip a UTF-8 byte order mark read as Latin-1 before parsing
                            JSONObject jsonObject = new JSONObject(response.replace("\u00ef\u00bb\u00bf", ""));
                            status = jsonObject.getString("status");
                            statusMessage = jsonObject.getString("message");
                            // All three keys are read before the status check, so a response
                            // missing any of them goes to the catch block, which still dismisses
                            // the dialog.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (status.equals("1")) {
                                // An empty data array leaves the lists empty; the empty view set
                                // below then shows the nodata layout in place of the list.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObject = jsonArray.getJSONObject(i);
                                    String username = jObject.getString("username");
                                    String mobile = jObject.getString("mobile");
                                    String avatar = "";
                                    String referralCount = jObject.getString("referral_count");
                                    usernames.add(username);
                                    mobiles.add("" + mobile);
                                    avatars.add(avatar);
                                    referralCounts.add("" + referralCount);
                                }
                                adapter = new com.gardatec.spinpolicy.adapter.NetworkAdapter(usernames, mobiles, referralCounts, LegNetworkActivity.this);
                                listView.setAdapter(adapter);
                                listView.setEmptyView(findViewById(R.id.nodata));
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Tag", "error => " + error.toString());
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
            }
        }) {
            // These are the form body fields: the keys come from string resources and the values
            // are read from the stored session when Volley sends the request.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(getString(R.string.reg11), session.getUniqueId());
                params.put(getString(R.string.reg12), session.getUserId());
                params.put(getString(R.string.reg6), session.getImei());
                params.put(getString(R.string.reg7), session.getImei1());
                params.put(getString(R.string.reg5), session.getReferral());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", session.getToken());
                return params;
            }

        };
        // Keeps Volley from answering from its cache or storing into it, so each call goes to the
        // server.
        stringRequest.setShouldCache(false);
        // One attempt with a 20000 ms timeout, zero retries and a backoff multiplier of 1.0, so a
        // slow server reaches the error listener after about 20 seconds.
        int socketTimeout = 20000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                1.0F);
        stringRequest.setRetryPolicy(policy);
        queue.add(stringRequest);
    }

    public void fetchToken() {
        // Uses its own preferences object built on the application context, not the activity's
        // session field.
        final AppPreferences session = new AppPreferences(getApplicationContext());
        try {
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            Request<String> stringRequest = new StringRequest(Request.Method.GET, SplashActivity.getUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.replace("\u00ef\u00bb\u00bf", ""));
                                // The token is read from the key "tokan" exactly as spelled; a
                                // response without it goes to the catch block, and the dialog is
                                // dismissed without fetching the downline.
                                String gotToken = jsonObject.getString("tokan");
                                session.setToken(gotToken);
                                fetchDownline();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VError", String.valueOf(error.getMessage()));
                    // The dialog is dismissed here because fetchDownline is never called on this
                    // path.
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                }
            });
            stringRequest.setShouldCache(false);
            int socketTimeout = 20000;
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    0,
                    1.0F);
            stringRequest.setRetryPolicy(policy);
            queue.add(stringRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
