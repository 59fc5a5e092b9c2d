/*
 * Activity screen offering ways to get points: buying them on the PurchasePoints screen, watching
 * a rewarded video, completing offerwall offers, and opening a YouTube channel from a dialog. Both
 * ad rewards end in getReward, which posts the user's email and an amount to the app backend with
 * the session's bearer token. The rewarded video always asks for 5, while offerwall credits pass
 * their own amount through updatepoints. onCreate sets up the ad SDK and its listeners, and
 * onResume and onPause tell the SDK about this activity's state. All requests go through one
 * static Volley queue created by the first instance.
 */
package com.bradano.skinify;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.bradano.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EarnPoints extends AppCompatActivity {
    LinearLayout buyCreditsButton;
    LinearLayout cardyoutube;
    LinearLayout cardOfferwalls;
    private RewardedVideoAd rewardedVideoAd;
    LinearLayout watchAdsButton;
    private Boolean videoAdLoaded = false;
    private SessionManager sessionManager;
    Dialog MyDialog;
    private Button youtubeSubscription;
    /**
     * getReward relies on onCreate having created this queue before any request is added.
     */
    private static RequestQueue queue;
    /**
     * Read once in onCreate from the session. The video reward uses this copy, while updatepoints
     * reads the session again at credit time.
     */
    String useremail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_points);
        // One queue for the process: its dispatcher threads are started once, not on every open
        if (queue == null) queue = Volley.newRequestQueue(this,new HurlStack());

        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Client-side callbacks make offerwall credits arrive in onOfferwallAdCredited on the
        // device. This is set before the offerwall unit is started.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        IntegrationHelper.validateIntegration(this);
        IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.OFFERWALL);
        IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);

        // The theme may supply no action bar, so the styling runs only when one exists. Home-as-up
        // adds the back arrow that onOptionsItemSelected handles.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
            getSupportActionBar().setBackgroundDrawable(colorDrawable);
            getSupportActionBar().setTitle("Earn Points");
        }

        // The session supplies the login email here and the bearer token later in getReward.
        sessionManager = new SessionManager(EarnPoints.this);
        useremail = sessionManager.getKeyLoginEmail();

        buyCreditsButton = findViewById(R.id.cardBuyCredits);
        watchAdsButton = findViewById(R.id.cardWatchAds);
        cardyoutube = findViewById(R.id.cardSubscribeYoutube);
        cardOfferwalls = findViewById(R.id.cardOfferWalls);
        cardyoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                youtubeDialog();
            }
        });

        buyCreditsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(EarnPoints.this,PurchasePoints.class);
                startActivity(i);
            }
        });
        // Setting an offerwall listener again replaces the old one, so the identical listener set
        // at the end of onCreate takes over from this one.
        IronSource.setOfferwallListener(new OfferwallListener() {
            @Override
            public void onOfferwallOpened() {
                //Invoked when the Offerwall successfully loads and opens
            }

            @Override
            public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
                // Invoked each time the user completes an Offer.
                // Rewards the user with the credit amount earned.
                // The publisher should return true after it successfully handled this callback, and false if not.
                updatepoints(credits,"OfferWall");
                return true;
            }

            @Override
            public void onGetOfferwallCreditsFailed(IronSourceError error) {
                // Invoked when the method 'getOfferwallCredits' fails to retrieve
                // the user's credit balance info from the Ironsource server.
            }

            @Override
            public void onOfferwallClosed() {
                // Invoked when the Offerwall is closed.
            }

            @Override
            public void onOfferwallShowFailed(IronSourceError error) {
                //Invoked when the Offerwall fails to show.
            }

            @Override
            public void onOfferwallAvailable(boolean b) {
            }
        });
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            // Unlike the watch-ads click handler, a change in availability shows nothing here.
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                // Pays a fixed 5 through the backend, using the email captured in onCreate. The
                // placement's own reward amount is ignored.
                getReward(useremail,"5");
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {

            }
        });

        watchAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no video loaded, tapping only shows a toast, and the rewarded callback
                // cannot fire.
                if (IronSource.isRewardedVideoAvailable()) {
                    IronSource.showRewardedVideo("DefaultRewardedVideo");
                } else {
                    Toast.makeText(EarnPoints.this,"Ad Not available at the moment, Please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //listeners
        cardOfferwalls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean offerwallAvailable = IronSource.isOfferwallAvailable();
                Log.d("offerwall",Boolean.toString(offerwallAvailable));
                if (offerwallAvailable) {
                    // DefaultOfferWall names the placement. No credit fetch is requested after
                    // opening, so credits come only through onOfferwallAdCredited.
                    IronSource.showOfferwall("DefaultOfferWall");
                } else {
                    Log.d("offerwall","not available");

                    Toast.makeText(getApplicationContext(), "Not Available, Try Again Later", Toast.LENGTH_LONG).show();
                }
            }
        });

        // This replaces the offerwall listener set above with one that behaves the same way.
        IronSource.setOfferwallListener(new OfferwallListener() {
            @Override
            public void onOfferwallOpened() {
                //Invoked when the Offerwall successfully loads and opens
            }

            @Override
            public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
                // Invoked each time the user completes an Offer.
                // Rewards the user with the credit amount earned.
                // The publisher should return true after it successfully handled this callback, and false if not.
                updatepoints(credits,"OfferWall");
                return true;
            }

            @Override
            public void onGetOfferwallCreditsFailed(IronSourceError error) {
                // Invoked when the method 'getOfferwallCredits' fails to retrieve
                // the user's credit balance info from the Ironsource server.
            }

            @Override
            public void onOfferwallClosed() {
                // Invoked when the Offerwall is closed.
            }

            @Override
            public void onOfferwallShowFailed(IronSourceError error) {
                //Invoked when the Offerwall fails to show.
            }

            @Override
            public void onOfferwallAvailable(boolean b) {
            }
        });
    }

    /**
     * Posts a reward claim to the backend as form fields reward[user_email] and reward[amount],
     * for example the email and "5" for a video. The reply must be JSON with a boolean status:
     * true shows a confirmation, false shows nothing, and a body without such a field shows the
     * parse error.
     */
    public void getReward(String email, String amount){
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.backend_url) + "/api/users/getReward", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    Boolean status = responseObject.getBoolean("status");
                    if(status){
                        Toast.makeText(getApplicationContext(), "Your Credits Are Updated", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error : "+e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 408 status from the server is reported as a video error. Every other failure,
                // including those with no response at all such as timeouts, shows a connection
                // message.
                if(error.networkResponse != null && error.networkResponse.statusCode == 408)
                    Toast.makeText(getApplicationContext(), "Error Watching Video", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getApplicationContext(), "Connection Problem, Try Again Later", Toast.LENGTH_SHORT).show();
            }
        }){
            // Volley sends this map as a form-encoded body for the POST.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> requestBody = new HashMap<>();
                requestBody.put("reward[user_email]",email);
                requestBody.put("reward[amount]",amount);
                return requestBody;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer " + sessionManager.getLoginToken());
                return params;
            }
        };
        // Each attempt may wait up to 60 s, with Volley's default retry count and backoff
        // multiplier. A request that still fails ends in the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen; the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad SDK is told each time this activity comes to the front and, in onPause, when it
        // leaves.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    public void youtubeDialog() {

        // A new dialog is built on every call and held in MyDialog.
        MyDialog = new Dialog(this);
        MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyDialog.setContentView(R.layout.youtubedialogue);
        MyDialog.setTitle("Youtube Subscription");
        youtubeSubscription=MyDialog.findViewById(R.id.youtubeSubscription);
        youtubeSubscription.setEnabled(true);
        youtubeSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the YouTube app first. If that app is missing, ActivityNotFoundException
                // leads to the same link opened by any app that handles web links.
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage("com.google.android.youtube");
                    intent.setData(Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000"));
                    startActivity(intent);
                }catch (ActivityNotFoundException e){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000"));
                    startActivity(intent);
                }
            }
        });

        MyDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        super.onDestroy();
    }
    /**
     * Forwards offerwall credits to getReward only when the session reports a signed-in user, so
     * 50 credits are sent as amount "50". type is not used.
     */
    public void updatepoints(int points, String type){
        SessionManager sessionManager;
        sessionManager=new SessionManager(this);
        if(sessionManager.isUserSignedIn()){
            getReward(sessionManager.getKeyLoginEmail(),Integer.toString(points));
        }
    }

    /**
     * Takes a View parameter, which matches the form of a click handler named in a layout, and
     * behaves like the back button.
     */
    public void goback(View view) {
        super.onBackPressed();
    }
}
