/*
 * Lists server notifications, each a message and a date, in a ListView. onCreate starts the POST
 * and then, on a fixed two-second timer, attaches an adapter over the two lists that the response
 * handler fills. The lists are shared whichever finishes first, and the handler refreshes the
 * adapter if it already exists. No token or Authorization header is used, and the text is shown as
 * received, without decryption.
 */
package com.gardatec.spinpolicy;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.gardatec.spinpolicy.adapter.NotificationAdapter;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    ListView notificationList;
    View adContainer;
    AppPreferences prefs;
    ArrayList<String> messages = new ArrayList<>();
    ArrayList<String> dates = new ArrayList<>();
    NotificationAdapter adapter;
    String message, status;
    RequestQueue requestQueue;

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = new AppPreferences(NotificationActivity.this);

        adContainer = findViewById(R.id.adMobView);
        com.google.android.gms.ads.f mAdView = new com.google.android.gms.ads.f(this);
        mAdView.setAdSize(AdSize.e);
        mAdView.setAdUnitId(prefs.getBanner1());
        ((RelativeLayout) adContainer).addView(mAdView);
        com.google.android.gms.ads.d adRequest = new com.google.android.gms.ads.d.a_2().a();
        mAdView.a(adRequest);
        // Started before the list view is looked up. Volley delivers the response on the main
        // thread, so it cannot be handled before onCreate returns.
        fetchNotifications();
        notificationList = findViewById(R.id.lvNotification);
        // The adapter is attached after 2000 ms whether or not the response has arrived. Items
        // already in the lists show at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter = new NotificationAdapter(messages, dates, NotificationActivity.this);
                notificationList.setAdapter(adapter);
                notificationList.setEmptyView(findViewById(R.id.nodata));
            }
        }, 2000);

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    public void fetchNotifications() {
        requestQueue = Volley.newRequestQueue(NotificationActivity.this);
        StringRequest request = new StringRequest(StringRequest.Method.POST, SplashActivity.postUrl + "notification",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            response = response.replace("ï»¿", "");
                            JSONObject jSONObject = new JSONObject(response);
                            status = jSONObject.getString("status");
                            message = jSONObject.getString("message");
                            // The data array is read before the status check, so a reply without
                            // it throws JSONException and is dropped even when status is not "1".
                            JSONArray jSONArray = jSONObject.getJSONArray("data");
                            if (status.equals("1")) {

                                // Items are appended and never cleared. The lists start empty
                                // because each onCreate fetches only once.
                                for (int i = 0; i < jSONArray.length(); i++) {
                                    JSONObject obj = jSONArray.getJSONObject(i);
                                    messages.add(obj.getString("msg"));
                                    dates.add(obj.getString("date"));
                                }
                                // an answer later than the adapter's two seconds
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", "Error");
                    }
                }) {
            // Same four identifier parameters as the chat requests. No retry policy is set here,
            // so Volley's default policy applies.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(getString(R.string.reg11), prefs.getUniqueId());
                params.put(getString(R.string.reg12), prefs.getUserId());
                params.put(getString(R.string.reg6), prefs.getImei());
                params.put(getString(R.string.reg7), prefs.getImei1());
                return params;
            }
        };

        requestQueue.add(request);
    }
}
