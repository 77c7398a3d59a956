/*
 * Menu screen. onCreate stores task number "0", starts a token-then-ads chain, adds two banner
 * views whose unit ids come from AppPreferences, and wires each icon to a screen or link, most
 * behind a network check. onResume runs a second chain, token then balance, so the stored balance
 * values are refreshed whenever the screen returns to the front. Each chain first GETs a token
 * from SplashActivity.getUrl and saves it. Only then does it POST to postUrl with that token as
 * Authorization, and results go to AppPreferences, not to views.
 */
package com.gardatec.spinpolicy;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpinTradeOptActivity extends AppCompatActivity {
    ImageView musicView;
    ConnectionChecker connectionChecker;
    ImageView notificationView;
    ImageView moreOptionView;
    /**
     * status and message are shared by the fetchAds and fetchBalance responses, so whichever
     * arrives last leaves its values here.
     */
    String message;
    ImageView rateUsView;
	ImageView shareView;
    AppPreferences sessionManager;
    String status;
	ImageView telegramView;
    /**
     * Layout containers that receive the two AdView instances built in onCreate.
     */
    View adMobView;
    View adMobView1;
    ImageView playView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
	    // Hides the status bar for this window while the menu is shown.
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView((int) R.layout.activity_spin_trade_opt);
		getSupportActionBar().hide();
        this.sessionManager = new AppPreferences(this);
        this.connectionChecker = new ConnectionChecker(this);
        // Resets the stored task number to "0" each time this activity is created.
        this.sessionManager.setTaskNo("0");
        // The ad ids from this chain are only saved. The banners below read getBanner1 and
        // getBanner2 right away, so they use values stored by an earlier response, not this one.
        fetchTokenThenAds();
        this.adMobView = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.e);
        adView.setAdUnitId(this.sessionManager.getBanner1());
        ((RelativeLayout) this.adMobView).addView(adView);
        adView.loadAd(new AdRequest.Builder().a());
        this.adMobView1 = findViewById(R.id.adMobView1);
        AdView adView1 = new AdView(this);
        adView1.setAdSize(AdSize.e);
        adView1.setAdUnitId(this.sessionManager.getBanner2());
        ((RelativeLayout) this.adMobView1).addView(adView1);
        adView1.loadAd(new AdRequest.Builder().a());
        this.notificationView = (ImageView) findViewById(R.id.notification);
        this.moreOptionView = (ImageView) findViewById(R.id.moreoption);
        this.playView = (ImageView) findViewById(R.id.play);
        this.rateUsView = (ImageView) findViewById(R.id.rateus);
        this.telegramView = findViewById(R.id.telegram);
        ImageView scratchView = (ImageView) findViewById(R.id.scratch);
        this.musicView = (ImageView) findViewById(R.id.music);
        this.shareView = (ImageView) findViewById(R.id.share);
        this.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Each icon follows the same pattern: it opens its target when
                // ConnectionChecker.isNetworkAvailable is true and otherwise shows the dialog,
                // whose OK button finishes this activity.
                if (ConnectionChecker.isNetworkAvailable(SpinTradeOptActivity.this)) {
                    intent = new Intent(SpinTradeOptActivity.this, MainActivity.class);
                    SpinTradeOptActivity.this.startActivity(intent);
                    return;
                }
                SpinTradeOptActivity.this.showNoInternetDialog();
            }
        });
        this.moreOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionChecker.isNetworkAvailable(SpinTradeOptActivity.this)) {
                    Intent intent = new Intent(SpinTradeOptActivity.this, DashboardActivity.class);
                    intent.putExtra("flag", true);
                    SpinTradeOptActivity.this.startActivity(intent);
                    return;
                }
                SpinTradeOptActivity.this.showNoInternetDialog();
            }
        });
        this.notificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (ConnectionChecker.isNetworkAvailable(SpinTradeOptActivity.this)) {
                    intent = new Intent(SpinTradeOptActivity.this, HistoryActivity.class);
                    SpinTradeOptActivity.this.startActivity(intent);
                    return;
                }
                SpinTradeOptActivity.this.showNoInternetDialog();
            }
        });
        this.rateUsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (ConnectionChecker.isNetworkAvailable(SpinTradeOptActivity.this)) {
                    // Builds the store-listing URI from this app's own package name.
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + SpinTradeOptActivity.this.getApplicationContext().getPackageName()));
                    SpinTradeOptActivity.this.startActivity(intent);
                    return;
                }
                SpinTradeOptActivity.this.showNoInternetDialog();
            }
        });

		telegramView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (ConnectionChecker.isNetworkAvailable(SpinTradeOptActivity.this)) {

                  	// The link is the "fb_fullscreenid" value saved by fetchAds, read at click
                  	// time, so it reflects the latest successful ads response.
                  	String url = sessionManager.getFbFullscreenId();
                	 Uri uri = Uri.parse(url);

                	intent
                	    = new Intent(Intent.ACTION_VIEW, uri);

                	// open the link in a separate task that is not kept in the history
                	intent.addFlags(
							Intent.FLAG_ACTIVITY_NO_HISTORY
                	    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                	    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                	// If no activity accepts the flagged intent, it is retried as a plain VIEW
                	// intent for the same URL. If that also fails, a short toast is shown and the
                	// exception goes no further.
                	try {
                	    startActivity(intent);
                	}
                	catch (ActivityNotFoundException e) {
                		try {
                		startActivity(new Intent(
							Intent.ACTION_VIEW, Uri.parse(url)));
                		}
                		catch (ActivityNotFoundException e2) {
                		    Toast.makeText(getApplicationContext(), "No app can open this link", Toast.LENGTH_SHORT).show();
                		}
                	}
                    return;
                }
                SpinTradeOptActivity.this.showNoInternetDialog();
            }
        });
        this.musicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (ConnectionChecker.isNetworkAvailable(SpinTradeOptActivity.this)) {
                    // Opens a fixed policy page in whatever app handles VIEW for that URI.
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://policy.example/privacy-policy.html"));
                    SpinTradeOptActivity.this.startActivity(intent);
                    return;
                }
                SpinTradeOptActivity.this.showNoInternetDialog();
            }
        });
        this.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing runs without a network check, unlike the other icons.
                SpinTradeOptActivity.this.shareApp();
            }
        });
        scratchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionChecker.isNetworkAvailable(SpinTradeOptActivity.this)) {
                    // Opens ScratchActivity, which only shows its layout.
                    SpinTradeOptActivity.this.startActivity(new Intent(SpinTradeOptActivity.this, ScratchActivity.class));
                    return;
                }
                SpinTradeOptActivity.this.showNoInternetDialog();
            }
        });
    }

	@Override
	protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so opening the
        // screen sends two token requests back to back.
        fetchTokenThenBalance();
    }

	/**
	 * Works like fetchTokenThenAds but ends in fetchBalance. A failed token request or unparsable
	 * JSON is only logged, so the stored balance keeps its old values.
	 */
	private void fetchTokenThenBalance() {
		String url = SplashActivity.getUrl;
		final AppPreferences sessionManager2 = new AppPreferences(getApplicationContext());
		try {
			StringRequest tokenRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					String str = "tokan";
                    try {
                    	// The response stores the token under the key "tokan". Its value becomes
                    	// the Authorization header of the follow-up balance POST.
                    	String gettoken =new JSONObject(response.replace("\u00ef\u00bb\u00bf","")).getString(str);
                        sessionManager2.setToken(gettoken);
						SpinTradeOptActivity.this.fetchBalance();

                    }catch (JSONException e) {
                            e.printStackTrace();
                        }
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("VError", String.valueOf(error.getMessage()));
				}
			});
			tokenRequest.setShouldCache(false);
			// 20-second timeout and no retries, so a failed token fetch is not repeated until the
			// next resume.
			tokenRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
			Volley.newRequestQueue(getApplicationContext()).add(tokenRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * POSTs the user's ids to postUrl plus "ads". On status "1", each listed entry of the "ads"
     * object is run through Decryptor and stored as a String in AppPreferences.
     */
    public void fetchAds() {
        final Decryptor decryptor = new Decryptor(this);
       String url = SplashActivity.postUrl + "ads";
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String str = "message";
				String str2 = "Tag";
				// The raw response is logged before any parsing.
				Log.d(str2, "Response" + response);
                try {
                    JSONObject jObj = new JSONObject(response.replace("\u00ef\u00bb\u00bf", ""));
                    SpinTradeOptActivity.this.status = jObj.getString("status");
                    SpinTradeOptActivity.this.message = jObj.getString(str);
                    if (SpinTradeOptActivity.this.status.equals("1")) {
                        JSONObject ads = jObj.getJSONObject("ads");
                        // All six stores share one try. A missing key or a decrypt failure stops
                        // at that entry: earlier entries are already saved and later ones keep
                        // their old values.
                        try {
                            SpinTradeOptActivity.this.sessionManager.setBanner1(new String(decryptor.decrypt(ads.getString("banner"))));
                            SpinTradeOptActivity.this.sessionManager.setBanner2(new String(decryptor.decrypt(ads.getString("banner2"))));
                            SpinTradeOptActivity.this.sessionManager.setBanner3(new String(decryptor.decrypt(ads.getString("banner3"))));
                            SpinTradeOptActivity.this.sessionManager.setInterstrial(new String(decryptor.decrypt(ads.getString("interstrial"))));
                            // The rewarded-video id is read from the same "interstrial" entry as
                            // the interstitial id, so both stored values are equal.
                            SpinTradeOptActivity.this.sessionManager.setRewardedVideoAd(new String(decryptor.decrypt(ads.getString("interstrial"))));
                            SpinTradeOptActivity.this.sessionManager.setFbFullscreenId(new String(decryptor.decrypt(ads.getString("fb_fullscreenid"))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Tag", "error => " + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token is read at send time from AppPreferences, where the token response
                // stored it just before this request was queued.
                headers.put("Authorization", SpinTradeOptActivity.this.sessionManager.getToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                String str = "Tag";
                Map<String, String> params = new HashMap<>();
                params.put(SpinTradeOptActivity.this.getString(R.string.reg11), SpinTradeOptActivity.this.sessionManager.getUniqueId());
                params.put(SpinTradeOptActivity.this.getString(R.string.reg12), SpinTradeOptActivity.this.sessionManager.getUserId());
                params.put(SpinTradeOptActivity.this.getString(R.string.reg6), SpinTradeOptActivity.this.sessionManager.getImei());
                params.put(SpinTradeOptActivity.this.getString(R.string.reg7), SpinTradeOptActivity.this.sessionManager.getImei1());
                StringBuilder sb = new StringBuilder();
                sb.append("Params");
                sb.append(params);
                Log.e(str, sb.toString());
                return params;
            }
        };
        // Same timeout policy as the token requests: a single 20-second attempt.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        queue.add(request);
    }

    /**
     * Reads the "balance" object and stores its total, spin, spin point, install count and one
     * further amount as strings. A missing field throws JSONException, which leaves the fields
     * stored before it in place and the rest unchanged.
     */
    public void fetchBalance() {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(StringRequest.Method.POST, SplashActivity.postUrl + "balance", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String str = "message";
                String str2 = "Tag";
                try {
                    Log.e("SpinTradeBalance", "" + response);
                    JSONObject jObj = new JSONObject(response.replace("\u00ef\u00bb\u00bf", ""));
                    // The status is compared as the string "1", not as a number.
                    SpinTradeOptActivity.this.status = jObj.getString("status");
                    SpinTradeOptActivity.this.message = jObj.getString(str);
                    if (SpinTradeOptActivity.this.status.equals("1")) {
                        JSONObject balance = jObj.getJSONObject("balance");
                        SpinTradeOptActivity.this.sessionManager.setBalance(balance.getString("total"));
                        SpinTradeOptActivity.this.sessionManager.setPaytmAmount(balance.getString("paytm_amount"));
                        SpinTradeOptActivity.this.sessionManager.setSpin(balance.getString("spin"));
                        SpinTradeOptActivity.this.sessionManager.setDailySpinPoint(balance.getString("spin_points"));
                        SpinTradeOptActivity.this.sessionManager.setTotalInstall(balance.getString("total_install"));

                        // Returning here skips the toast, so a successful refresh shows nothing.
                        return;
                    }
                    // Any non-"1" status shows the server message with the short toast duration.
                    Toast.makeText(SpinTradeOptActivity.this.getApplicationContext(), SpinTradeOptActivity.this.message, 0).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Tag", "error => " + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Uses the token that fetchTokenThenBalance saved just before calling this method.
                headers.put("Authorization", SpinTradeOptActivity.this.sessionManager.getToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                String str = "Tag";
                Map<String, String> params = new HashMap<>();
                params.put(SpinTradeOptActivity.this.getString(R.string.reg11), SpinTradeOptActivity.this.sessionManager.getUniqueId());
                params.put(SpinTradeOptActivity.this.getString(R.string.reg12), SpinTradeOptActivity.this.sessionManager.getUserId());
                params.put(SpinTradeOptActivity.this.getString(R.string.reg6), SpinTradeOptActivity.this.sessionManager.getImei());
                params.put(SpinTradeOptActivity.this.getString(R.string.reg7), SpinTradeOptActivity.this.sessionManager.getImei1());
                StringBuilder sb = new StringBuilder();
                sb.append("Params");
                sb.append(params);
                Log.e(str, sb.toString());
                return params;
            }
        };
        request.setShouldCache(false);
        // No retries: if this POST fails, the balance stays stale until the next resume.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        queue.add(request);
    }

    /**
     * Used by every network-gated icon. Pressing OK closes this activity, not only the dialog.
     */
    public void showNoInternetDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Internet Connection");
        alertDialog.setMessage("Please Check your Internet Connection");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SpinTradeOptActivity.this.finish();
            }
        });
        alertDialog.create().show();
    }

	/**
	 * Builds a plain-text share containing the stored referral code and a store link made from the
	 * package name, then opens the system chooser.
	 */
	private void shareApp() {
		Intent share = new Intent("android.intent.action.SEND");
		share.setType("text/plain");
		share.putExtra("android.intent.extra.SUBJECT", "BUBBLE SPIN");
		String sAux = "\n\nEarn Money by Ferris wheel.\n\n";
		share.putExtra("android.intent.extra.TEXT", sAux + "My Referral Code : " + this.sessionManager.getReferral() + "\n\nhttps://play.google.com/store/apps/details?id=" + getApplication().getPackageName() + "\n\nLearn more by installing Great App.");
		startActivity(Intent.createChooser(share, "Share via"));
	}

	/**
	 * Called once from onCreate. The token response triggers fetchAds; a token error is only
	 * logged, so no ads request is made in that case.
	 */
	public void fetchTokenThenAds() {
		String url = SplashActivity.getUrl;
		final AppPreferences sessionManager2 = new AppPreferences(getApplicationContext());
		try {
			StringRequest tokenRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					String str = "tokan";
                    try {
                    	String gettoken =new JSONObject(response.replace("\u00ef\u00bb\u00bf","")).getString(str);
                        sessionManager2.setToken(gettoken);
						SpinTradeOptActivity.this.fetchAds();

                    }catch (JSONException e) {
                            e.printStackTrace();
                        }
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("VError", String.valueOf(error.getMessage()));
				}
			});
			tokenRequest.setShouldCache(false);
			tokenRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
			Volley.newRequestQueue(getApplicationContext()).add(tokenRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
