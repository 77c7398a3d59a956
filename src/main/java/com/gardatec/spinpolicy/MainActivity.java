/*
 * Runs the spin-the-wheel screen. It builds ten wheel segments, shows a banner and an interstitial
 * whose unit ids come from AppPreferences, and keeps a rewarded video loaded. Tapping play is
 * refused when the stored spin count is "0"; otherwise it starts music and spins the wheel to a
 * random index. When the wheel stops, the listener releases the player, maps the index to an
 * amount from paisaValues into lastWinAmount, and calls refreshTokenAndLoadSpin. Its token reply
 * leads to loadSpinData, which posts that amount with the user ids and writes the returned spin
 * count and points into session and both text views.
 */
package com.gardatec.spinpolicy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {

    ConnectionChecker connectionChecker;
    AppPreferences session;
    MediaPlayer mediaPlayer;
    TextView spinPointsView;
    TextView spinCountView;
    Button playButton,installButton;
    ProgressDialog progressDialog;
    String message, status;
    InterstitialAd interstitialAd;
    View adContainer;
    private RewardedVideoAd rewardedAd;
    /**
     * Amounts for the wheel segments, read from R.array.paisa. The stop listener indexes it with a
     * shift, so the array needs at least nine integer entries.
     */
    String[] paisaValues;
    /**
     * Amount from the most recent stop. getParams reads it when loadSpinData builds its request,
     * which always happens after the stop listener has set it.
     */
    int lastWinAmount = 0;
    /**
     * List order defines the wheel indexes: index 0 is the first item added in wheelItemWork.
     */
    List<LuckyItem> wheelItems = new ArrayList<>();

    //this method for random number
    private int pickRandomIndex() {
        Random random = new Random();
        // The bound simplifies to nextInt(size), which gives 0 to 9 for the ten wheel items.
        int number = random.nextInt((wheelItems.size() - 1) - 0 + 1) + 0;
        return number;
    }

    private int randomRound() {
        Random random = new Random();
        // nextInt(10) yields 0 to 9, so the round count ranges from 9 to 18.
        int number = random.nextInt(10) + 9;
        return number;
    }

    private void loadRewardedAd() {
        // The ad unit id comes from session, which the login flow fills from the ads reply.
        rewardedAd.loadAd(
                session.getRewardedVideoAd(), new AdRequest.Builder().a());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Spin & Earn");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new AppPreferences(MainActivity.this);

        connectionChecker = new ConnectionChecker(MainActivity.this);
        rewardedAd = MobileAds.a(this);
        rewardedAd.setRewardedVideoAdListener(this);
        // The listener is attached before the first load, so the load callbacks reach this
        // activity.
        loadRewardedAd();

        paisaValues = getResources().getStringArray(R.array.paisa);

        final LuckyWheelView luckyWheelView = (LuckyWheelView) findViewById(R.id.luckyWheel);
        spinPointsView = (TextView) findViewById(R.id.tvSpinPoints);
        spinCountView = (TextView) findViewById(R.id.tvSpin);
        playButton = (Button) findViewById(R.id.play);
        installButton = (Button) findViewById(R.id.install);

        // Stored values are shown right away. They are replaced only after a spin finishes and
        // loadSpinData succeeds.
        spinCountView.setText(session.getSpin());
        spinPointsView.setText(session.getDailySpinPoint());



        // The adMobView view must be a RelativeLayout, because it is cast to one below to host the
        // banner.
        this.adContainer = findViewById(R.id.adMobView);
        final AdView adView = new AdView(MainActivity.this);
        adView.setAdSize(AdSize.e);
        // This is the banner id that LoginActivity stored from the ads reply.
        adView.setAdUnitId(session.getBanner1());
        ((RelativeLayout) adContainer).addView(adView);
        final AdRequest adRequest = new AdRequest.Builder().a();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(MainActivity.this);
        interstitialAd.setAdUnitId(session.getInterstrial());


        // This one request object is reused for every interstitial reload in this activity.
        final AdRequest adRequest2 = new AdRequest.Builder().a();
        interstitialAd.loadAd(adRequest2);

         installButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // ClickEarnActivity opens only when a network is available. Otherwise the dialog
                 // appears, and its OK button closes this screen.
                 if (ConnectionChecker.isNetworkAvailable(MainActivity.this)) {
                     Intent intent = new Intent(MainActivity.this, ClickEarnActivity.class);
                     startActivity(intent);
                 }else {
                     showNoInternetDialog();
                 }
             }
         });

        // Must run before setData, because it fills the wheelItems list that the wheel draws.
        // setRound below is called only once, so every spin on this screen turns the same number
        // of rounds.
        wheelItemWork();

        // Set the data
        luckyWheelView.setData(wheelItems);
        // Set number of Round
        luckyWheelView.setRound(randomRound());
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled before the check, so a second tap cannot start another
                // spin. They are re-enabled in the "0" branch or when the wheel stops.
                playButton.setEnabled(false);
                installButton.setEnabled(false);
                // The stored spin count is a string taken from the server, so this is an exact
                // match on "0".
                if(session.getSpin().equals("0"))
                {
                    Toast.makeText(getApplicationContext(),"Your Today Spins are Over",Toast.LENGTH_SHORT).show();
                    playButton.setEnabled(true);
                    installButton.setEnabled(true);
                }
                else {
                    // A new player is created for each spin and released in the stop listener, so
                    // each spin owns exactly one player.
                    mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.bandmusic);
                    mediaPlayer.start();
                    interstitialAd.loadAd(adRequest2);
                    final int index = pickRandomIndex();
                    // The wheel is given its target index up front. The stop listener later
                    // receives an index and credits the amount from that index.
                    luckyWheelView.startLuckyWheelWithTargetIndex(index);
                    spinCountView.setText(session.getSpin());
                }
            }
        });

        luckyWheelView.setLuckyRoundItemSelectedListener(
                new LuckyWheelView.LuckyRoundItemSelectedListener() {
                    @Override
                    public void LuckyRoundItemSelected(int index) {

                        // Stops the music if it is still playing, then releases the player that
                        // this spin created.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.release();
                        showInterstitialAd();
                        // Indexes 0 and 1 both read paisaValues[0]; any other index i reads
                        // paisaValues[i - 1]. For example, index 4 reads paisaValues[3] and index
                        // 9 reads paisaValues[8]. parseInt throws if an entry is not a plain
                        // integer.
                        if(index==0)
                        {
                            lastWinAmount = Integer.parseInt(paisaValues[index]);
                            Toast.makeText(getApplicationContext(),paisaValues[index],Toast.LENGTH_SHORT).show();
                        }
                        else {
                            lastWinAmount = Integer.parseInt(paisaValues[index-1]);
                            Toast.makeText(getApplicationContext(),""+paisaValues[index-1],Toast.LENGTH_SHORT).show();
                        }
                        playButton.setEnabled(true);
                        installButton.setEnabled(true);
                        // Every stop triggers a token refresh followed by loadSpinData, which
                        // sends lastWinAmount and reloads the spin count and points.
                        refreshTokenAndLoadSpin();
                    }
                });

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                interstitialAd.loadAd(adRequest2);
            }

            @Override
            public void onAdFailedToLoad(int i1) {
                // Each failed load starts another load straight away, using the same request.
                interstitialAd.loadAd(adRequest2);
            }

            @Override
            public void c() {

            }

            @Override
            public void d() {

            }

            @Override
            public void e() {

            }
        });

    }


    //this method for wheel of fortune items
    private void wheelItemWork()
    {
        // Builds ten segments in a fixed order. Labels such as "-1", "0" and "-2" are only shown
        // on the wheel; the credited amount comes from paisaValues. Colors cycle through a1 to e1
        // twice.
        LuckyItem item1 = new LuckyItem();
        item1.topText="1";
        item1.icon = R.drawable.oneno;
        item1.color = getResources().getColor(R.color.a1);
        wheelItems.add(item1);

        LuckyItem item2 = new LuckyItem();
        item2.topText="2";
        item2.icon = R.drawable.twono;
        item2.color = getResources().getColor(R.color.b1);
        wheelItems.add(item2);

        LuckyItem item3 = new LuckyItem();
        item3.topText="3";
        item3.icon = R.drawable.threeno;
        item3.color = getResources().getColor(R.color.c1);
        wheelItems.add(item3);

        LuckyItem item4 = new LuckyItem();
        item4.topText="-1";
        item4.icon = R.drawable.danger;
        item4.color = getResources().getColor(R.color.d1);
        wheelItems.add(item4);

        LuckyItem item5 = new LuckyItem();
        item5.topText="4";
        item5.icon = R.drawable.fourno;
        item5.color = getResources().getColor(R.color.e1);
        wheelItems.add(item5);

        LuckyItem item6 = new LuckyItem();
        item6.topText="5";
        item6.icon = R.drawable.fiveno;
        item6.color = getResources().getColor(R.color.a1);
        wheelItems.add(item6);

        LuckyItem item7 = new LuckyItem();
        item7.topText="0";
        item7.icon = R.drawable.zero;
        item7.color = getResources().getColor(R.color.b1);
        wheelItems.add(item7);

        LuckyItem item8 = new LuckyItem();
        item8.topText="6";
        item8.icon = R.drawable.sixnum;
        item8.color = getResources().getColor(R.color.c1);
        wheelItems.add(item8);

        LuckyItem item9 = new LuckyItem();
        item9.topText="7";
        item9.icon = R.drawable.sevenno;
        item9.color = getResources().getColor(R.color.d1);
        wheelItems.add(item9);

        LuckyItem item10 = new LuckyItem();
        item10.topText="-2";
        item10.icon = R.drawable.danger;
        item10.color = getResources().getColor(R.color.e1);
        wheelItems.add(item10);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancels a dialog that is still on screen when the activity is destroyed, for example
        // during loadSpinData, so its window is not leaked.
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The up arrow enabled in onCreate arrives as android.R.id.home and behaves like back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void loadSpinData() {
        // Posts seven values to postUrl plus "worksheet", including lastWinAmount as a decimal
        // string. The dialog shown here stays up until a reply or an error arrives.
        String url = SplashActivity.postUrl+ "worksheet";

        progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        RequestQueue queue = Volley.newRequestQueue(MainActivity.this);

        StringRequest request = new StringRequest(StringRequest.Method.POST, url ,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("Tag", "Response"+response);

                        try {
                            // drop the UTF-8 byte order mark read as single bytes
                            response = response.replace("ï»¿", "");
                            JSONObject jsonObject = new JSONObject(response);
                            status = jsonObject.getString("status");
                            message = jsonObject.getString("message");
                            // On status "1", data.spin and data.points are stored in session and
                            // shown on screen. The spin string becomes the value the play button
                            // compares with "0".
                            if(status.equals("1"))
                            {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                String spinString =  jsonObject1.getString("spin");
                                String pointString = jsonObject1.getString("points");
                                session.setDailySpinPoint(pointString);
                                spinPointsView.setText(session.getDailySpinPoint());
                                session.setSpin(spinString);
                                spinCountView.setText(session.getSpin());
                            }
                            else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }
                            // The dialog is dismissed after either branch, and the JSON catch
                            // below dismisses it too.
                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Tag", "error => " + error.toString());
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The Authorization header carries the token that refreshTokenAndLoadSpin stored
                // just before it called this method.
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
                params.put(getString(R.string.reg5), session.getMobileNo());
                params.put(getString(R.string.reg1), session.getReferral());
                params.put(getString(R.string.reg13), Integer.toString(lastWinAmount));

                Log.e("Tag", "Params" + params);
                return params;
            }
        };
        request.setShouldCache(false);
        // Uses a 20000 ms timeout and no retries, so a slow reply reaches the error listener once
        // and the amount for this spin is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        queue.add(request);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void i() {
    }

    @Override
    public void j() {
    }

    @Override
    public void O() {
        loadRewardedAd();
    }

    @Override
    public void Q() {
    }

    @Override
    public void R() {
        loadRewardedAd();
    }

    @Override
    public void W() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // A failed rewarded load is retried immediately.
        loadRewardedAd();
    }

    private void showInterstitialAd(){
        if(interstitialAd.b())
        {
            interstitialAd.c();
        }
    }

    public void showNoInternetDialog() {
        // Choosing OK finishes this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Internet Connection");
        builder.setMessage("Please Check your Internet Connection");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        builder.create().show();
    }

    public void refreshTokenAndLoadSpin()
    {
        // Fetches a token with a GET to SplashActivity.getUrl, saves "tokan" through its own
        // AppPreferences on the application context, then calls loadSpinData.
        final AppPreferences appPreferences = new AppPreferences(getApplicationContext());
        try {
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());

            StringRequest request = new StringRequest(StringRequest.Method.GET, SplashActivity.getUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                response = response.replace("ï»¿", "");
                                JSONObject jsonObject = new JSONObject(response);
                                String token = jsonObject.getString("tokan");
                                appPreferences.setToken(token);
                                loadSpinData();

                            } catch (JSONException e) {

                                e.printStackTrace();

                            }


                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors are only logged here, with no toast, and loadSpinData
                            // is not called.
                            Log.e("VError","" + error.getMessage());
                        }
                    }
            );
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
            queue.add(request);
        }
        catch (Exception d)
        {
            // Only building and queuing the request are covered here. Failures inside the
            // listeners happen later, outside this try.
            d.printStackTrace();
        }
    }

}
