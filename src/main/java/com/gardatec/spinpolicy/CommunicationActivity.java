/*
 * Runs a chat screen that loads the message thread and sends new messages, with a fresh token
 * fetch before each request. fetchTokenThenLoadMessages and fetchTokenThenSendMessage GET
 * SplashActivity.getUrl, store the "tokan" value in AppPreferences, then call fetchMessages or
 * sendMessage, which read it back for the Authorization header. A successful send calls
 * fetchTokenThenLoadMessages again, so the list is reloaded from the server. The four lists are
 * filled together, so index i in each describes the same message, and all four are handed to
 * ChatAdapter.
 */
package com.gardatec.spinpolicy;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.gardatec.spinpolicy.adapter.ChatAdapter;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationActivity extends AppCompatActivity {
    ChatAdapter adapter;
    AppPreferences prefs;
    ProgressDialog progressDialog;
    String message;
    /**
     * The four lists are filled in step, one entry per server message, so their indexes line up.
     */
    ArrayList<String> messages = new ArrayList();
    ArrayList<String> dates = new ArrayList();
    ArrayList<String> users = new ArrayList();
    ArrayList<String> admins = new ArrayList();
    Button sendButton;
    String status;
    /**
     * Holds the last submitted text; getParams reads it when the request body is built, and the
     * failure paths put it back into the input.
     */
    String messageText;
    EditText messageInput;
    ListView messageList;
    /**
     * A new queue is created and assigned on every load or send.
     */
    RequestQueue requestQueue;
    View adContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication);
        getSupportActionBar().setTitle("Chat");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = new AppPreferences(CommunicationActivity.this);
        adContainer = findViewById(R.id.adMobView);
        com.google.android.gms.ads.f adView = new com.google.android.gms.ads.f(this);
        adView.setAdSize(AdSize.e);
        adView.setAdUnitId(prefs.getBanner1());
        ((RelativeLayout)adContainer).addView(adView);
        com.google.android.gms.ads.d adRequest = new com.google.android.gms.ads.d
                .a()
                .a();
        adView.a(adRequest);
        sendButton = (Button) findViewById(R.id.button1);
        messageInput = (EditText) findViewById(R.id.editText1);
        messageList = (ListView)findViewById(R.id.lvMessage);
        // The first load goes through the token fetch, so fetchMessages runs only after a token is
        // stored.
        fetchTokenThenLoadMessages();
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                messageText = messageInput.getText().toString();
                // Only a truly empty field is rejected; text made only of spaces has length above
                // zero and is sent.
                if (messageText.equals("") || messageText.length() == 0) {
                    Toast.makeText(CommunicationActivity.this, " Enter Your Problem ", Toast.LENGTH_LONG).show();
                    return;
                } else if (messageText.length() > 0) {
                    // The field is cleared before the request; every failure path in the send
                    // chain puts messageText back, so the user can retry without retyping.
                    messageInput.setText("");
                    fetchTokenThenSendMessage();
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Posts the user ids to postUrl + "get_client_communication"; on status "1" it clears the four
     * lists, refills them from the "data" array, builds a new ChatAdapter and scrolls to the last
     * row.
     */
    public void fetchMessages() {
        String POST_URL = SplashActivity.postUrl+"get_client_communication";
        progressDialog = new ProgressDialog(CommunicationActivity.this);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        requestQueue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(StringRequest.Method.POST, POST_URL,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                        // Strips the same three-character prefix as the other requests, because
                        // JSONObject rejects text that does not start with a brace.
                        JSONObject responseJson = new JSONObject(response.replace("\u00ef\u00bb\u00bf", ""));
                        status = responseJson.getString("status");
                        message = responseJson.getString("message");
                            if (status.equals("1")) {
                                JSONArray jArray = responseJson.getJSONArray("data");
                                messages.clear();
                                dates.clear();
                                users.clear();
                                admins.clear();
                                // A missing key in any entry throws JSONException partway through,
                                // leaving the lists partly refilled and the old adapter still on
                                // the list.
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject = jArray.getJSONObject(i);
                                    messages.add(jObject.getString("msg"));
                                    dates.add(jObject.getString("datetime"));
                                    users.add(jObject.getString("user"));
                                    admins.add(jObject.getString("admin"));
                                }
                                adapter = new ChatAdapter(CommunicationActivity.this, messages, dates, users, admins);
                                adapter.notifyDataSetChanged();
                                messageList.setAdapter(adapter);
                                messageList.setEmptyView(findViewById(R.id.nodata));
                                // Selects the final row: with 12 messages, row 11; with none, the
                                // position is -1 and the empty view set above is shown.
                                messageList.setSelection(adapter.getCount() - 1);
                            }else{
                                // On any other status, "No Message" is added to messages only, and
                                // the adapter is not rebuilt.
                                Toast.makeText(getApplicationContext(), "Message Not Send", Toast.LENGTH_SHORT).show();
                                messages.add("No Message");
                            }
                            progressDialog.dismiss();
                        }catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.e("Volley", "Error");
                    }
                }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put(getString(R.string.reg11), prefs.getUniqueId());
                params.put(getString(R.string.reg12), prefs.getUserId());
                params.put(getString(R.string.reg6), prefs.getImei());
                params.put(getString(R.string.reg7), prefs.getImei1());
                return params;
            }
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap();
                headers.put("Authorization", prefs.getToken());
                return headers;
            }
        };
        // One attempt with a 5000 ms timeout and no retries, shorter than the 20000 ms used for
        // the token fetch.
        int socketTimeout = 5000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);
    }
    /**
     * Posts messageText as "msg" with the user ids; status "1" reloads the thread, "3" shows the
     * server's message, and any other status shows a generic failure.
     */
    public void sendMessage() {
        String POST_URL = SplashActivity.postUrl+"send_client_communication";
        progressDialog = new ProgressDialog(CommunicationActivity.this);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        requestQueue = Volley.newRequestQueue(this);

        StringRequest postRequest = new StringRequest(StringRequest.Method.POST, POST_URL,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            JSONObject responseJson = new JSONObject(response.replace("\u00ef\u00bb\u00bf", ""));
                            status = responseJson.getString("status");
                            message = responseJson.getString("message");
                            if (status.equals("1")) {
                                Toast.makeText(getApplicationContext(), "Message Sent", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                // The reload fetches a new token and then the message list, so a
                                // successful send leads to two more requests.
                                fetchTokenThenLoadMessages();
                            } else if (status.equals("3")) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Message Not Sent", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.e("Volley", "Error");
                        // Puts the unsent text back into the input after a network error.
                        messageInput.setText(messageText);
                        Toast.makeText(getApplicationContext(), "Message Not Sent", Toast.LENGTH_SHORT).show();
                    }
                }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put(getString(R.string.reg11), prefs.getUniqueId());
                params.put(getString(R.string.reg12), prefs.getUserId());
                params.put("msg", messageText);
                params.put(getString(R.string.reg6), prefs.getImei());
                params.put(getString(R.string.reg7), prefs.getImei1());
                return params;
            }
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap();
                headers.put("Authorization", prefs.getToken());
                return headers;
            }
        };
        int socketTimeout = 5000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);
    }
    /**
     * Gets a token, stores it, then calls fetchMessages; failures are only logged, so no list is
     * loaded and no dialog appears, because the dialog is created in fetchMessages.
     */
    public void fetchTokenThenLoadMessages(){
        final AppPreferences tokenPrefs = new AppPreferences(getApplicationContext());
        try {
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            StringRequest postRequest = new StringRequest(StringRequest.Method.GET, SplashActivity.getUrl,
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            try {
                                JSONObject responseJson = new JSONObject(response.replace("\u00ef\u00bb\u00bf", ""));
                                String token = responseJson.getString("tokan");
                                tokenPrefs.setToken(token);
                                fetchMessages();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            Log.e("VError", String.valueOf(error.getMessage()));
                        }
                    });

            postRequest.setShouldCache(false);
            int socketTimeout = 20000;
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
            postRequest.setRetryPolicy(policy);
            queue.add(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Works like fetchTokenThenLoadMessages but ends in sendMessage; both of its failure paths
     * restore the text and show "Message Not Sent", since the input was already cleared.
     */
    public void fetchTokenThenSendMessage(){
        final AppPreferences tokenPrefs = new AppPreferences(getApplicationContext());
        try {
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            StringRequest postRequest = new StringRequest(StringRequest.Method.GET, SplashActivity.getUrl,
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            try {
                                JSONObject responseJson = new JSONObject(response.replace("\u00ef\u00bb\u00bf", ""));
                                String token = responseJson.getString("tokan");
                                tokenPrefs.setToken(token);
                                sendMessage();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A response without a "tokan" field lands here, so the typed text
                                // is put back just as on a network error.
                                messageInput.setText(messageText);
                                Toast.makeText(getApplicationContext(), "Message Not Sent", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            Log.e("VError", String.valueOf(error.getMessage()));
                            messageInput.setText(messageText);
                            Toast.makeText(getApplicationContext(), "Message Not Sent", Toast.LENGTH_SHORT).show();
                        }
                    });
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
