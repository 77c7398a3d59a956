/*
 * Shows the user's notifications in a list under a banner ad. When its view is created it first
 * requests a token with a GET and saves it to preferences. Only after that does it POST for the
 * notifications, sending the token in the Authorization header. Each entry's message and date are
 * decrypted into two parallel lists, which are handed to a NotificationAdapter. Because the token
 * must be stored before the second request builds its headers, loadNotifications is started from
 * the token response rather than directly.
 */
package com.gardatec.spinpolicy.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.gardatec.spinpolicy.AppPreferences;
import com.gardatec.spinpolicy.Decryptor;
import com.gardatec.spinpolicy.R;
import com.gardatec.spinpolicy.SplashActivity;
import com.gardatec.spinpolicy.adapter.NotificationAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class NotificationFragment extends Fragment {
    /**
     * Preferences object supplying the ad unit id, token and request parameters. It is created in
     * onCreateView and read later when the request is sent.
     */
    AppPreferences session;
    String status, message;
    ListView listView;
    View rootView;
    /**
     * Parallel lists filled by the response handler and passed by reference to the adapter.
     */
    ArrayList<String> messages = new ArrayList<>();
    ArrayList<String> dates = new ArrayList<>();

    NotificationAdapter adapter;
    View adMobView;

    public NotificationFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the layout that holds the ad placeholder, the list and the empty-state view.
        rootView = inflater.inflate(R.layout.activity_last_trantion, container, false);

        session = new AppPreferences(getActivity());
        adMobView = rootView.findViewById(R.id.adMobView);
        // The banner is built in code and added into the RelativeLayout placeholder, using the ad
        // unit id stored in preferences.
        AdView adView = new AdView(getContext());
        adView.setAdSize(AdSize.e);
        adView.setAdUnitId(session.getBanner1());

        ((RelativeLayout) adMobView).addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        listView = (ListView) rootView.findViewById(R.id.lvWithdrawRequest);

        // Starts the token-then-notifications chain, so the list fills in asynchronously after the
        // view is returned.
        fetchTokenAndLoad();


        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }


    /**
     * POSTs to the notification endpoint and fills the list from the reply. It is meant to run
     * after a token has been saved, because the header reads it when the request is sent.
     */
    public void loadNotifications() {

        final Decryptor decryptor = new Decryptor(getActivity());
        // A new Volley queue is created on each call rather than shared.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest postRequest = new StringRequest(StringRequest.Method.POST,
                SplashActivity.postUrl + "notification",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The screen was left before the answer came: there is nothing to fill
                        if (getActivity() == null) {
                            return;
                        }

                        Log.d("Tag", "Response" + response);


                        try {

                            // Removes every occurrence of that three-character sequence before
                            // parsing, so a reply that starts with it still parses as JSON.
                            JSONObject jsonObject = new JSONObject(response.replace("\u00ef\u00bb\u00bf", ""));
                            status = jsonObject.getString("status");
                            message = jsonObject.getString("message");


                            // The data array is read before the status is checked, so a reply
                            // without it goes to the JSONException handler whatever its status.
                            JSONArray array = jsonObject.getJSONArray("data");

                            // Only status "1" fills the list. Any other status leaves the list
                            // without an adapter.
                            if (status.equals("1")) {


                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject notificationList = array.getJSONObject(i);

                                    try {
                                        // Both fields are decrypted before either is added, so an
                                        // entry with a field that fails is left out whole. The
                                        // exception is logged and the loop continues with the next entry.
                                        String msg = new String(decryptor.decrypt(notificationList.getString("msg")));
                                        dates.add(new String(decryptor.decrypt(notificationList.getString("date"))));
                                        messages.add(msg);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The adapter is set once, after the whole array is processed.
                                adapter = new NotificationAdapter(messages, dates, getActivity());
                                listView.setAdapter(adapter);
                                // The no-data view appears whenever the adapter has zero rows.
                                // That includes an empty array and an array in which every entry
                                // failed to decrypt.
                                listView.setEmptyView(rootView.findViewById(R.id.nodata));

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Tag", "error => " + error.toString());
            }
        })

        {
            // Volley calls this when it sends the request. By then the token response has already
            // stored the token that session returns.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                headers.put("Authorization", session.getToken());

                return headers;
            }

            // Form fields are named by string resources and filled from session values.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put(getString(R.string.reg11), session.getUniqueId());
                params.put(getString(R.string.reg12), session.getUserId());
                params.put(getString(R.string.reg6), session.getImei());
                params.put(getString(R.string.reg7), session.getImei1());
                return params;
            }
        };
        postRequest.setShouldCache(false);
        // 20000 ms timeout, 0 retries and a backoff multiplier of 1.0 give a single attempt
        // lasting at most 20 seconds.
        int socketTimeout = 20000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }

    /**
     * GETs a token and stores it, then starts loadNotifications. A failed request or a missing key
     * only logs, so the list stays unfilled.
     */
    public void fetchTokenAndLoad() {

        final AppPreferences prefs = new AppPreferences(getActivity());

        try {
            //volly
            RequestQueue queue = Volley.newRequestQueue(getActivity());
            StringRequest postRequest = new StringRequest(
                    StringRequest.Method.GET,
                    SplashActivity.getUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {


                            try {
                                // Strips the same three-character sequence before parsing as in
                                // loadNotifications.
                                JSONObject jsonObject = new JSONObject(response.replace("\u00ef\u00bb\u00bf", ""));

                                // The key is read exactly as spelled. A reply without it throws
                                // and skips both the store and the load.
                                String token = jsonObject.getString("tokan");

                                // The token is saved before the load starts, so the next request's
                                // header can pick it up.
                                prefs.setToken(token);

                                Log.e("GetResponseKai", "Token received");

                                // Only while the screen is still there
                                if (getActivity() != null) {
                                    loadNotifications();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // String.valueOf turns a null error message into the text "null" for
                            // the log.
                            Log.e("VError", String.valueOf(error.getMessage()));
                        }
                    }
            );
            postRequest.setShouldCache(false);
            int socketTimeout = 20000;
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
            postRequest.setRetryPolicy(policy);
            queue.add(postRequest);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
