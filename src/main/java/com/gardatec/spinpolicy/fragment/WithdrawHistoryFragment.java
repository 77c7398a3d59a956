/*
 * Shows the user's withdrawal history in a list under a banner ad. On view creation it GETs a
 * token and stores it in preferences, and only then POSTs to the history endpoint with that token
 * in the Authorization header. Each entry's mobile, amount, date and status are decrypted into
 * four parallel lists and passed to a WithdrawAdapter. The token step must complete first because
 * the header is built from the stored token when the second request is sent.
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
import com.gardatec.spinpolicy.adapter.WithdrawAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawHistoryFragment extends Fragment {
    /**
     * Preferences object read for the ad unit id, the token and the POST parameters.
     */
    AppPreferences session;
    String status, message;
    ListView listView;
    View rootView;
    /**
     * Parallel lists filled by the response handler and handed to the adapter by reference, so row
     * i of each one is the same withdrawal.
     */
    ArrayList<String> mobiles = new ArrayList<>();
    ArrayList<String> amounts = new ArrayList<>();
    ArrayList<String> statuses = new ArrayList<>();
    ArrayList<String> dates = new ArrayList<>();
    WithdrawAdapter adapter;
    View adMobView;
    /**
     * Set to true when the history reply reports status "1".
     */
    boolean succeeded ;


    public WithdrawHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the layout with the ad placeholder, the list and the no-data view.
        rootView = inflater.inflate(R.layout.activity_last_trantion, container, false);

        session = new AppPreferences(getActivity());
        adMobView = rootView.findViewById(R.id.adMobView);
        // Builds the banner in code and adds it into the RelativeLayout placeholder, with the unit
        // id taken from preferences.
        AdView adView = new AdView(getContext());
        adView.setAdSize(AdSize.e);
        adView.setAdUnitId(session.getBanner1());

        ((RelativeLayout) adMobView).addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        listView = (ListView) rootView.findViewById(R.id.lvWithdrawRequest);

        // Starts the asynchronous chain. The list stays empty until both requests have answered.
        fetchTokenAndLoad();


        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    /**
     * POSTs to the withdraw history endpoint and fills the list from the reply. It must run after
     * the token is stored, since getHeaders reads it at send time.
     */
    public void loadWithdrawHistory() {

        final Decryptor decryptor = new Decryptor(getActivity());
       // A new Volley queue is made on every call.
       RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest postRequest = new StringRequest(StringRequest.Method.POST,
                SplashActivity.postUrl + "Withdraw_History",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The screen was left before the answer came: there is nothing to fill
                        if (getActivity() == null) {
                            return;
                        }

                        Log.d("Tag", "Response" + response);


                        try {

                            // Every occurrence of that three-character sequence is removed so a
                            // reply that starts with it still parses.
                            JSONObject jsonObject = new JSONObject(response.replace("\u00ef\u00bb\u00bf", ""));
                            status = jsonObject.getString("status");
                            message = jsonObject.getString("message");


                            // Only status "1" fills the list. Other statuses leave the list
                            // without an adapter and the flag unchanged.
                            if (status.equals("1")) {

                                succeeded = true;

                                // The withdraw array is read only inside the success branch, so a
                                // non-success reply without it still parses without error.
                                JSONArray array = jsonObject.getJSONArray("withdraw");

                                Log.e("Length",array.length()+"d");

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject notificationList = array.getJSONObject(i);

                                    try {
                                        // The four fields are decrypted before any is added, so an
                                        // entry with a field that fails is left out whole. The
                                        // exception is logged and the loop continues with the next entry.
                                        String mobile = new String(decryptor.decrypt(notificationList.getString("mobile")));
                                      String amount = new String(decryptor.decrypt(notificationList.getString("amount")));
                                      String date = new String(decryptor.decrypt(notificationList.getString("pay_datetime")));
                                      statuses.add(new String(decryptor.decrypt(notificationList.getString("status"))));
                                      mobiles.add(mobile);
                                      amounts.add(amount);
                                      dates.add(date);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The adapter is created once, after all entries have been
                                // processed.
                                adapter = new WithdrawAdapter(mobiles, amounts, statuses,dates , getActivity());
                                listView.setAdapter(adapter);
                                // The no-data view shows when no entry was added, for example with
                                // an empty array or when every entry failed to decrypt.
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
            // Called by Volley when the request goes out, after the token response has stored the
            // value that session returns.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                headers.put("Authorization", session.getToken());

                return headers;
            }

            // Form fields are keyed by string resources and filled from session values.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(getString(R.string.reg11), session.getUniqueId());
                params.put(getString(R.string.reg12), session.getUserId());
                params.put(getString(R.string.reg6), session.getImei());
                params.put(getString(R.string.reg7), session.getImei1());
               Log.e("Tag","Paramsh"+params);
                return params;
            }
        };
        postRequest.setShouldCache(false);
        // 20000 ms timeout, 0 retries and multiplier 1.0: the request is tried once, for at most
        // 20 seconds.
        int socketTimeout = 20000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }

    /**
     * Fetches a token with a GET, stores it, then starts loadWithdrawHistory. Errors are only
     * logged, so the history is never requested when this step fails.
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
                                // Removes the same three-character sequence as the history
                                // response handler before parsing.
                                JSONObject jsonObject = new JSONObject(response.replace("\u00ef\u00bb\u00bf", ""));

                                // Read under this exact key. If it is absent the JSONException
                                // handler runs, and neither the store nor the load happens.
                                String token = jsonObject.getString("tokan");

                                // Stored before the load is started, so the history request's
                                // header sees it.
                                prefs.setToken(token);

                                Log.e("GetResponseKai", "Token received");

                                // Only while the screen is still there
                                if (getActivity() != null) {
                                    loadWithdrawHistory();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A null error message is logged as the text "null" because of
                            // String.valueOf.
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
