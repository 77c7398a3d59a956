/*
 * Fetches an access token with one GET to a given URL and saves it in AppPreferences, where
 * request code reads it for the Authorization header. Nothing is returned, and the caller is not
 * told when the token arrives or fails. Code that needs the new token therefore cannot count on it
 * being stored when fetchToken returns.
 */
package com.gardatec.spinpolicy;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenFetcher {

    AppPreferences tokenStore;
    String url;
    Context context;
    public TokenFetcher(Context context, String url){
        this.context = context;
        this.url = url;
        // Opens the same preferences file as every other AppPreferences instance, so the saved
        // token is visible app-wide.
        tokenStore = new AppPreferences(context);
    }

    public void fetchToken(){
        try {
            RequestQueue rq = Volley.newRequestQueue(context);
            StringRequest request = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.replace("ï»¿", ""));
                        // The token is stored under the key tokan. A body without that key logs a
                        // JSONException and leaves the previously stored token in place.
                        String tokan = jsonObject.getString("tokan");
                        tokenStore.setToken(tokan);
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
            // No cache, a 20-second timeout and no retries, the same settings as the token
            // requests in ChatActivity.
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            rq.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
