/*
 * Shows two leaderboards from the Firebase Realtime Database node skinify-users: the four users
 * with the most points and the five with the most earnedInWeek. It also shows an IronSource banner
 * unless the signed-in user's scope is 2. onCreateView starts readTopUsers and getStatusOfUser,
 * then binds the views, which only later callbacks write. readTopUsers runs two ordered key
 * queries that push keys onto static stacks; keyQueryAnswered counts the answers and on the second
 * runs readDetails. readDetails pops the keys and reads the whole node twice, filling the views
 * and static fields that every instance shares.
 */
package com.bradano.skinify;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import java.util.Stack;

public class ActivityFeed extends Fragment {
    /**
     * Keys of the four users with the most points. The query returns them in ascending order and
     * each is pushed in turn, so pop yields the highest first: points 10, 20, 30, 40 leave the 40
     * key on top. Being static, it outlives a single fragment instance.
     */
    public static Stack<String> top4Users = new Stack<String>();
    /**
     * Keys of the five users with the most earnedInWeek, stacked the same way, so the first pop
     * gives the week's leader.
     */
    public static Stack<String> topWeekUsers = new Stack<String>();

    /**
     * readDetails' callbacks write the top four and the week1 to week5 entries; a value from an
     * earlier read stays when a later read fails partway.
     */
    public static String topname, secondname, thirdname, fourthname, fifthname, sixthname, seventhname, eighthname, week1name, week2name, week3name, week4name, week5name;

    /**
     * Points are unboxed from Integer reads, so a user without the field throws before the
     * assignment; a static int never written shows as 0.
     */
    public static int toppoints, secondpoints, thirdpoints, fourthpoints, fifthpoints, sixthpoints, seventhpoints, eighthpoints, week1points, week2points, week3points, week4points, week5points;

