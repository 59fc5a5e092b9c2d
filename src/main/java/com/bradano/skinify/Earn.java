/*
 * Fragment screen where a signed-in user earns points from rewarded videos, an offerwall and a
 * once-a-day VIP reward, with a dialog that links to a YouTube channel. The ad callbacks and the
 * daily reward all feed updatepoints, which adds to the user's points under skinify-users/<uid> in
 * the Firebase Realtime Database and records the earning. Each earning also goes into a short
 * history of numbered rooms, 1 newest to 4 oldest: updatepoints shifts the rooms with
 * swappointsvalues and then writes the new entry with savepoints. Every database step is a
 * one-shot read of the whole users node followed by separate writes, so the steps run
 * asynchronously and are only loosely ordered by the delay in updatepoints.
 */
package com.bradano.skinify;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The click and ad callbacks call getContext and getActivity, so they expect the fragment to still
 * be attached to its activity when they fire.
 */
public class Earn extends Fragment {
    LinearLayout rewardbtn;
    LinearLayout card1;
    LinearLayout card6;
    LinearLayout cardyoutube;
    Dialog FingerprintDiaglogue;
    Dialog MyDialog;
    private Button youtubeSubscription;
    /**
     * These are values of a user's scope field: 2 marks a VIP and 1 an ordinary user.
     * readUserStatus compares the stored scope against them.
     */
    int vipScope=2;
    int userScope=1;
    public boolean vip = false;
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_earn,null);
        // Each card maps to one action: card6 plays a rewarded video, card1 opens the offerwall,
        // card5 claims the daily reward and cardYoutube opens the subscription dialog.
        card6=rootView.findViewById(R.id.card6);
        card1=rootView.findViewById(R.id.card1);
        rewardbtn=rootView.findViewById(R.id.card5);
        cardyoutube=rootView.findViewById(R.id.cardYoutube);

        cardyoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                youtubeDialog();
            }
        });

        // Logs whether the ad SDK is set up correctly. Each ad unit is then started with the same
        // app key before the click handlers below can request ads. setConsent(true) reports that
        // the user has agreed to personalised ads.
        IntegrationHelper.validateIntegration(getActivity());
        IronSource.init(getActivity(), "YOUR_IRONSOURCE_APP_KEY",IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.init(getActivity(), "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.OFFERWALL);
        IronSource.init(getActivity(), "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.setConsent(true);

        // credits is the amount for this one offer and totalCredits is ignored, so an offer worth
        // 50 adds 50 points whatever the running total is.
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
        // All interstitial events are ignored. readUserStatus shows an interstitial only to
        // ordinary users, and nothing depends on how it ends.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {

            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {

            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });

        // Of these callbacks, only the rewarded one pays out. Opening, closing or failing a video
        // changes nothing.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                // This fires whenever the SDK's availability changes, not only after a tap, so the
                // toast can appear while the user is doing something else on the screen.
                if(!available){
                    Toast.makeText(getContext(), "Ad Not available at the moment, Please try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                placement.getRewardName();
                // The amount comes from the placement's reward settings held by the ad network, so
                // the app itself fixes no amount for a video.
                int rewardAmount = placement.getRewardAmount();
                updatepoints(rewardAmount,"WatchedAds");
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {

            }
        });
        rewardbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readUserStatus();
            }
        });

        card6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Availability is checked before showing, so a tap with no video loaded only shows
                // a toast. DefaultRewardedVideo names the placement whose reward settings apply.
                if (IronSource.isRewardedVideoAvailable()) {
                    IronSource.showRewardedVideo("DefaultRewardedVideo");
                } else {
                    Toast.makeText(getContext(), "Ad Not available at the moment, Please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        });
        card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the offerwall is unavailable this only logs; the user sees no message.
                boolean offerwallAvailable = IronSource.isOfferwallAvailable();
                Log.d("offerwall",Boolean.toString(offerwallAvailable));
                if (offerwallAvailable) {
                    IronSource.showOfferwall("Home_Screen");
                    // Asks the ad network for the credit balance right after opening the wall.
                    // Credits it reports arrive through onOfferwallAdCredited above.
                    IronSource.getOfferwallCredits();
                } else
                    Log.d("offerwall","not available");

            }
        });



        return rootView;
    }

    /** The ad network keeps the listeners set above; they must not outlive this fragment. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        IronSource.setOfferwallListener(null);
        IronSource.setInterstitialListener(null);
        IronSource.setRewardedVideoListener(null);
    }

    /**
     * Reads the user's scope once and picks the daily-reward path. Scope 2 claims 10 points
     * through dailyReward, passing the last claim date from the server record. Scope 1 gets a
     * refusal toast and an interstitial ad. Any other scope does nothing. This must only run while
     * a user is signed in, because the current user is dereferenced directly.
     */
    private void readUserStatus() {

        DatabaseReference myref;
        myref= FirebaseDatabase.getInstance().getReference("skinify-users");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The listener sits on the whole users node, so the snapshot holds every record and this
        // user's record is picked out by uid.
        myref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The scope field must be present, because the boxed result is unboxed into an
                // int.
                int value = dataSnapshot.child(uid).child("scope").getValue(Integer.class);
                Log.d("Earn", "Value is: " + value);
                if(value==vipScope) {
                    Log.d("Earn", "inside if cond: " + value);
                    // lastDailyReward reads as null for a user who has never claimed. dailyReward
                    // treats null as no earlier claim, since the day string never equals null.
                    dailyReward(10, dataSnapshot.child(uid).child("lastDailyReward").getValue(String.class));
                }
                if(value==userScope) {
                    Log.d("Earn", "inside second if cond: " + value);
                    Toast.makeText(getContext(), "Daily Reward is only available for VIP Users", Toast.LENGTH_LONG).show();
                    IronSource.showInterstitial();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Failed to read
                Log.w("Profile", "Failed to read value.", error.toException());
            }
        });
    }

    /**
     * Builds a new dialog on every call and replaces the MyDialog reference. The dialog's button
     * opens the channel page.
     */
    public void youtubeDialog() {

        MyDialog = new Dialog(getContext());
        MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyDialog.setContentView(R.layout.youtubedialogue);
        MyDialog.setTitle("Youtube Subscription");
        youtubeSubscription=MyDialog.findViewById(R.id.youtubeSubscription);
        youtubeSubscription.setEnabled(true);
        youtubeSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the package sends the link to the YouTube app. If that app is not
                // installed, startActivity throws ActivityNotFoundException, and the catch opens
                // the same link in whichever app handles web links.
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

    /** lastClaim is the date of the last claim on the user's record, which outlives the app's data. */
    public void dailyReward(int amount, String lastClaim){
        Log.d("Earn", "Amount Transfered "+amount);
        Calendar cal = Calendar.getInstance();
        // Builds the day key as year-month-day from Calendar fields. MONTH is zero-based and
        // nothing is padded, so the ninth day of the fourth month gives year-3-9. The same string
        // is stored both in local preferences and in lastDailyReward, so the two checks below
        // compare like with like.
        String date = ""+cal.get(Calendar.YEAR)+"-"+cal.get(Calendar.MONTH)+"-"+cal.get(Calendar.DATE);
        // The reward preferences file keeps one boolean per claimed day, keyed by that string, so
        // entries build up day after day.
        SharedPreferences pref = getActivity().getSharedPreferences("reward", Context.MODE_PRIVATE);

        //add check for a day
        if(!pref.getBoolean(date,false) && !date.equals(lastClaim)){
            //if there is no today's date then execute the code
            Toast.makeText(getActivity(), "You Have Successfully Received Reward of "+amount, Toast.LENGTH_SHORT).show();

            // The claim is recorded locally first, then on the user's record under the same day
            // key. Only after that are the points credited through updatepoints with type Daily
            // Reward.
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean(date,true);
            edit.apply();
            FirebaseDatabase.getInstance().getReference("skinify-users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("lastDailyReward").setValue(date);
            updatepoints(amount,"Daily Reward");
        }else{
            // Reached when either guard matches: the day is already marked in preferences, or the
            // server record holds today's key.
            Toast.makeText(getActivity(), "You Have Already Claimed Today's Reward", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Credits points and updates the earnings summary and history for the signed-in user. With no
     * user signed in, the credit is dropped and nothing is written. Every decision below uses one
     * snapshot taken before any write, and the writes it issues are not awaited.
     */
    public void updatepoints(int points,String type){
        FirebaseUser user;
        user=FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        String uid=user.getUid();
        FirebaseDatabase database;
        final DatabaseReference myref;
        database=FirebaseDatabase.getInstance();
        myref=database.getReference("skinify-users");
        myref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.child(uid).child("points").equals(0)){
                    myref.child(uid).child("points").setValue(points);
                }
                else{
                    // Added where the points are stored, so a credit arriving at the same time is not overwritten
                    myref.child(uid).child("points").setValue(ServerValue.increment(points));
                }
                //Update earning profile
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                // lastEarningDate uses zero-padded day-month-year, unlike the year-month-day key
                // that dailyReward uses.
                Date date = new Date();
                String currentdate=formatter.format(date);
                //currentdate is the current date
                myref.child(uid).child("earnings").child("lastEarningDate").setValue(currentdate);
                // The points are stored as text, so 25 becomes "25".
                myref.child(uid).child("earnings").child("lastEarningPoints").setValue(Integer.toString(points));
                // noOfEarnings is a counter stored as text. "none" means no earnings yet and is
                // replaced by "1"; any other value is parsed and incremented, so "4" becomes "5".
                // The field must already exist, because its value is dereferenced.
                if(!snapshot.child(uid).child("earnings").child("noOfEarnings").getValue(String.class).equals("none")){
                    int newNumberOfEarnings=Integer.parseInt(snapshot.child(uid).child("earnings").child("noOfEarnings").getValue(String.class))+1;
                    myref.child(uid).child("earnings").child("noOfEarnings").setValue(Integer.toString(newNumberOfEarnings));
                }
                else
                {
                    myref.child(uid).child("earnings").child("noOfEarnings").setValue("1");
                }
                //update previous earnings
                //earning 1 empty
                if(!snapshot.child(uid).child("earnings").child("previousEarnings").child("1").exists()){
                    // When room 1 is empty, the new entry goes straight into it and nothing is
                    // shifted.
                    savepoints("1",points,type);
                }
                else {
                    //earning rooms 1 to 3 are non-empty
                    if(snapshot.child(uid).child("earnings").child("previousEarnings").child("1").exists() &&
                            snapshot.child(uid).child("earnings").child("previousEarnings").child("2").exists() &&
                            snapshot.child(uid).child("earnings").child("previousEarnings").child("3").exists()) {
                        // All three lower rooms are full, so each entry moves up one room: 3 to 4
                        // first, then 2 to 3, then 1 to 2. Whatever was in room 4 is overwritten,
                        // which keeps the history at four entries. Room 1 is written here and then
                        // again by the delayed write below.
                        swappointsvalues("3","4");
                        swappointsvalues("2","3");
                        swappointsvalues("1","2");
                        savepoints("1",points,type);
                    }
                    //earning room 2 is non-empty
                    else if(snapshot.child(uid).child("earnings").child("previousEarnings").child("2").exists()){
                        //moving earning room 2 to 3
                        swappointsvalues("2","3");
                        //moving earning room 1 to 2
                        swappointsvalues("1","2");
                    }
                    else if(snapshot.child(uid).child("earnings").child("previousEarnings").child("1").exists()) {
                        //moving earning room 1 to 2
                        swappointsvalues("1","2");
                    }
                    // Write the new earning into room 1 once the shifts have had time to complete
                    Handler handler = new Handler();
                    // For example, with rooms 1 and 2 filled and room 3 empty, room 2 is copied to
                    // 3 and room 1 to 2, and 1000 ms later the new entry lands in room 1. The wait
                    // is a fixed time on the Handler of the thread running this callback.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            savepoints("1",points,type);
                        }
                    }, 1000);
                }
            }
            // If the read is cancelled, no points or history are written for this credit.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Writes one history room under previousEarnings/<to>: today's date as dd-MM-yyyy, the earning
     * type, and the points as text. It reads the users node first but uses nothing from that
     * snapshot, and it returns early when no user is signed in.
     */
    public void savepoints(String to,int points,String type){
        FirebaseUser user;
        user=FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        String uid=user.getUid();
        FirebaseDatabase database;
        final DatabaseReference myref;
        database=FirebaseDatabase.getInstance();
        myref=database.getReference("skinify-users");
        myref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                Date date = new Date();
                String currentdate=formatter.format(date);
                myref.child(uid).child("earnings").child("previousEarnings").child(to).child("date").setValue(currentdate);
                myref.child(uid).child("earnings").child("previousEarnings").child(to).child("earningType").setValue(type);
                myref.child(uid).child("earnings").child("previousEarnings").child(to).child("pointsEarned").setValue(Integer.toString(points));
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Copies the three fields of room from into room to and leaves room from as it is; the caller
     * then overwrites it. If room from is empty, its fields read as null, and setting null removes
     * a field, so the target room is cleared.
     */
    public void swappointsvalues(String from,String to){
        FirebaseUser user;
        user=FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        String uid=user.getUid();
        FirebaseDatabase database;
        final DatabaseReference myref;
        database=FirebaseDatabase.getInstance();
        myref=database.getReference("skinify-users");
        myref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String date=snapshot.child(uid).child("earnings").child("previousEarnings").child(from).child("date").getValue(String.class);
                String type=snapshot.child(uid).child("earnings").child("previousEarnings").child(from).child("earningType").getValue(String.class);
                String EPoints=snapshot.child(uid).child("earnings").child("previousEarnings").child(from).child("pointsEarned").getValue(String.class);
                myref.child(uid).child("earnings").child("previousEarnings").child(to).child("date").setValue(date);
                myref.child(uid).child("earnings").child("previousEarnings").child(to).child("earningType").setValue(type);
                myref.child(uid).child("earnings").child("previousEarnings").child(to).child("pointsEarned").setValue(EPoints);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
