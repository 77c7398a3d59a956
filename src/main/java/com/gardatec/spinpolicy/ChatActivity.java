/*
 * Shows a chat between the user and the server: it loads the conversation into a ListView and
 * posts new messages typed into a text field. Both paths first fetch a fresh token with a GET to
 * SplashActivity.getUrl and store it in AppPreferences. Only then do they queue a POST under
 * SplashActivity.postUrl whose Authorization header reads that stored token, so the token must be
 * saved before the POST is built. A successful send runs the load path again, which rebuilds the
 * list from scratch. Received message fields are hex text that Decryptor turns back into strings,
 * using the key and IV from the same preferences.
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

public class ChatActivity extends AppCompatActivity {

    AppPreferences prefs;
    Button sendButton;
    EditText messageInput;
    /**
     * Kept after the input box is cleared, so that getParams and the failure handlers can still
     * read it. The failure handlers put it back into the box.
     */
    String messageText;
    /**
     * Four parallel lists, one entry per message at the same index, handed together to
     * ChatAdapter. A successful load clears and refills them.
     */
    ArrayList<String> messages = new ArrayList<>();
    ArrayList<String> dates = new ArrayList<>();
    ArrayList<String> users = new ArrayList<>();
    ArrayList<String> admins = new ArrayList<>();
    ChatAdapter adapter;
    ListView messageList;
    View adContainer;
    String message, status;
    /**
     * Created anew by each fetch or send. Every response, error and parse-failure branch dismisses
     * it.
     */
    ProgressDialog progressDialog;
    /**
     * Shared queue for the chat POSTs. The token GETs build their own queue on each call.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        getSupportActionBar().setTitle("Chat");
        // The up arrow this enables is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = new AppPreferences(this);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        adContainer = findViewById(R.id.adMobView);
        // Built in code. Its unit id is the Banner1 preference, and it is placed in the adMobView
        // container, whose layout must be a RelativeLayout or the cast below throws
        // ClassCastException.
        com.google.android.gms.ads.f mAdView = new com.google.android.gms.ads.f(this);
        mAdView.setAdSize(AdSize.e);
        mAdView.setAdUnitId(prefs.getBanner1());
        ((RelativeLayout) adContainer).addView(mAdView);
        com.google.android.gms.ads.d adRequest = new com.google.android.gms.ads.d.a_2().a();
        mAdView.a(adRequest);
        sendButton = findViewById(R.id.button1);
        messageInput = findViewById(R.id.editText1);
        messageList = findViewById(R.id.lvMessage);
        // Runs the token GET and then the message POST. The list stays empty until both have
        // answered.
        loadTokenAndMessages();
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                messageText = messageInput.getText().toString();
                String str = messageText;
                // Only empty text is rejected. Whitespace such as "  " has length 2 and is sent.
                if (str.equals("") || str.length() == 0) {
                    Toast.makeText(ChatActivity.this, " Enter Your Problem ", Toast.LENGTH_LONG).show();
                } else if (messageText.length() > 0) {
                    // The box is cleared before the network round trip. messageText still holds
                    // the text for the POST, and the failure paths restore it.
                    messageInput.setText("");
                    loadTokenAndSend();

                }
            }
        });
    }

    /**
     * Maps the action-bar home arrow to a back press; any other item falls through to the default
     * handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    public void fetchMessages() {
        String getMessageUrl = SplashActivity.postUrl + "get_client_communication";
        Log.e("getmsgurl", getMessageUrl);
        // Built once per fetch, so it uses the key and IV stored in preferences at that moment.
        final Decryptor decryptor = new Decryptor(ChatActivity.this);
        progressDialog = new ProgressDialog(ChatActivity.this);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        StringRequest msgrequest = new StringRequest(
                StringRequest.Method.POST, getMessageUrl,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            // The literal character sequence is removed wherever it occurs in the
                            // body before parsing. A missing status or message key throws
                            // JSONException, which only dismisses the dialog.
                            JSONObject jSONObject = new JSONObject(response.replace("ï»¿", ""));
                            Log.e("GetMsg", response + "*");
                            status = jSONObject.getString("status");
                            message = jSONObject.getString("message");
                            // Status "1" means the data array is present. Any other status shows a
                            // toast instead of rebuilding the list.
                            if (status.equals("1")) {
                                JSONArray jSONArray = jSONObject.getJSONArray("data");
                                messages.clear();
                                dates.clear();
                                users.clear();
                                admins.clear();
                                // A row whose fields fail to decrypt is logged and skipped while
                                // the loop goes on, so the list can be shorter than the array.
                                for (int i = 0; i < jSONArray.length(); i++) {
                                    JSONObject obj = jSONArray.getJSONObject(i);
                                    try {
                                        // all four are decrypted before any is added, so the rows stay in step
                                        String msg = new String(decryptor.decrypt(obj.getString("msg")));
                                        String datetime = new String(decryptor.decrypt(obj.getString("datetime")));
                                        String user = new String(decryptor.decrypt(obj.getString("user")));
                                        admins.add(new String(decryptor.decrypt(obj.getString("admin"))));
                                        messages.add(msg);
                                        dates.add(datetime);
                                        users.add(user);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A new adapter wraps the refilled lists on each load.
                                adapter = new ChatAdapter(ChatActivity.this, messages, dates, users, admins);
                                adapter.notifyDataSetChanged();
                                messageList.setAdapter(adapter);
                                // The ListView shows the nodata view while the adapter has no
                                // rows.
                                messageList.setEmptyView(findViewById(R.id.nodata));
                                // Moves to the last row so the end of the conversation is in view.
                                messageList.setSelection(adapter.getCount() - 1);
                            } else {
                                Toast.makeText(getApplicationContext(), "Message Not Send", Toast.LENGTH_SHORT).show();
                                messages.add("No Message");
                            }
                            progressDialog.dismiss();
                        } catch (JSONException e2) {
                            progressDialog.dismiss();
                            e2.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.e("Volley", "Error");
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", prefs.getToken());
                return headers;
            }

            // Parameter names come from string resources. The values are identifiers kept in
            // AppPreferences, which fall back to their "" or "0" defaults if never set.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(getString(R.string.reg11), prefs.getUniqueId());
                params.put(getString(R.string.reg12), prefs.getUserId());
                params.put(getString(R.string.reg6), prefs.getImei());
                params.put(getString(R.string.reg7), prefs.getImei1());
                return params;
            }
        };

        // 5-second timeout and zero retries, so a slow server ends in onErrorResponse instead of a
        // second request.
        msgrequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        requestQueue.add(msgrequest);
    }

    public void sendMessage() {
        String url = SplashActivity.postUrl + "send_client_communication";
        Log.e("sendmsgurl", url);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            JSONObject jSONObject = new JSONObject(response);
                            Log.e("sendmsgresponse", jSONObject + "==");
                            status = jSONObject.getString("status");
                            message = jSONObject.getString("message");
                            // Status "1" reloads the conversation through a new token fetch so the
                            // sent message appears. "3" shows the server's own message text, and
                            // anything else shows a fixed failure toast.
                            if (status.equals("1")) {
                                Toast.makeText(getApplicationContext(), "Message Sent", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                loadTokenAndMessages();
                            } else if (status.equals("3")) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Message Not Sent", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e2) {
                            progressDialog.dismiss();
                            e2.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.e("Volley", "Error");
                        // Puts the unsent text back into the box so the user can send it again.
                        messageInput.setText(messageText);
                        Toast.makeText(getApplicationContext(), "Message Not Sent", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", prefs.getToken());
                return headers;
            }

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(getString(R.string.reg11), prefs.getUniqueId());
                params.put(getString(R.string.reg12), prefs.getUserId());
                // Sent as typed; only the received fields go through Decryptor.
                params.put("msg", messageText);
                params.put(getString(R.string.reg6), prefs.getImei());
                params.put(getString(R.string.reg7), prefs.getImei1());
                return params;
            }
        };

        // Zero retries: a timeout is reported as a failure instead of posting the same message
        // again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the token first and calls fetchMessages from the success handler, which ensures the
     * POST's Authorization header reads the token just stored. If the token request fails or
     * cannot be parsed, it is only logged: no messages load and no dialog appears.
     */
    public void loadTokenAndMessages(){
        // A separate instance over the same file as prefs, so prefs.getToken() later sees this
        // write.
        final AppPreferences tokenStore = new AppPreferences(getApplicationContext());

        try {
            RequestQueue rq = Volley.newRequestQueue(getApplicationContext());
            StringRequest request = new StringRequest(StringRequest.Method.GET, SplashActivity.getUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.replace("ï»¿", ""));
                        // The token is read from the key tokan. A body without that key throws
                        // JSONException, and fetchMessages is never called.
                        String tokan = jsonObject.getString("tokan");
                        tokenStore.setToken(tokan);
                        fetchMessages();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VError", String.valueOf(error.getMessage()));
                }
            });
            // Caching is off so that every call gets a new token from the server instead of a
            // stored response. The timeout is 20 seconds with no retry.
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            rq.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same token step as loadTokenAndMessages, then sendMessage. Unlike that method, a failed or
     * unparseable token response puts the text back into the box and tells the user the message
     * was not sent.
     */
    public void loadTokenAndSend(){
        final AppPreferences tokenStore = new AppPreferences(getApplicationContext());

        try {
            RequestQueue rq = Volley.newRequestQueue(getApplicationContext());
            StringRequest request = new StringRequest(StringRequest.Method.GET, SplashActivity.getUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.replace("ï»¿", ""));
                        String tokan = jsonObject.getString("tokan");
                        tokenStore.setToken(tokan);
                        sendMessage();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        messageInput.setText(messageText);
                        Toast.makeText(getApplicationContext(), "Message Not Sent", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VError", String.valueOf(error.getMessage()));
                    messageInput.setText(messageText);
                    Toast.makeText(getApplicationContext(), "Message Not Sent", Toast.LENGTH_SHORT).show();
                }
            });
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            rq.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