    /**
     * Taken from each user's userPhoto field and passed to Glide as read.
     */
    public static String topUrl, secondUrl, thirdUrl, forUrl, fifthUrl, sixthUrl, seventhUrl, eighthUrl, week1Url, week2Url, week3Url, week4Url, week5Url;
    /**
     * Bound in onCreateView: the f, s, t and for views hold ranks one to four by points, the w
     * views ranks one to five by earnedInWeek.
     */
    TextView fname, sname, tname, forname, fpoint, spoint, tpoint, forpoint, wfname, wsname, wtname, wforname, wfifname, wfpoint, wspoint, wtpoint, wforpoint, wfifpoint;
    /**
     * Glide targets: topone to topfour follow the points ranking, week1one to week5five the weekly
     * one.
     */
    ImageView week1one, week2two, week3three, week4four, week5five, topone, toptwo, topthree, topfour;
    HorizontalScrollView topHrView;
    ImageView topFive, topSixth, topSeventh, topEighth;
    TextView fifthname1, fifthpoint1, sixthname1, sixthpoint1, seventhname1, seventhpoint1, eigthname1, eigthpoint1;
    /**
     * This fragment's layout, which the Firebase callbacks and bannerAD fill.
     */
    ViewGroup root;
    IronSourceBannerLayout banner;
    /**
     * Reads the details of the popped keys; run once both key queries have answered.
     */
    Runnable readDetails;
    /**
     * Reset to zero by readTopUsers; each key query adds one whether it succeeds or is cancelled,
     * and reaching two starts readDetails.
     */
    int keyQueriesAnswered;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_activity_feed, null);


        // This starts before the TextViews below are bound. That works because the views are only
        // touched from the callbacks, which run after this method has returned.
        readTopUsers();

        //***********************************START ADS******************************************************************************************

        //Creating a Banner.
        banner = IronSource.createBanner(getActivity(), ISBannerSize.BANNER);
        //Recommended for debug - leave there until you finish the integration process.
        IntegrationHelper.validateIntegration(getActivity());
        //init the SDK
        IronSource.init(getActivity(), "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.BANNER);
        IronSource.setConsent(true);
        // Its answer arrives after this method returns and decides whether bannerAD puts a banner
        // into root.
        getStatusOfUser();

        //***********************************END ADS******************************************************************************************


        fname = root.findViewById(R.id.firstName);
        sname = root.findViewById(R.id.secondName);
        tname = root.findViewById(R.id.thirdName);
        forname = root.findViewById(R.id.fourthName);

        fpoint = root.findViewById(R.id.firstPoints);
        spoint = root.findViewById(R.id.secondPoints);
        tpoint = root.findViewById(R.id.thirdPoints);
        forpoint = root.findViewById(R.id.fourthPoints);

        // Weekly names and points are bound in pairs, first to fifth, matching week1 to week5 in
        // the weekly callback.
        wfname = root.findViewById(R.id.weekfirst);
        wfpoint = root.findViewById(R.id.weekfirstpoints);
        wsname = root.findViewById(R.id.weeksecond);
        wspoint = root.findViewById(R.id.weeksecondpoints);
        wtname = root.findViewById(R.id.weekthird);
        wtpoint = root.findViewById(R.id.weekthirdpoints);
        wforname = root.findViewById(R.id.weekfourth);
        wforpoint = root.findViewById(R.id.weekfourthpoints);
        wfifname = root.findViewById(R.id.weekfifth);
        wfifpoint = root.findViewById(R.id.weekfifthpoints);

        topone = root.findViewById(R.id.today1);
        toptwo = root.findViewById(R.id.today2);
        topthree = root.findViewById(R.id.today3);
        topfour = root.findViewById(R.id.today4);


        week1one = root.findViewById(R.id.week1usr);
        week2two = root.findViewById(R.id.week2usr);
        week3three = root.findViewById(R.id.week3usr);
        week4four = root.findViewById(R.id.week4usr);
        week5five = root.findViewById(R.id.week5usr);






        // Returned before any Firebase answer arrives; the views stay as laid out until the
        // callbacks fill them.
        return root;
    }


    /**
     * Reads the whole skinify-users node once and looks up the signed-in user's scope in it;
     * getUid is called on getCurrentUser's result, so a signed-in user is expected.
     */
    private void getStatusOfUser() {

        DatabaseReference mDatabase;
        mDatabase = FirebaseDatabase.getInstance().getReference("skinify-users");
        // uid is captured here and used inside the callback to find this user's node.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The user has left: there is no activity and no layout for a banner.
                if (getView() == null) return;

                // A scope of 2 marks a VIP user who sees no ads.
                int status = dataSnapshot.child(uid).child("scope").getValue(Integer.class);
                // status was unboxed from an Integer, so this is only reached when the user node
                // holds an integer scope; a missing one throws inside the callback.
                Log.d("settings", "Value is: " + status);
                if (status == 2) {
                    Log.d("settings", "inside if cond: " + status);
                    // true tells bannerAD to skip the banner; any other scope, such as 0 or 1,
                    // takes the else branch and shows one.
                    bannerAD(root, true);
                } else {
                    Log.d("settings", "inside else cond: " + status);

                    bannerAD(root, false);
                }

            }

            // On a failed read bannerAD is never called, so no banner is shown.
            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w("Profile", "Failed to read value.", error.toException());
            }
        });

    }

    /**
     * notification true only logs; false creates a fresh banner, adds it to the
     * bannerContainerfeed FrameLayout inside view and loads it. Each false call adds another
     * banner to that container.
     */
    public void bannerAD(ViewGroup view, boolean notification) {
        Log.d("activityfeed", notification + "");
        if (!notification) {
            //***********************************START ADS******************************************************************************************

            FrameLayout bannerContainer = view.findViewById(R.id.bannerContainerfeed);
            //Creating a Banner and adding it to the view.
            IronSourceBannerLayout banner1 = IronSource.createBanner(getActivity(), ISBannerSize.BANNER);

            // The banner joins the layout before it loads, so it holds its place even if no ad
            // arrives; every listener method below is empty.
            bannerContainer.addView(banner1);
            banner1.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    // called after the banner ad has been loaded
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    //called after no ad has been loaded
                }

                @Override
                public void onBannerAdClicked() {
                    // called after a banner has been clicked
                }

                @Override
                public void onBannerAdScreenPresented() {
                    // called after a banner has become the top view
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    // called after a banner has been dismissed
                }

                @Override
                public void onBannerAdLeftApplication() {
                    // called after a user has left the application
                }
            });

            //Load banner;
            IronSource.loadBanner(banner1);

            //***********************************END ADS******************************************************************************************
        } else {
            Log.d("settings", "user is vip! do not show ads");
        }
    }

    /**
     * Two key queries fill the stacks; once both have answered, the keys are popped and a second
     * read fetches names, points and photos for them.
     */
    void readTopUsers() {
        // The stacks are static and may hold keys from an earlier run, so they are emptied before
        // new keys are pushed.
        top4Users.clear();
        topWeekUsers.clear();
        // Cleared before either listener is registered, so two answers from this run are needed
        // before readDetails fires.
        keyQueriesAnswered = 0;

        DatabaseReference mTopDatabase = FirebaseDatabase.getInstance().getReference();
        // The try only covers registering the listener; a failed query is logged in onCancelled.
        try {

            // orderByChild with limitToLast(4) returns the four largest points values in ascending
            // order; Firebase sorts users without points first, so they appear only when fewer
            // than four users have points.
            mTopDatabase.child("skinify-users").orderByChild("points").limitToLast(4).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot keysnapshot : dataSnapshot.getChildren()) {
                        String key = keysnapshot.getKey();
                        top4Users.push(key);
                        Log.d("ActivityFeed", "Top Key: " + top4Users.toString());

                    }
                    // Counted after the loop, so readDetails sees every key. readDetails is
                    // assigned further down in readTopUsers, which works because this callback
                    // runs after that method has returned.
                    keyQueryAnswered();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.w("ActivityFeed", "Failed to read the top users' keys.", databaseError.toException());
                    // A failure still counts as an answer so the other query can start
                    // readDetails; this stack stays empty and the first pop there throws.
                    keyQueryAnswered();
                }
            });
        } catch (Exception e) {
            Log.d("ActivityFeed", "Error occured in getTopUser Today   keys" + e);
        }
        try {
            // Same as the points query, with the five largest earnedInWeek values.
            mTopDatabase.child("skinify-users").orderByChild("earnedInWeek").limitToLast(5).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot keysnapshot : dataSnapshot.getChildren()) {
                        String key = keysnapshot.getKey();
                        topWeekUsers.push(key);
                        Log.d("ActivityFeed", "Top Week Users: " + topWeekUsers.toString());

                    }
                    // Whichever of the two queries answers second triggers readDetails, here or
                    // above.
                    keyQueryAnswered();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.w("ActivityFeed", "Failed to read the top week users' keys.", databaseError.toException());
                    keyQueryAnswered();
                }
            });
        } catch (Exception e) {
            Log.d("ActivityFeed", "Error occured in getTopWeeek users keys" + e);
        }


        // Read the user details once both key queries have answered.
        readDetails = new Runnable() {
            @Override
            public void run() {
                // All nine pops share one try: with only three point keys, the fourth pop throws
                // EmptyStackException, fourth keeps its value from an earlier run or null, and no
                // week key is popped this time.
                try {
                    top = top4Users.pop();
                    second = top4Users.pop();
                    third = top4Users.pop();
                    fourth = top4Users.pop();

                    // The pops follow the ranks: topweek gets the largest earnedInWeek, fifthweek
                    // the smallest of the five.
                    topweek = topWeekUsers.pop();
                    secondweek = topWeekUsers.pop();
                    thirdweek = topWeekUsers.pop();
                    fourthweek = topWeekUsers.pop();
                    fifthweek = topWeekUsers.pop();

                } catch (Exception e) {
                    Log.d("ActivityFeed", "Exception: " + e);
                }
                Log.d("ActivityFeed", top + "    " + second + "  " + third + " " + fourth);


                // Both detail reads download the whole skinify-users node and look the popped keys
                // up in it, rather than reading each user separately.
                DatabaseReference mTopDatabase = FirebaseDatabase.getInstance().getReference("skinify-users");
                try {
                    mTopDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            try {
                                // Every field is read in one try: if points is missing for a key,
                                // unboxing throws, the remaining reads are skipped and none of the
                                // views below are updated.
                                topname = dataSnapshot.child(top).child("fullName").getValue(String.class);
                                toppoints = dataSnapshot.child(top).child("points").getValue(Integer.class);
                                topUrl = dataSnapshot.child(top).child("userPhoto").getValue(String.class);

                                secondname = dataSnapshot.child(second).child("fullName").getValue(String.class);
                                secondpoints = dataSnapshot.child(second).child("points").getValue(Integer.class);
                                secondUrl = dataSnapshot.child(second).child("userPhoto").getValue(String.class);

                                thirdname = dataSnapshot.child(third).child("fullName").getValue(String.class);
                                thirdpoints = dataSnapshot.child(third).child("points").getValue(Integer.class);
                                thirdUrl = dataSnapshot.child(third).child("userPhoto").getValue(String.class);

                                fourthname = dataSnapshot.child(fourth).child("fullName").getValue(String.class);
                                fourthpoints = dataSnapshot.child(fourth).child("points").getValue(Integer.class);
                                forUrl = dataSnapshot.child(fourth).child("userPhoto").getValue(String.class);

                                // This only logs when all four photo URLs are empty.
                                if (TextUtils.isEmpty(topUrl) && TextUtils.isEmpty(secondUrl) && TextUtils.isEmpty(thirdUrl) && TextUtils.isEmpty(forUrl)) {
                                    Log.d("ActivityFeed", "Error Occured in Glide feeding ");
                                }
                                // The views are written only after all twelve reads have
                                // succeeded.
                                fname.setText(topname);
                                // String.valueOf gives the decimal text, so 40 points show as
                                // "40".
                                fpoint.setText(String.valueOf(toppoints));
                                sname.setText(secondname);
                                spoint.setText(String.valueOf(secondpoints));
                                tname.setText(thirdname);
                                tpoint.setText(String.valueOf(thirdpoints));
                                forname.setText(fourthname);
                                forpoint.setText(String.valueOf(fourthpoints));
                                // Glide.with(ActivityFeed.this) ties each load to the fragment's
                                // lifecycle; the four loads run independently.
                                Glide.with(ActivityFeed.this).load(topUrl).into(topone);
                                Glide.with(ActivityFeed.this).load(secondUrl).into(toptwo);
                                Glide.with(ActivityFeed.this).load(thirdUrl).into(topthree);
                                Glide.with(ActivityFeed.this).load(forUrl).into(topfour);


                            } catch (Exception e) {
                                // Fields assigned before the failure keep their new values; the
                                // others keep those from an earlier read.
                                e.printStackTrace();
                                Log.d("ActivityFeed", " Excepion: "+e.getMessage());
                            }
                        }

                        // A cancelled read leaves the all-time views as they were.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                } catch (Exception e) {
                    Log.d("ActivityFeed", "Some Error occured in Top users today" + e);
                }

                //week

                DatabaseReference mWeekTopDatabase = FirebaseDatabase.getInstance().getReference("skinify-users");
                try {
                    // A second read of the same node serves the weekly list, with its own
                    // callback, so a failure in one list does not stop the other.
                    mWeekTopDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // The user has left: Glide can't load into a fragment that is gone.
                            if (getView() == null) return;
                            // A failed read here is swallowed: fields read before it are updated,
                            // later ones keep values from an earlier run, and the views below are
                            // still written.
                            try {
                                week1name = dataSnapshot.child(topweek).child("fullName").getValue(String.class);
                                // Weekly points come from earnedInWeek, the field the key query
                                // ordered by.
                                week1points = dataSnapshot.child(topweek).child("earnedInWeek").getValue(Integer.class);
                                week1Url = dataSnapshot.child(topweek).child("userPhoto").getValue(String.class);

                                week2name = dataSnapshot.child(secondweek).child("fullName").getValue(String.class);
                                week2points = dataSnapshot.child(secondweek).child("earnedInWeek").getValue(Integer.class);
                                week2Url = dataSnapshot.child(secondweek).child("userPhoto").getValue(String.class);

                                week3name = dataSnapshot.child(thirdweek).child("fullName").getValue(String.class);
                                week3points = dataSnapshot.child(thirdweek).child("earnedInWeek").getValue(Integer.class);
                                week3Url = dataSnapshot.child(thirdweek).child("userPhoto").getValue(String.class);

                                week4name = dataSnapshot.child(fourthweek).child("fullName").getValue(String.class);
                                week4points = dataSnapshot.child(fourthweek).child("earnedInWeek").getValue(Integer.class);
                                week4Url = dataSnapshot.child(fourthweek).child("userPhoto").getValue(String.class);

                                week5name = dataSnapshot.child(fifthweek).child("fullName").getValue(String.class);
                                week5points = dataSnapshot.child(fifthweek).child("earnedInWeek").getValue(Integer.class);
                                week5Url = dataSnapshot.child(fifthweek).child("userPhoto").getValue(String.class);

                            } catch (Exception e) {

                            }
                            try {
                                if (TextUtils.isEmpty(week1Url) && TextUtils.isEmpty(week2Url) && TextUtils.isEmpty(week3Url) && TextUtils.isEmpty(week4Url) && TextUtils.isEmpty(week5Url)) {
                                    Log.d("ActivityFeed", "Error Occured in Glide feeding week users");
                                }


                            } catch (Exception e) {

                            }

                            // Outside the try, so these run even after a failed read and show
                            // whatever the static fields hold.
                            wfname.setText(week1name);
                            wsname.setText(week2name);
                            wtname.setText(week3name);
                            wforname.setText(week4name);
                            wfifname.setText(week5name);

                            // A weekly points field never assigned in this process shows "0", the
                            // default of a static int.
                            wfpoint.setText(String.valueOf(week1points));
                            wspoint.setText(String.valueOf(week2points));
                            wtpoint.setText(String.valueOf(week3points));
                            wforpoint.setText(String.valueOf(week4points));
                            wfifpoint.setText(String.valueOf(week5points));

                            Glide.with(ActivityFeed.this).load(week1Url).into(week1one);
                            Glide.with(ActivityFeed.this).load(week2Url).into(week2two);
                            Glide.with(ActivityFeed.this).load(week3Url).into(week3three);
                            Glide.with(ActivityFeed.this).load(week4Url).into(week4four);
                            Glide.with(ActivityFeed.this).load(week5Url).into(week5five);
                        }

                        // A cancelled weekly read leaves those views unchanged.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                } catch (Exception e) {
                    Log.d("ActivityFeed", "Some Error Occured in Top Week users" + e);
                }


            }
        };

    }

    /** Counts the key queries' answers; the second one starts the detail reads. */
    private void keyQueryAnswered() {
        // Pre-increment: the first answer makes 1, the second makes 2 and runs readDetails; each
        // single-value listener answers once, so readDetails runs once per readTopUsers.
        if (++keyQueriesAnswered == 2) {
            readDetails.run();
        }
    }

    /**
     * Keys popped by readDetails and looked up in the detail callbacks; static, so they carry over
     * between runs and fragment instances.
     */
    static String top, second, third, fourth, fifth, sixth, seventh, eighth;
    /**
     * Weekly keys, with topweek holding the largest earnedInWeek.
     */
    static String topweek, secondweek, thirdweek, fourthweek, fifthweek;
}
