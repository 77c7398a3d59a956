package com.gardatec.spinpolicy;

import android.content.Context;
import android.util.Log;

import c.a.a.e;
import c.a.a.n;
import c.a.a.o;
import c.a.a.t;
import c.a.a.v.l;
import c.a.a.v.m;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenFetcher {

    AppPreferences tokenStore;
    String url;
    Context context;
    public TokenFetcher(Context context, String url){
        this.context = context;
        this.url = url;
        tokenStore = new AppPreferences(context);
    }

    public void fetchToken(){
        try {
            n rq = m.a(context);
            c.a.a.m<String> request = new l(0, url, new o.b_2<String>() {

                @Override
                public void a(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.replace("ï»¿", ""));
                        String tokan = jsonObject.getString("tokan");
                        tokenStore.setToken(tokan);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new o.a_2() {
                @Override
                public void a(t error) {
                    Log.e("VError", String.valueOf(error.getMessage()));
                }
            });
            request.b(false);
            request.a(new e(20000, 0, 1.0f));
            rq.a(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
