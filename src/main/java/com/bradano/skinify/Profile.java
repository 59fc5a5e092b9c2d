/*
 * Shows the signed-in user's profile: name, email and photo from the Google account, and points,
 * invitations, earnings, recent transactions and owned skins from the Firebase Realtime Database
 * node skinify-users/<uid>. onAttach() calls load(), whose child listener pushes each skinsGot key
 * onto the static skinKeys stack. displayPurchasedItems() later drains that stack and reads each
 * skin's imageURL and skinName into ten fixed slot rows. getprofileinfo() fills the counters and
 * calls countGuns(), which sets how many rows are visible; userType() decides whether up to ten or
 * up to three rows apply. The callbacks write to views bound in onCreateView().
 */
package com.bradano.skinify;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Stack;

/**
 * Fragment that looks up the host activity's viewPager, so it expects to sit in an activity whose
 * layout contains a pager with that id.
 */
public class Profile extends Fragment {
    /**
     * Web address of the page. getFacebookPageURL() returns it as is when the Facebook app is not
     * installed, and wraps it in a facewebmodal link for newer app versions.
     */
    public static String FACEBOOK_URL = "https://www.facebook.com/SamplePage-100000000000000";
    public static String FACEBOOK_PAGE_ID = "SamplePage-100000000000000";
    /**
     * Built in onCreateView() from the default sign-in options plus email; the displayed name,
     * email and photo come from GoogleSignIn.getLastSignedInAccount(), not from this client.
     */
    GoogleSignInClient mGoogleSignInClient;
    CircleImageView profile_image;
    LinearLayout invited,points,fblike;
    /**
     * tran1, tran2 and tran3 show the pointsEarned of previousEarnings entries 1, 2 and 3, each
     * with a leading plus sign.
     */
    TextView username,email,tran1,tran2,tran3;
    /**
     * Counters written both by getprofileinfo() from the database and by the store and retrive
     * methods from SharedPreferences; whichever runs last decides what is shown.
     */
    TextView v_points,v_invitations,v_totalearnings;
    BillingClient mBillingClient;
    /**
     * One Dialog per view, created in onCreateView() and refilled by showinvitationdialog() each
     * time the invite row is tapped.
     */
    Dialog invitationdialig;
    TextView icode;
    Button copy_icode,share_icode;
    SwipeRefreshLayout profile_swipe;
    /**
     * Pager of the host activity, not of this fragment's layout; the points row moves it to page
     * index 2.
     */
    ViewPager viewPager;
    /**
     * Set to true only by userType() once the stored scope equals vipScope. countGuns() reads it
     * to choose between its ten-row and three-row branches.
     */
    public boolean vip = false;
    boolean today = false;
    /**
     * Scope value that marks a VIP user. saveSimpleScope() writes 1, which does not match, so such
     * a user stays non-VIP.
     */
    int vipScope = 2;
    ImageView vipStatus;
    /**
     * noteItems stays GONE until a branch of displayPurchasedItems() or countGuns() shows at least
     * one owned-skin row; getPoints opens PurchasePoints.
     */
    TextView noteItems,getPoints;

    //listed weapons display
    ImageView skin1,skin2,skin3,firstPurchase,secondPurchase,thirdPurchase,fourthPurchase,fifthPurchase,sixPurchase,sevenPurchase,eightPurchase
            ,ninePurchase,tenPurchase;
    /**
     * Ten rows for owned skins, each holding the matching image and name views; they start GONE
     * and are always revealed from purchased1 downward, never with gaps.
     */
    LinearLayout purchased1,purchased2,purchased3,purchased4,purchased5,purchased6,purchased7,purchased8,purchased9,purchased10;
    //firebase
    private FirebaseAuth mAuth;
    // The stack holding the keys of the user's skins
     static Stack skinKeys = new Stack();
    // Where load() listens for the keys, and its listener
    DatabaseReference skinsRef;
    ChildEventListener skinsListener;
    //weapon names display
    TextView skin1name,skin2name,skin3name,firstPurchaseName,secondPurchaseName,thirdPurchaseName,fourthPurchaseName,fifthPurchaseName,
    sixPurchaseName,sevenPurchaseName,eightPurchaseName,ninePurchaseName,tenPurchaseName;
    //for empty listview
    LinearLayout emptyListView,availableItemsList;

    /**
     * Starts collecting skin keys as soon as the fragment is attached, before any view exists.
     * load() uses no views, so it can run ahead of onCreateView(), but it needs a signed-in
     * Firebase user at this point.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        load();
    }

    /**
     * Removes the child listener that load() last registered, so no further keys are pushed once
     * the fragment has left its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        skinsRef.removeEventListener(skinsListener);
    }

    /**
     * Inflates the layout without a parent, binds every view, hides the rows, then wires clicks
     * and starts the first reads. The binding has to come first: userType(),
     * displayPurchasedItems() and getprofileinfo() all have callbacks that write into these
     * fields.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_profile,null);

        //ironsource sdk
        IntegrationHelper.validateIntegration(getActivity());

        // Initialises the mediation SDK for interstitials only, with this app key. The invite row
        // and the copy button in the invitation dialog later call showInterstitial() against this
        // initialisation.
        IronSource.init(getActivity(), "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);

        // Reports user consent as granted to the ad SDK.
        IronSource.setConsent(true);

        username = view.findViewById(R.id.g_username);
        email = view.findViewById(R.id.g_email);
        profile_image = view.findViewById(R.id.g_profile_image);
        points = view .findViewById(R.id.points);
        // Looked up on the activity, not on the inflated view, because the pager belongs to the
        // host layout; the result is null if the host has no such pager.
        viewPager = getActivity().findViewById(R.id.viewPager);
        invited = view.findViewById(R.id.l_invited);
        profile_swipe = view.findViewById(R.id.profile_swipe);
        fblike = view .findViewById(R.id.fb_likepage);
        tran1 = view .findViewById(R.id.tran_1);
        tran2 = view .findViewById(R.id.tran_2);
        tran3 = view .findViewById(R.id.tran_3);
        // The VIP badge keeps its layout visibility until userType() makes it VISIBLE for a VIP
        // scope, or the non-VIP branch of countGuns() makes it INVISIBLE.
        vipStatus = view.findViewById(R.id.vip);
        // Label shown alongside the owned-skin rows; it starts hidden and is shown by whichever
        // branch first reveals a row.
        noteItems = view.findViewById(R.id.noteItems);

        //show difference between empty and non empty listview
        emptyListView = view.findViewById(R.id.emptyList);

        // Weapon images
        firstPurchase = view.findViewById(R.id.firstPurchase);
        firstPurchaseName = view.findViewById(R.id.firstPurchaseName);

        secondPurchase = view.findViewById(R.id.secondPurchase);
        secondPurchaseName = view.findViewById(R.id.secondPurchaseName);

        thirdPurchase = view.findViewById(R.id.thirdPurchase);
        thirdPurchaseName = view.findViewById(R.id.thirdPurchaseName);

        fourthPurchase = view.findViewById(R.id.fouthPurchase);
        fourthPurchaseName = view.findViewById(R.id.fouthPurchaseName);

        fifthPurchase = view.findViewById(R.id.fifthPurchase);
        fifthPurchaseName = view.findViewById(R.id.fifthPurchaseName);

        sixPurchase = view.findViewById(R.id.sixPurchase);
        sixPurchaseName = view.findViewById(R.id.sixPurchaseName);

        sevenPurchase = view.findViewById(R.id.sevenPurchase);
        sevenPurchaseName = view.findViewById(R.id.sevenPurchaseName);

        eightPurchase = view.findViewById(R.id.eightPurchase);
        eightPurchaseName = view.findViewById(R.id.eightPurchaseName);

        ninePurchase = view.findViewById(R.id.ninePurchase);
        ninePurchaseName = view.findViewById(R.id.ninePurchaseName);

        tenPurchase = view.findViewById(R.id.tenPurchase);
        tenPurchaseName = view.findViewById(R.id.tenPurchaseName);

        //Imageviews
        getPoints = view.findViewById(R.id.getPoints);
        // Three preview images near the top of the screen; getprofileinfo() fills skin1 and
        // skin1name from the first child of skinsGot.
        skin1 = view.findViewById(R.id.skin_1);
        skin2 = view.findViewById(R.id.skin_2);
        skin3 = view.findViewById(R.id.skin_3);

        skin1name = view.findViewById(R.id.skin1name);

        // The three counters that getprofileinfo() overwrites with database values, unless a value
        // is missing or marked none or zero.
        v_points = view.findViewById(R.id.v_points);
        v_invitations = view.findViewById(R.id.v_invitations);
        v_totalearnings = view.findViewById(R.id.v_totalearnings);

        // outer list layout
        availableItemsList = view.findViewById(R.id.availableItemsList);


        // Linear layouts
        purchased1 = view.findViewById(R.id.purchased1);
        purchased2 = view.findViewById(R.id.purchased2);
        purchased3 = view.findViewById(R.id.purchased3);
        purchased4 = view.findViewById(R.id.purchased4);
        purchased5 = view.findViewById(R.id.purchased5);
        purchased6 = view.findViewById(R.id.purchased6);
        purchased7 = view.findViewById(R.id.purchased7);
        purchased8 = view.findViewById(R.id.purchased8);
        purchased9 = view.findViewById(R.id.purchased9);
        purchased10 = view.findViewById(R.id.purchased10);

        //hide the layout at first
        noteItems.setVisibility(View.GONE);

        // Every row starts GONE, so a user whose key stack is still empty sees no slots until
        // displayPurchasedItems() or countGuns() reveals them.
        purchased1.setVisibility(View.GONE);
        purchased2.setVisibility(View.GONE);
        purchased3.setVisibility(View.GONE);
        purchased4.setVisibility(View.GONE);
        purchased5.setVisibility(View.GONE);
        purchased6.setVisibility(View.GONE);
        purchased7.setVisibility(View.GONE);
        purchased8.setVisibility(View.GONE);
        purchased9.setVisibility(View.GONE);
        purchased10.setVisibility(View.GONE);

        // The empty-state view also starts hidden; countGuns() shows it only when the user's node
        // has no skinsGot child at all.
        emptyListView.setVisibility(View.GONE);

        // Created on the fragment's context once per view, so showinvitationdialog() can reuse the
        // same dialog window across taps.
        invitationdialig = new Dialog(getContext());
        //using firebase
        mAuth = FirebaseAuth.getInstance();
        //points
        getPoints.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the PurchasePoints screen as a separate activity on top of the host.
                Intent intent = new Intent(getActivity(),PurchasePoints.class);
                startActivity(intent);
            }
        }));

        // Default sign-in options with the email scope added, so the account can report its email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // The client is kept in a field; the profile data below does not go through it.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);



        // Reads the account cached from the last Google sign-in. When it is null, the name, email
        // and photo are left as the layout has them, and userType() is not called, so the VIP
        // badge is never shown for that view.
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(getActivity());
        if (acct != null) {
            String pname = acct.getDisplayName();
            username.setText(pname);

            // getEmail() is filled because the options requested email; the value goes straight
            // into the email TextView.
            String pemail = acct.getEmail();
            email.setText(pemail);

            // An account without a photo has none to store or show.
            final String ppro_pic = acct.getPhotoUrl() == null ? null : acct.getPhotoUrl().toString();
            // Writes the photo URL to skinify-users/<uid>/userPhoto after 9000 ms, reading the
            // Firebase user only when the runnable runs. With no photo the value written is null,
            // which for a Realtime Database setValue removes the node.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    // This runs on the main thread 9 seconds later and needs a signed-in Firebase
                    // user at that moment, independent of whether the view still exists.
                    String uid=user.getUid();
                    FirebaseDatabase mFirebaseDatabase=FirebaseDatabase.getInstance();
                    DatabaseReference accInfo = mFirebaseDatabase.getReference("skinify-users");
                    DatabaseReference userPhoto = accInfo.child(uid).child("userPhoto");
                    userPhoto.setValue(ppro_pic);
                }
            },9000);

            // Loads the same photo URL into the round profile image.
            Glide.with(getContext()).load(ppro_pic).into(profile_image);


            //check user (admin or normal or vip) if vip then allow the function
            userType();


        }

        // First attempt to show owned skins. On a fresh attach the child listener may not have
        // delivered keys yet, so the stack can still be empty here; the delayed calls in
        // onResume() and on refresh drain it later.
        displayPurchasedItems();

        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String uid=user.getUid();

        // Registers one interstitial listener with the SDK for this view; every callback is empty,
        // so ad events leave this screen unchanged.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                // called when interstitial ad is loaded
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                // called when there was an error loading the interstitial ad
            }

            @Override
            public void onInterstitialAdOpened() {
                //called when the interstitial ad is opened
            }

            @Override
            public void onInterstitialAdClicked() {
                //called when the interstitial ad is clicked by the user
            }

            @Override
            public void onInterstitialAdClosed() {
                //called when the interstitial ad is closed
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                //called when the interstitial ad is shown successfully
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                //called when the interstitial ad can't be shown
            }
        });

        // The points row does not open a screen; it switches the host pager.
        points.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 is the third page of the host pager, counting from zero.
                viewPager.setCurrentItem(2);
            }
        }));
        // The invite row first asks the SDK to show an interstitial and then opens the invitation
        // dialog, both in the same click.
        invited.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IronSource.showInterstitial();
                showinvitationdialog();

            }
        }));
        // The like row opens the configured page through gotofacebookpage().
        fblike.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotofacebookpage();

            }
        }));

        // Fills the counters, the three transaction lines, the skin1 preview and the row
        // visibility from the database once, when the view is built.
        getprofileinfo();

        profile_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A refresh re-reads the profile, resets all ten slots to placeholder text and the
                // emptysquare image, rebuilds the key stack and shows the skins again after a
                // delay.
                getprofileinfo();
                // Placeholder names follow the pattern "Item n Slot" for slot n, from 1 to 10,
                // matching the row order used by displayPurchasedItems().
                firstPurchaseName.setText("Item 1 Slot");
                secondPurchaseName.setText("Item 2 Slot");
                thirdPurchaseName.setText("Item 3 Slot");
                fourthPurchaseName.setText("Item 4 Slot");
                fifthPurchaseName.setText("Item 5 Slot");
                sixPurchaseName.setText("Item 6 Slot");
                sevenPurchaseName.setText("Item 7 Slot");
                eightPurchaseName.setText("Item 8 Slot");
                ninePurchaseName.setText("Item 9 Slot");
                tenPurchaseName.setText("Item 10 Slot");

                // Every slot image goes back to the emptysquare drawable so no skin from before
                // the refresh stays visible in a slot that the new data does not fill.
                firstPurchase.setImageResource(R.drawable.emptysquare);
                secondPurchase.setImageResource(R.drawable.emptysquare);
                thirdPurchase.setImageResource(R.drawable.emptysquare);
                fourthPurchase.setImageResource(R.drawable.emptysquare);
                fifthPurchase.setImageResource(R.drawable.emptysquare);
                sixPurchase.setImageResource(R.drawable.emptysquare);
                sevenPurchase.setImageResource(R.drawable.emptysquare);
                eightPurchase.setImageResource(R.drawable.emptysquare);
                ninePurchase.setImageResource(R.drawable.emptysquare);
                tenPurchase.setImageResource(R.drawable.emptysquare);

                // Clearing before load() matters: re-registering the child listener replays every
                // existing child, so without the clear the replayed keys would be pushed on top of
                // the old ones and each key would appear twice.
                if(!skinKeys.isEmpty()){
                    skinKeys.clear();
                }

                // Removes the old child listener and adds a new one, which pushes all current keys
                // onto the now empty stack.
                load();

                // After 3000 ms the spinner stops and the rebuilt stack is drained into the slots.
                // Keys that arrive after that moment stay on the stack until the next display
                // call, from onResume() or another refresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        profile_swipe.setRefreshing(false);
                        displayPurchasedItems();
                    }
                }, 3000);

            }
        });


        return view;
    }

    @Override
    public void onResume() {
        // Each resume schedules one display 3000 ms later, so keys pushed by load()'s listener
        // while the screen was away are shown when the user returns.
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread through a new Handler; it reads the Firebase user again
                // at that point, not at the time onResume() ran.
                displayPurchasedItems();
            }
        }, 3000);
    }

    /**
     * Shows the skins whose keys are queued in skinKeys, filling slots 1..n and making rows
     * purchased1..purchasedN visible. The stack is drained synchronously, before the database
     * answers, so each key is displayed by one call only. A call on an empty stack changes
     * nothing. A stack of more than ten keys shows the ten on top. A read that answers after the
     * fragment's view is gone changes nothing.
     */
    private void displayPurchasedItems() {
        // A signed-in Firebase user is a precondition here: the result of getCurrentUser() is used
        // without a null check.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        Log.d("ProfileDisplay",skinKeys.toString());

        // All skins are fetched in one single-value read of skinify-users/<uid>/skinsGot; each
        // popped key then names a child holding imageURL and skinName.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("skinify-users").child(uid).child("skinsGot");

        if (!skinKeys.isEmpty()) {
            // The size is read once, before any pop. Exactly one branch below matches it: counts 1
            // to 9 each have their own branch, and 10 or more share the last one.
            int size = skinKeys.size();

            if(size == 1){
                // The pop happens on the calling thread, so the stack is empty before the read is
                // even sent, and a second call in the meantime finds nothing to show.
                final String skin1 = skinKeys.pop().toString();


                // A single-value listener fires once and is then detached, so later changes under
                // skinsGot do not update these slots.
                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // snapshot.child() of a key that is absent gives an empty snapshot, so x
                        // and x1 become null rather than throwing.
                        final String x = snapshot.child(skin1).child("imageURL").getValue(String.class);
                        final String x1 = snapshot.child(skin1).child("skinName").getValue(String.class);

                        // Any exception while filling the slot or changing visibility is caught
                        // and dropped, leaving the remaining views as they were.
                        try {
                            Glide.with(Profile.this).load(x).into(firstPurchase);
                            firstPurchaseName.setText(x1);

                            emptyListView.setVisibility(View.GONE);

                            // Showing purchased1 alongside noteItems keeps the label in step with
                            // the first visible row.
                            purchased1.setVisibility(View.VISIBLE);
                            noteItems.setVisibility(View.VISIBLE);

                        }catch (Exception e){

                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });


            }



            if(size == 2){
                // Pops run newest key first: if load() pushed A and then B, skin1 is B and fills
                // slot one, and skin2 is A and fills slot two.
                final String skin1 = skinKeys.pop().toString();
                final String skin2 = skinKeys.pop().toString();

                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Both keys are resolved against the same snapshot, so the two slots
                        // reflect one consistent read.
                        final String x = snapshot.child(skin1).child("imageURL").getValue(String.class);
                        final String x1 = snapshot.child(skin1).child("skinName").getValue(String.class);

                        final String y = snapshot.child(skin2).child("imageURL").getValue(String.class);
                        final String y1 = snapshot.child(skin2).child("skinName").getValue(String.class);


                        try {
                            // Glide is bound to the fragment, so its request follows the
                            // fragment's lifecycle.
                            Glide.with(Profile.this).load(x).into(firstPurchase);
                            firstPurchaseName.setText(x1);

                            Glide.with(Profile.this).load(y).into(secondPurchase);
                            secondPurchaseName.setText(y1);

                            emptyListView.setVisibility(View.GONE);

                            purchased1.setVisibility(View.VISIBLE);
                            purchased2.setVisibility(View.VISIBLE);
                            noteItems.setVisibility(View.VISIBLE);
                        }catch (Exception e){

                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });


            }
            if(size == 3){
                // With keys pushed in the order A, B, C, the pops give C, B, A, so slot one shows
                // the last key the listener delivered and slot three the first.
                final String skin1 = skinKeys.pop().toString();
                final String skin2 = skinKeys.pop().toString();
                final String skin3 = skinKeys.pop().toString();

                // Logs the three popped keys in slot order under the tag Insidethird.
                Log.d("Insidethird",skin1+" "+skin2+" "+skin3);

                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (getView() == null) return;
                        final String x = snapshot.child(skin1).child("imageURL").getValue(String.class);
                        final String x1 = snapshot.child(skin1).child("skinName").getValue(String.class);

                        final String y = snapshot.child(skin2).child("imageURL").getValue(String.class);
                        final String y1 = snapshot.child(skin2).child("skinName").getValue(String.class);

                        final String z = snapshot.child(skin3).child("imageURL").getValue(String.class);
                        final String z1 = snapshot.child(skin3).child("skinName").getValue(String.class);

                        Log.d("Insidethird",x+" "+x1);
                        Log.d("Insidethird",y+" "+y1);
                        Log.d("Insidethird","x: "+z+" "+z1);

                        Glide.with(Profile.this).load(x).into(firstPurchase);
                        firstPurchaseName.setText(x1);

                        Glide.with(Profile.this).load(y).into(secondPurchase);
                        secondPurchaseName.setText(y1);

                        Glide.with(Profile.this).load(z).into(thirdPurchase);
                        thirdPurchaseName.setText(z1);

                        //make emptylist gone
                        emptyListView.setVisibility(View.GONE);

                        //make linearLayout visible
                        purchased1.setVisibility(View.VISIBLE);
                        purchased2.setVisibility(View.VISIBLE);
                        purchased3.setVisibility(View.VISIBLE);
                        noteItems.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

            }


            if(size == 4){
                // Four pops leave the stack empty; the final locals carry the keys into the
                // callback, which runs later on the main thread.
                final String skin1 = skinKeys.pop().toString();
                final String skin2 = skinKeys.pop().toString();
                final String skin3 = skinKeys.pop().toString();
                final String skin4 = skinKeys.pop().toString();

                Log.d("Insidethird",skin1+" "+skin2+" "+skin3+" "+skin4);

                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // This branch and the larger ones write to the views without a try block,
                        // after the view check, so an exception here is not caught.
                        if (getView() == null) return;
                        final String x = snapshot.child(skin1).child("imageURL").getValue(String.class);
                        final String x1 = snapshot.child(skin1).child("skinName").getValue(String.class);

                        final String y = snapshot.child(skin2).child("imageURL").getValue(String.class);
                        final String y1 = snapshot.child(skin2).child("skinName").getValue(String.class);

                        final String z = snapshot.child(skin3).child("imageURL").getValue(String.class);
                        final String z1 = snapshot.child(skin3).child("skinName").getValue(String.class);

                        final String a = snapshot.child(skin4).child("imageURL").getValue(String.class);
                        final String a1 = snapshot.child(skin4).child("skinName").getValue(String.class);

                        Log.d("Insidethird",x+" "+x1);
                        Log.d("Insidethird",y+" "+y1);
                        Log.d("Insidethird","x: "+z+" "+z1);
                        Log.d("Insidethird","4th: "+a+" "+a1);

                        // Slots are filled in pop order: slot one gets the newest of the four keys
                        // and slot four the oldest.
                        Glide.with(Profile.this).load(x).into(firstPurchase);
                        firstPurchaseName.setText(x1);

                        Glide.with(Profile.this).load(y).into(secondPurchase);
                        secondPurchaseName.setText(y1);

                        Glide.with(Profile.this).load(z).into(thirdPurchase);
                        thirdPurchaseName.setText(z1);

                        Glide.with(Profile.this).load(a).into(fourthPurchase);
                        fourthPurchaseName.setText(a1);

                        //make emptylist gone
                        emptyListView.setVisibility(View.GONE);

                        //make linearLayout visible
                        purchased1.setVisibility(View.VISIBLE);
                        purchased2.setVisibility(View.VISIBLE);
                        purchased3.setVisibility(View.VISIBLE);
                        purchased4.setVisibility(View.VISIBLE);
                        noteItems.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });



            }

            if(size == 5){
                // Five pops, newest first; skin5 holds the oldest of the five keys and fills slot
                // five.
                final String skin1 = skinKeys.pop().toString();
                final String skin2 = skinKeys.pop().toString();
                final String skin3 = skinKeys.pop().toString();
                final String skin4 = skinKeys.pop().toString();
                final String skin5 = skinKeys.pop().toString();

                Log.d("Insidethird",skin1+" "+skin2+" "+skin3+" "+skin4+" "+skin5);

                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (getView() == null) return;
                        final String x = snapshot.child(skin1).child("imageURL").getValue(String.class);
                        final String x1 = snapshot.child(skin1).child("skinName").getValue(String.class);

                        final String y = snapshot.child(skin2).child("imageURL").getValue(String.class);
                        final String y1 = snapshot.child(skin2).child("skinName").getValue(String.class);

                        final String z = snapshot.child(skin3).child("imageURL").getValue(String.class);
                        final String z1 = snapshot.child(skin3).child("skinName").getValue(String.class);

                        final String a = snapshot.child(skin4).child("imageURL").getValue(String.class);
                        final String a1 = snapshot.child(skin4).child("skinName").getValue(String.class);

                        final String b = snapshot.child(skin5).child("imageURL").getValue(String.class);
                        final String b1 = snapshot.child(skin5).child("skinName").getValue(String.class);

                        Log.d("Insidethird",x+" "+x1);
                        Log.d("Insidethird",y+" "+y1);
                        Log.d("Insidethird","x: "+z+" "+z1);
                        Log.d("Insidethird","4th: "+a+" "+a1);
                        Log.d("Insidethird","5th: "+b+" "+b1);

                        // In this branch all slot writes share one try, so a failure in any Glide
                        // call or setText skips the remaining slots and every visibility change
                        // after it.
                        try {
                            Glide.with(Profile.this).load(x).into(firstPurchase);
                            firstPurchaseName.setText(x1);

                            Glide.with(Profile.this).load(y).into(secondPurchase);
                            secondPurchaseName.setText(y1);

                            Glide.with(Profile.this).load(z).into(thirdPurchase);
                            thirdPurchaseName.setText(z1);

                            Glide.with(Profile.this).load(a).into(fourthPurchase);
                            fourthPurchaseName.setText(a1);

                            Glide.with(Profile.this).load(b).into(fifthPurchase);
                            fifthPurchaseName.setText(b1);

                            //make emptylist gone
                            emptyListView.setVisibility(View.GONE);

                            //make linearLayout visible
                            purchased1.setVisibility(View.VISIBLE);
                            purchased2.setVisibility(View.VISIBLE);
                            purchased3.setVisibility(View.VISIBLE);
                            purchased4.setVisibility(View.VISIBLE);
                            purchased5.setVisibility(View.VISIBLE);
                            noteItems.setVisibility(View.VISIBLE);
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });



            }

            if(size == 6){
                // Same pattern with six keys: slot one gets the newest and slot six the oldest of
                // them.
                final String skin1 = skinKeys.pop().toString();
                final String skin2 = skinKeys.pop().toString();
                final String skin3 = skinKeys.pop().toString();
                final String skin4 = skinKeys.pop().toString();
                final String skin5 = skinKeys.pop().toString();
                final String skin6 = skinKeys.pop().toString();

                Log.d("Insidethird",skin1+" "+skin2+" "+skin3+" "+skin4+" "+skin5+" "+skin6);

                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (getView() == null) return;
                        final String x = snapshot.child(skin1).child("imageURL").getValue(String.class);
                        final String x1 = snapshot.child(skin1).child("skinName").getValue(String.class);

                        final String y = snapshot.child(skin2).child("imageURL").getValue(String.class);
                        final String y1 = snapshot.child(skin2).child("skinName").getValue(String.class);

                        final String z = snapshot.child(skin3).child("imageURL").getValue(String.class);
                        final String z1 = snapshot.child(skin3).child("skinName").getValue(String.class);

                        final String a = snapshot.child(skin4).child("imageURL").getValue(String.class);
                        final String a1 = snapshot.child(skin4).child("skinName").getValue(String.class);

                        final String b = snapshot.child(skin5).child("imageURL").getValue(String.class);
                        final String b1 = snapshot.child(skin5).child("skinName").getValue(String.class);

                        final String c = snapshot.child(skin6).child("imageURL").getValue(String.class);
                        final String c1 = snapshot.child(skin6).child("skinName").getValue(String.class);

                        Log.d("Insidethird",x+" "+x1);
                        Log.d("Insidethird",y+" "+y1);
                        Log.d("Insidethird","x: "+z+" "+z1);
                        Log.d("Insidethird","4th: "+a+" "+a1);
                        Log.d("Insidethird","5th: "+b+" "+b1);
                        Log.d("Insidethird","6th: "+c+" "+c1);


                        // Each slot pairs one image URL with its name from the same child, so slot
                        // n always shows one skin, never a mix.
                        Glide.with(Profile.this).load(x).into(firstPurchase);
                        firstPurchaseName.setText(x1);

                        Glide.with(Profile.this).load(y).into(secondPurchase);
                        secondPurchaseName.setText(y1);

                        Glide.with(Profile.this).load(z).into(thirdPurchase);
                        thirdPurchaseName.setText(z1);

                        Glide.with(Profile.this).load(a).into(fourthPurchase);
                        fourthPurchaseName.setText(a1);

                        Glide.with(Profile.this).load(b).into(fifthPurchase);
                        fifthPurchaseName.setText(b1);

                        Glide.with(Profile.this).load(c).into(sixPurchase);
                        sixPurchaseName.setText(c1);

                        //make emptylist gone
                        emptyListView.setVisibility(View.GONE);

                        //make linearLayout visible
                        purchased1.setVisibility(View.VISIBLE);
                        purchased2.setVisibility(View.VISIBLE);
                        purchased3.setVisibility(View.VISIBLE);
                        purchased4.setVisibility(View.VISIBLE);
                        purchased5.setVisibility(View.VISIBLE);
                        purchased6.setVisibility(View.VISIBLE);
                        noteItems.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });




            }

            if(size == 7){
                // Seven pops; the stack is empty afterwards and the seventh slot holds the oldest
                // of the seven keys.
                final String skin1 = skinKeys.pop().toString();
                final String skin2 = skinKeys.pop().toString();
                final String skin3 = skinKeys.pop().toString();
                final String skin4 = skinKeys.pop().toString();
                final String skin5 = skinKeys.pop().toString();
                final String skin6 = skinKeys.pop().toString();
                final String skin7 = skinKeys.pop().toString();

                Log.d("Insidethird",skin1+" "+skin2+" "+skin3+" "+skin4+" "+skin5+" "+skin6+" "+skin7);

                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (getView() == null) return;
                        final String x = snapshot.child(skin1).child("imageURL").getValue(String.class);
                        final String x1 = snapshot.child(skin1).child("skinName").getValue(String.class);

                        final String y = snapshot.child(skin2).child("imageURL").getValue(String.class);
                        final String y1 = snapshot.child(skin2).child("skinName").getValue(String.class);

                        final String z = snapshot.child(skin3).child("imageURL").getValue(String.class);
                        final String z1 = snapshot.child(skin3).child("skinName").getValue(String.class);

                        final String a = snapshot.child(skin4).child("imageURL").getValue(String.class);
                        final String a1 = snapshot.child(skin4).child("skinName").getValue(String.class);

                        final String b = snapshot.child(skin5).child("imageURL").getValue(String.class);
                        final String b1 = snapshot.child(skin5).child("skinName").getValue(String.class);

                        final String c = snapshot.child(skin6).child("imageURL").getValue(String.class);
                        final String c1 = snapshot.child(skin6).child("skinName").getValue(String.class);

                        final String d = snapshot.child(skin7).child("imageURL").getValue(String.class);
                        final String d1 = snapshot.child(skin7).child("skinName").getValue(String.class);

                        Log.d("Insidethird",x+" "+x1);
                        Log.d("Insidethird",y+" "+y1);
                        Log.d("Insidethird","x: "+z+" "+z1);
                        Log.d("Insidethird","4th: "+a+" "+a1);
                        Log.d("Insidethird","5th: "+b+" "+b1);
                        Log.d("Insidethird","6th: "+c+" "+c1);
                        Log.d("Insidethird","7th: "+d+" "+d1);

                        // With seven skins, rows purchased1 to purchased7 become visible and rows
                        // eight to ten keep their current visibility.
                        Glide.with(Profile.this).load(x).into(firstPurchase);
                        firstPurchaseName.setText(x1);

                        Glide.with(Profile.this).load(y).into(secondPurchase);
                        secondPurchaseName.setText(y1);

                        Glide.with(Profile.this).load(z).into(thirdPurchase);
                        thirdPurchaseName.setText(z1);

                        Glide.with(Profile.this).load(a).into(fourthPurchase);
                        fourthPurchaseName.setText(a1);

                        Glide.with(Profile.this).load(b).into(fifthPurchase);
                        fifthPurchaseName.setText(b1);

                        Glide.with(Profile.this).load(c).into(sixPurchase);
                        sixPurchaseName.setText(c1);

                        Glide.with(Profile.this).load(d).into(sevenPurchase);
                        sevenPurchaseName.setText(d1);

                        //make emptylist gone
                        emptyListView.setVisibility(View.GONE);

                        //make linearLayout visible
                        purchased1.setVisibility(View.VISIBLE);
                        purchased2.setVisibility(View.VISIBLE);
                        purchased3.setVisibility(View.VISIBLE);
                        purchased4.setVisibility(View.VISIBLE);
                        purchased5.setVisibility(View.VISIBLE);
                        purchased6.setVisibility(View.VISIBLE);
                        purchased7.setVisibility(View.VISIBLE);
                        noteItems.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });



            }

            if(size == 8){
                // Eight keys, popped newest first into slots one to eight.
                final String skin1 = skinKeys.pop().toString();
                final String skin2 = skinKeys.pop().toString();
                final String skin3 = skinKeys.pop().toString();
                final String skin4 = skinKeys.pop().toString();
                final String skin5 = skinKeys.pop().toString();
                final String skin6 = skinKeys.pop().toString();
                final String skin7 = skinKeys.pop().toString();
                final String skin8 = skinKeys.pop().toString();

                Log.d("Insidethird",skin1+" "+skin2+" "+skin3+" "+skin4+" "+skin5+" "+skin6+" "+skin7+" "+skin8);

                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (getView() == null) return;
                        final String x = snapshot.child(skin1).child("imageURL").getValue(String.class);
                        final String x1 = snapshot.child(skin1).child("skinName").getValue(String.class);

                        final String y = snapshot.child(skin2).child("imageURL").getValue(String.class);
                        final String y1 = snapshot.child(skin2).child("skinName").getValue(String.class);

                        final String z = snapshot.child(skin3).child("imageURL").getValue(String.class);
                        final String z1 = snapshot.child(skin3).child("skinName").getValue(String.class);

                        final String a = snapshot.child(skin4).child("imageURL").getValue(String.class);
                        final String a1 = snapshot.child(skin4).child("skinName").getValue(String.class);

                        final String b = snapshot.child(skin5).child("imageURL").getValue(String.class);
                        final String b1 = snapshot.child(skin5).child("skinName").getValue(String.class);

                        final String c = snapshot.child(skin6).child("imageURL").getValue(String.class);
                        final String c1 = snapshot.child(skin6).child("skinName").getValue(String.class);

                        final String d = snapshot.child(skin7).child("imageURL").getValue(String.class);
                        final String d1 = snapshot.child(skin7).child("skinName").getValue(String.class);

                        final String e = snapshot.child(skin8).child("imageURL").getValue(String.class);
                        final String e1 = snapshot.child(skin8).child("skinName").getValue(String.class);

                        Log.d("Insidethird",x+" "+x1);
                        Log.d("Insidethird",y+" "+y1);
                        Log.d("Insidethird","x: "+z+" "+z1);
                        Log.d("Insidethird","4th: "+a+" "+a1);
                        Log.d("Insidethird","5th: "+b+" "+b1);
                        Log.d("Insidethird","6th: "+c+" "+c1);
                        Log.d("Insidethird","7th: "+d+" "+d1);
                        Log.d("Insidethird","8th: "+e+" "+e1);

                        // Only the first eight image and name pairs are written; slots nine and
                        // ten keep their previous content.
                        Glide.with(Profile.this).load(x).into(firstPurchase);
                        firstPurchaseName.setText(x1);

                        Glide.with(Profile.this).load(y).into(secondPurchase);
                        secondPurchaseName.setText(y1);

                        Glide.with(Profile.this).load(z).into(thirdPurchase);
                        thirdPurchaseName.setText(z1);

                        Glide.with(Profile.this).load(a).into(fourthPurchase);
                        fourthPurchaseName.setText(a1);

                        Glide.with(Profile.this).load(b).into(fifthPurchase);
                        fifthPurchaseName.setText(b1);

                        Glide.with(Profile.this).load(c).into(sixPurchase);
                        sixPurchaseName.setText(c1);

                        Glide.with(Profile.this).load(d).into(sevenPurchase);
                        sevenPurchaseName.setText(d1);

                        Glide.with(Profile.this).load(e).into(eightPurchase);
                        eightPurchaseName.setText(e1);

                        //make emptylist gone
                        emptyListView.setVisibility(View.GONE);

                        //make linearLayout visible
                        purchased1.setVisibility(View.VISIBLE);
                        purchased2.setVisibility(View.VISIBLE);
                        purchased3.setVisibility(View.VISIBLE);
                        purchased4.setVisibility(View.VISIBLE);
                        purchased5.setVisibility(View.VISIBLE);
                        purchased6.setVisibility(View.VISIBLE);
                        purchased7.setVisibility(View.VISIBLE);
                        purchased8.setVisibility(View.VISIBLE);
                        noteItems.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });


            }

            if(size == 9){
                // Nine keys, popped newest first; slot ten is left as it was.
                final String skin1 = skinKeys.pop().toString();
                final String skin2 = skinKeys.pop().toString();
                final String skin3 = skinKeys.pop().toString();
                final String skin4 = skinKeys.pop().toString();
                final String skin5 = skinKeys.pop().toString();
                final String skin6 = skinKeys.pop().toString();
                final String skin7 = skinKeys.pop().toString();
                final String skin8 = skinKeys.pop().toString();
                final String skin9 = skinKeys.pop().toString();


                Log.d("Insidethird",skin1+" "+skin2+" "+skin3+" "+skin4+" "+skin5+" "+skin6+" "+skin7+" "+skin8+" "+skin9);

                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (getView() == null) return;
                        final String x = snapshot.child(skin1).child("imageURL").getValue(String.class);
                        final String x1 = snapshot.child(skin1).child("skinName").getValue(String.class);

                        final String y = snapshot.child(skin2).child("imageURL").getValue(String.class);
                        final String y1 = snapshot.child(skin2).child("skinName").getValue(String.class);

                        final String z = snapshot.child(skin3).child("imageURL").getValue(String.class);
                        final String z1 = snapshot.child(skin3).child("skinName").getValue(String.class);

                        final String a = snapshot.child(skin4).child("imageURL").getValue(String.class);
                        final String a1 = snapshot.child(skin4).child("skinName").getValue(String.class);

                        final String b = snapshot.child(skin5).child("imageURL").getValue(String.class);
                        final String b1 = snapshot.child(skin5).child("skinName").getValue(String.class);

                        final String c = snapshot.child(skin6).child("imageURL").getValue(String.class);
                        final String c1 = snapshot.child(skin6).child("skinName").getValue(String.class);

                        final String d = snapshot.child(skin7).child("imageURL").getValue(String.class);
                        final String d1 = snapshot.child(skin7).child("skinName").getValue(String.class);

                        final String e = snapshot.child(skin8).child("imageURL").getValue(String.class);
                        final String e1 = snapshot.child(skin8).child("skinName").getValue(String.class);

                        final String f = snapshot.child(skin9).child("imageURL").getValue(String.class);
                        final String f1 = snapshot.child(skin9).child("skinName").getValue(String.class);

                        Log.d("Insidethird",x+" "+x1);
                        Log.d("Insidethird",y+" "+y1);
                        Log.d("Insidethird","x: "+z+" "+z1);
                        Log.d("Insidethird","4th: "+a+" "+a1);
                        Log.d("Insidethird","5th: "+b+" "+b1);
                        Log.d("Insidethird","6th: "+c+" "+c1);
                        Log.d("Insidethird","7th: "+d+" "+d1);
                        Log.d("Insidethird","8th: "+e+" "+e1);
                        Log.d("Insidethird","9th: "+f+" "+f1);


                        // The nine loads are started one after another; Glide completes each one
                        // asynchronously, so images may appear in any order.
                        Glide.with(Profile.this).load(x).into(firstPurchase);
                        firstPurchaseName.setText(x1);

                        Glide.with(Profile.this).load(y).into(secondPurchase);
                        secondPurchaseName.setText(y1);

                        Glide.with(Profile.this).load(z).into(thirdPurchase);
                        thirdPurchaseName.setText(z1);

                        Glide.with(Profile.this).load(a).into(fourthPurchase);
                        fourthPurchaseName.setText(a1);

                        Glide.with(Profile.this).load(b).into(fifthPurchase);
                        fifthPurchaseName.setText(b1);

                        Glide.with(Profile.this).load(c).into(sixPurchase);
                        sixPurchaseName.setText(c1);

                        Glide.with(Profile.this).load(d).into(sevenPurchase);
                        sevenPurchaseName.setText(d1);

                        Glide.with(Profile.this).load(e).into(eightPurchase);
                        eightPurchaseName.setText(e1);

                        Glide.with(Profile.this).load(f).into(ninePurchase);
                        ninePurchaseName.setText(f1);

                        //make emptylist gone
                        emptyListView.setVisibility(View.GONE);

                        //make linearLayout visible
                        purchased1.setVisibility(View.VISIBLE);
                        purchased2.setVisibility(View.VISIBLE);
                        purchased3.setVisibility(View.VISIBLE);
                        purchased4.setVisibility(View.VISIBLE);
                        purchased5.setVisibility(View.VISIBLE);
                        purchased6.setVisibility(View.VISIBLE);
                        purchased7.setVisibility(View.VISIBLE);
                        purchased8.setVisibility(View.VISIBLE);
                        purchased9.setVisibility(View.VISIBLE);
                        noteItems.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });


            }

            // Ten is the largest count shown; it fills every slot row. Keys beyond the ten on top
            // have no row and are dropped.
            if(size >= 10){
                // The first ten pops take the ten newest keys, in order from newest to oldest.
                final String skin1 = skinKeys.pop().toString();
                final String skin2 = skinKeys.pop().toString();
                final String skin3 = skinKeys.pop().toString();
                final String skin4 = skinKeys.pop().toString();
                final String skin5 = skinKeys.pop().toString();
                final String skin6 = skinKeys.pop().toString();
                final String skin7 = skinKeys.pop().toString();
                final String skin8 = skinKeys.pop().toString();
                final String skin9 = skinKeys.pop().toString();
                final String skin10 = skinKeys.pop().toString();
                // The clear empties whatever the ten pops left. With 12 keys, the two oldest are
                // discarded here, and only a later load() pushes them again.
                skinKeys.clear();


                Log.d("Insidethird",skin1+" "+skin2+" "+skin3+" "+skin4+" "+skin5+" "+skin6+" "+skin7+" "+skin8+" "+skin9+" "+skin10);

                // One read covers all ten keys, as in the smaller branches.
                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (getView() == null) return;
                        final String x = snapshot.child(skin1).child("imageURL").getValue(String.class);
                        final String x1 = snapshot.child(skin1).child("skinName").getValue(String.class);

                        final String y = snapshot.child(skin2).child("imageURL").getValue(String.class);
                        final String y1 = snapshot.child(skin2).child("skinName").getValue(String.class);

                        final String z = snapshot.child(skin3).child("imageURL").getValue(String.class);
                        final String z1 = snapshot.child(skin3).child("skinName").getValue(String.class);

                        final String a = snapshot.child(skin4).child("imageURL").getValue(String.class);
                        final String a1 = snapshot.child(skin4).child("skinName").getValue(String.class);

                        final String b = snapshot.child(skin5).child("imageURL").getValue(String.class);
                        final String b1 = snapshot.child(skin5).child("skinName").getValue(String.class);

                        final String c = snapshot.child(skin6).child("imageURL").getValue(String.class);
                        final String c1 = snapshot.child(skin6).child("skinName").getValue(String.class);

                        final String d = snapshot.child(skin7).child("imageURL").getValue(String.class);
                        final String d1 = snapshot.child(skin7).child("skinName").getValue(String.class);

                        final String e = snapshot.child(skin8).child("imageURL").getValue(String.class);
                        final String e1 = snapshot.child(skin8).child("skinName").getValue(String.class);

                        final String f = snapshot.child(skin9).child("imageURL").getValue(String.class);
                        final String f1 = snapshot.child(skin9).child("skinName").getValue(String.class);

                        final String g = snapshot.child(skin10).child("imageURL").getValue(String.class);
                        final String g1 = snapshot.child(skin10).child("skinName").getValue(String.class);

                        Log.d("Insidethird",x+" "+x1);
                        Log.d("Insidethird",y+" "+y1);
                        Log.d("Insidethird","x: "+z+" "+z1);
                        Log.d("Insidethird","4th: "+a+" "+a1);
                        Log.d("Insidethird","5th: "+b+" "+b1);
                        Log.d("Insidethird","6th: "+c+" "+c1);
                        Log.d("Insidethird","7th: "+d+" "+d1);
                        Log.d("Insidethird","8th: "+e+" "+e1);
                        Log.d("Insidethird","9th: "+f+" "+f1);
                        Log.d("Insidethird","10th: "+g+" "+g1);


                        // Slot ten ends up holding the tenth pop, the oldest key that is still
                        // shown.
                        Glide.with(Profile.this).load(x).into(firstPurchase);
                        firstPurchaseName.setText(x1);

                        Glide.with(Profile.this).load(y).into(secondPurchase);
                        secondPurchaseName.setText(y1);

                        Glide.with(Profile.this).load(z).into(thirdPurchase);
                        thirdPurchaseName.setText(z1);

                        Glide.with(Profile.this).load(a).into(fourthPurchase);
                        fourthPurchaseName.setText(a1);

                        Glide.with(Profile.this).load(b).into(fifthPurchase);
                        fifthPurchaseName.setText(b1);

                        Glide.with(Profile.this).load(c).into(sixPurchase);
                        sixPurchaseName.setText(c1);

                        Glide.with(Profile.this).load(d).into(sevenPurchase);
                        sevenPurchaseName.setText(d1);

                        Glide.with(Profile.this).load(e).into(eightPurchase);
                        eightPurchaseName.setText(e1);

                        Glide.with(Profile.this).load(f).into(ninePurchase);
                        ninePurchaseName.setText(f1);

                        Glide.with(Profile.this).load(g).into(tenPurchase);
                        tenPurchaseName.setText(g1);

                        //make linearLayout visible
                        purchased1.setVisibility(View.VISIBLE);
                        purchased2.setVisibility(View.VISIBLE);
                        purchased3.setVisibility(View.VISIBLE);
                        purchased4.setVisibility(View.VISIBLE);
                        purchased5.setVisibility(View.VISIBLE);
                        purchased6.setVisibility(View.VISIBLE);
                        purchased7.setVisibility(View.VISIBLE);
                        purchased8.setVisibility(View.VISIBLE);
                        purchased9.setVisibility(View.VISIBLE);
                        purchased10.setVisibility(View.VISIBLE);
                        noteItems.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

            }



        }


    }

    /**
     * Writes scope 1 for the current user. userType() treats only 2 (vipScope) as VIP, so a user
     * with this value does not get the badge.
     */
    private void saveSimpleScope() {
        //save Simple scope for user access
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Writes to skinify-users/<uid>/scope. setValue() returns a task that is not awaited, so
        // the log line below runs before the write is confirmed.
        FirebaseDatabase.getInstance().getReference("skinify-users").child(uid).child("scope").setValue(1);

        Log.d("Profile","Added SIMPLE scope to firebase successfully");
    }

    /**
     * Reads the current user's scope once; when it equals vipScope (2), sets vip and shows
     * vipStatus. The answer arrives asynchronously, so vip is still false for any countGuns() call
     * made before it. Nothing here sets vip back to false for other scope values.
     */
    private void userType() {

        // Reads the whole skinify-users node once and picks this user's scope out of it.
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("skinify-users");
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // Without a Firebase user the login screen is started and no read is made, so vip stays as
        // it was.
        if (user == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }else {
            final String uid=user.getUid();
            //reference points at where we want the data

            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    try {
                        // A missing scope gives a null Integer, whose unboxing into int throws,
                        // and the empty catch leaves vip unchanged. Example: scope 2 sets vip and
                        // shows the badge; scope 1 or 3 changes nothing.
                        int value = snapshot.child(uid).child("scope").getValue(Integer.class);
                        Log.d("Profile","Value is: " + value);
                        if(value==vipScope){
                            Log.d("Profile","inside if cond: " + value);
                            // vip is set from the callback, so it becomes true only after the read
                            // has answered.
                            vip = true;
                            vipStatus.setVisibility(View.VISIBLE);
                        }
                    }catch (Exception e){
                    }
                }
                // A cancelled read only logs a warning; vip and the badge stay unchanged.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // Failed to read value
                    Log.w("Profile", "Failed to read value.", error.toException());
                }
            });
        }
    }

    //function to count the purchased items by userID
    public void countGuns(String userID){
        // Both branches read the user's node once and count the children of skinsGot; they differ
        // in how many rows they manage and in whether the badge is hidden.
        if(vip){
            FirebaseDatabase.getInstance().getReference("skinify-users/"+userID).addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    // A Realtime Database node with no children is not stored, so a user with no
                    // skins has no skinsGot child and sees the empty-state view; rows shown
                    // earlier are not hidden on this path.
                    if (!snapshot.hasChild("skinsGot")) {
                        emptyListView.setVisibility(View.VISIBLE);
                    }else {
                        // guns counts the skins under skinsGot.
                        long guns = snapshot.child("skinsGot").getChildrenCount();

                        // Each count shows rows 1 to n and hides rows n+1 to 10. Example: guns 4
                        // shows purchased1 to purchased4 and hides purchased5 to purchased10. A
                        // count above 10 matches no branch and leaves every row as it was.
                        if(guns == 1){
                            emptyListView.setVisibility(View.GONE);
                            purchased1.setVisibility(View.VISIBLE);
                            noteItems.setVisibility(View.VISIBLE);
                            purchased2.setVisibility(View.GONE);
                            purchased3.setVisibility(View.GONE);
                            purchased4.setVisibility(View.GONE);
                            purchased5.setVisibility(View.GONE);
                            purchased6.setVisibility(View.GONE);
                            purchased7.setVisibility(View.GONE);
                            purchased8.setVisibility(View.GONE);
                            purchased9.setVisibility(View.GONE);
                            purchased10.setVisibility(View.GONE);
                        }
                        if(guns == 2){
                            emptyListView.setVisibility(View.GONE);
                            purchased1.setVisibility(View.VISIBLE);
                            purchased2.setVisibility(View.VISIBLE);
                            noteItems.setVisibility(View.VISIBLE);
                            purchased3.setVisibility(View.GONE);
                            purchased4.setVisibility(View.GONE);
                            purchased5.setVisibility(View.GONE);
                            purchased6.setVisibility(View.GONE);
                            purchased7.setVisibility(View.GONE);
                            purchased8.setVisibility(View.GONE);
                            purchased9.setVisibility(View.GONE);
                            purchased10.setVisibility(View.GONE);
                        }
                        if(guns == 3) {
                            emptyListView.setVisibility(View.GONE);
                            purchased1.setVisibility(View.VISIBLE);
                            purchased2.setVisibility(View.VISIBLE);
                            purchased3.setVisibility(View.VISIBLE);
                            noteItems.setVisibility(View.VISIBLE);
                            purchased4.setVisibility(View.GONE);
                            purchased5.setVisibility(View.GONE);
                            purchased6.setVisibility(View.GONE);
                            purchased7.setVisibility(View.GONE);
                            purchased8.setVisibility(View.GONE);
                            purchased9.setVisibility(View.GONE);
                            purchased10.setVisibility(View.GONE);
                        }
                        if(guns == 4) {
                            emptyListView.setVisibility(View.GONE);
                            purchased1.setVisibility(View.VISIBLE);
                            purchased2.setVisibility(View.VISIBLE);
                            purchased3.setVisibility(View.VISIBLE);
                            purchased4.setVisibility(View.VISIBLE);
                            noteItems.setVisibility(View.VISIBLE);
                            purchased5.setVisibility(View.GONE);
                            purchased6.setVisibility(View.GONE);
                            purchased7.setVisibility(View.GONE);
                            purchased8.setVisibility(View.GONE);
                            purchased9.setVisibility(View.GONE);
                            purchased10.setVisibility(View.GONE);
                        }
                        if(guns == 5) {
                            emptyListView.setVisibility(View.GONE);
                            purchased1.setVisibility(View.VISIBLE);
                            purchased2.setVisibility(View.VISIBLE);
                            purchased3.setVisibility(View.VISIBLE);
                            purchased4.setVisibility(View.VISIBLE);
                            purchased5.setVisibility(View.VISIBLE);
                            noteItems.setVisibility(View.VISIBLE);
                            purchased6.setVisibility(View.GONE);
                            purchased7.setVisibility(View.GONE);
                            purchased8.setVisibility(View.GONE);
                            purchased9.setVisibility(View.GONE);
                            purchased10.setVisibility(View.GONE);
                        }
                        if(guns == 6) {
                            emptyListView.setVisibility(View.GONE);
                            purchased1.setVisibility(View.VISIBLE);
                            purchased2.setVisibility(View.VISIBLE);
                            purchased3.setVisibility(View.VISIBLE);
                            purchased4.setVisibility(View.VISIBLE);
                            purchased5.setVisibility(View.VISIBLE);
                            purchased6.setVisibility(View.VISIBLE);
                            noteItems.setVisibility(View.VISIBLE);
                            purchased7.setVisibility(View.GONE);
                            purchased8.setVisibility(View.GONE);
                            purchased9.setVisibility(View.GONE);
                            purchased10.setVisibility(View.GONE);
                        }
                        if(guns == 7) {
                            emptyListView.setVisibility(View.GONE);
                            purchased1.setVisibility(View.VISIBLE);
                            purchased2.setVisibility(View.VISIBLE);
                            purchased3.setVisibility(View.VISIBLE);
                            purchased4.setVisibility(View.VISIBLE);
                            purchased5.setVisibility(View.VISIBLE);
                            purchased6.setVisibility(View.VISIBLE);
                            purchased7.setVisibility(View.VISIBLE);
                            noteItems.setVisibility(View.VISIBLE);
                            purchased8.setVisibility(View.GONE);
                            purchased9.setVisibility(View.GONE);
                            purchased10.setVisibility(View.GONE);
                        }
                        if(guns == 8){
                            emptyListView.setVisibility(View.GONE);
                            purchased1.setVisibility(View.VISIBLE);
                            purchased2.setVisibility(View.VISIBLE);
                            purchased3.setVisibility(View.VISIBLE);
                            purchased4.setVisibility(View.VISIBLE);
                            purchased5.setVisibility(View.VISIBLE);
                            purchased6.setVisibility(View.VISIBLE);
                            purchased7.setVisibility(View.VISIBLE);
                            purchased8.setVisibility(View.VISIBLE);
                            noteItems.setVisibility(View.VISIBLE);
                            purchased9.setVisibility(View.GONE);
                            purchased10.setVisibility(View.GONE);
                        }
                        if(guns == 9){
                            emptyListView.setVisibility(View.GONE);
                            purchased1.setVisibility(View.VISIBLE);
                            purchased2.setVisibility(View.VISIBLE);
                            purchased3.setVisibility(View.VISIBLE);
                            purchased4.setVisibility(View.VISIBLE);
                            purchased5.setVisibility(View.VISIBLE);
                            purchased6.setVisibility(View.VISIBLE);
                            purchased7.setVisibility(View.VISIBLE);
                            purchased8.setVisibility(View.VISIBLE);
                            purchased9.setVisibility(View.VISIBLE);
                            noteItems.setVisibility(View.VISIBLE);
                            purchased10.setVisibility(View.GONE);
                        }
                        // At ten every row is shown, so no row needs hiding.
                        if(guns == 10){
                            emptyListView.setVisibility(View.GONE);
                            purchased1.setVisibility(View.VISIBLE);
                            purchased2.setVisibility(View.VISIBLE);
                            purchased3.setVisibility(View.VISIBLE);
                            purchased4.setVisibility(View.VISIBLE);
                            purchased5.setVisibility(View.VISIBLE);
                            purchased6.setVisibility(View.VISIBLE);
                            purchased7.setVisibility(View.VISIBLE);
                            purchased8.setVisibility(View.VISIBLE);
                            purchased9.setVisibility(View.VISIBLE);
                            purchased10.setVisibility(View.VISIBLE);
                            noteItems.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }else{

            // Same single-value read of the user node as the VIP path.
            FirebaseDatabase.getInstance().getReference("skinify-users/"+userID).addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    if (!snapshot.hasChild("skinsGot")) {
                        emptyListView.setVisibility(View.VISIBLE);
                    }else {
                        // The non-VIP path handles counts 1 to 3 only. With 5 skins no branch
                        // matches, and the rows keep whatever displayPurchasedItems() last made
                        // visible.
                        long guns = snapshot.child("skinsGot").getChildrenCount();

                        // Rows 4 to 10 are never touched on this path; for counts 1 and 2 only the
                        // rows up to 3 are hidden.
                        if(guns == 1){
                            emptyListView.setVisibility(View.GONE);
                            purchased1.setVisibility(View.VISIBLE);
                            noteItems.setVisibility(View.VISIBLE);
                            purchased2.setVisibility(View.GONE);
                            purchased3.setVisibility(View.GONE);
                        }
                        if(guns == 2){
                            emptyListView.setVisibility(View.GONE);
                            purchased1.setVisibility(View.VISIBLE);
                            purchased2.setVisibility(View.VISIBLE);
                            noteItems.setVisibility(View.VISIBLE);
                            purchased3.setVisibility(View.GONE);
                        }
                        if(guns == 3) {
                            emptyListView.setVisibility(View.GONE);
                            purchased1.setVisibility(View.VISIBLE);
                            purchased2.setVisibility(View.VISIBLE);
                            purchased3.setVisibility(View.VISIBLE);
                            noteItems.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
            // Runs right after the read is started, before it answers. INVISIBLE hides the badge
            // but keeps its space in the layout, unlike GONE.
            vipStatus.setVisibility(View.INVISIBLE);
        }
    }

    //collect the keys of the user's skins from firebase
    public void load(){
        // Registers a ChildEventListener on the user's skinsGot. It fires onChildAdded once for
        // each existing child, then again for each child added later, and pushes each key onto the
        // static skinKeys. Changes and removals are ignored, so a removed skin's key stays queued
        // until the stack is cleared. skinKeys belongs to the class, not the instance, so it is
        // shared by every Profile and outlives the view; only the swipe refresh clears it. The
        // listener replaces the one that an earlier call registered and is removed on detach.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // Path skinify-users/<uid>/skinsGot, the same node that displayPurchasedItems() reads
        // details from.
        DatabaseReference skinsGot = FirebaseDatabase.getInstance().getReference("skinify-users").child(uid).child("skinsGot");

        // skinsListener is null only before the first call. After that, the old registration is
        // removed first, so two listeners never push the same key at once.
        if (skinsListener != null) {
            skinsRef.removeEventListener(skinsListener);
        }
        skinsRef = skinsGot;
        skinsListener = skinsGot.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                // getKey() is the child's name under skinsGot, the same string that
                // displayPurchasedItems() later passes to snapshot.child().
                String key = snapshot.getKey();

                // Pushed on top, so the key delivered last is popped first. Callbacks arrive on
                // the main thread, the same thread that drains the stack.
                skinKeys.push(key);
                Log.d("ProfileAL",skinKeys.toString());


            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    public void showinvitationdialog() {
        // The user is read once per open, and the click handlers below capture this value.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        //set content view to the invitation dialog layout
        invitationdialig.setContentView(R.layout.invitation_dialog);

        // setContentView above inflates a fresh layout on every open, so these lookups must follow
        // it, and the listeners below attach to the new buttons each time.
        icode = invitationdialig.findViewById(R.id.icode);
        copy_icode = invitationdialig.findViewById(R.id.copy_icode);
        share_icode = invitationdialig.findViewById(R.id.share_icode);

        // A transparent window background lets the layout's own background show; the window fills
        // the screen width and wraps its content height.
        invitationdialig.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        invitationdialig.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //display Dialog
        invitationdialig.show();

        if (user != null) {
            String uid = user.getUid();
            // The Firebase uid doubles as the invitation code. With no user, icode keeps the
            // layout's text.
            icode.setText(uid);
        }

        copy_icode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid is read again when the button is tapped, from the user captured when the
                // dialog opened.
                String uid = user.getUid();
                // Copies the uid as plain text with a null label, then confirms with a short toast
                // and requests an interstitial.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null,uid);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(),"Code Copied to Clipboard",Toast.LENGTH_SHORT).show();

                //show advertisement
                IronSource.showInterstitial();
            }
        });

        // Share sends the same uid, embedded in a fixed message.
        share_icode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = user.getUid();

                // Sends the code as plain text through ACTION_SEND, started directly without a
                // chooser wrapper, so the system resolves which app receives it.
                final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TITLE, "Share Invitation Code");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Get free 50 points on Registering with this code: "+uid);
                startActivity(sendIntent);

            }

        });


    }

    public void gotofacebookpage() {
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
        String facebookUrl = getFacebookPageURL(getContext());
        facebookIntent.setData(Uri.parse(facebookUrl));
        startActivity(facebookIntent);
    }

    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { // newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { // older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Without the app installed, getPackageInfo throws NameNotFoundException and the plain
            // web address is returned.
            return FACEBOOK_URL; // normal web url
        }
    }

    public void getprofileinfo() {
        // Issues two independent single-value reads; their callbacks may arrive in either order,
        // and neither waits on the other.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // With no Firebase user nothing is read, and every counter keeps its current text.
        if (user != null) {
            final String uid=user.getUid();
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("skinify-users");

            // Reads the user's node only to trigger countGuns(uid), which reads it again;
            // countGuns(uid) runs whether or not skinsGot exists.
            FirebaseDatabase.getInstance().getReference("skinify-users/"+uid).addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    if (!snapshot.hasChild("skinsGot")) {
                        countGuns(uid);
                    } else{
                        countGuns(uid);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

            // Reads the whole skinify-users node and looks up this user inside it for counters,
            // transactions and the preview.
            reference.addListenerForSingleValueEvent(new ValueEventListener()  {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    //updating app with new user object
                    if(dataSnapshot.child(uid).exists()){
                        //check snapshot that contains data changes (could also be more than one value)
                        String dinvited = dataSnapshot.child(uid).child("invited").getValue(String.class);

                        // points is read as Integer while invited and totalEarned are read as
                        // String, so the stored types have to match those classes for getValue to
                        // convert them.
                        Integer dpoints =dataSnapshot.child(uid).child("points").getValue(Integer.class);

                        // totalEarned is shown as the stored string, with no formatting applied.
                        String dtotalEarned = dataSnapshot.child(uid).child("totalEarned").getValue(String.class);


                        if((dinvited==null || dinvited.equals("none"))){
                            //skip missing or "none" values
                        }else {
                            v_invitations.setText(dinvited);
                        }

                        // A missing value or zero leaves v_points as it was, so a zero balance
                        // never replaces a number already shown.
                        if((dpoints == null || dpoints == 0)){
                            //skip missing or zero points
                        }else {
                            // String.valueOf turns the Integer into its decimal text, for example
                            // 150 into "150".
                            String p = String.valueOf(dpoints);
                            v_points.setText(p);
                        }

                        if((dtotalEarned==null || dtotalEarned.equals("none"))){
                            //skip missing or "none" values
                        }else {
                            v_totalearnings.setText(dtotalEarned);
                        }
                    }

                    //for previous transactions

                        if(dataSnapshot.child(uid).child("earnings").child("previousEarnings").child("1").exists()){
                            //date from dataSnapshot
                            String edatetime = dataSnapshot.child(uid).child("earnings").child("previousEarnings").child("1").child("date").getValue(String.class);
                            // Entries 1, 2 and 3 under earnings/previousEarnings feed tran1, tran2
                            // and tran3 respectively; an entry that does not exist leaves its
                            // TextView unchanged.
                            String erealpoints = dataSnapshot.child(uid).child("earnings").child("previousEarnings").child("1").child("pointsEarned").getValue(String.class);
                            String type = dataSnapshot.child(uid).child("earnings").child("previousEarnings").child("1").child("earningType").getValue(String.class);


                            if((edatetime.equals("none"))){
                            }else {
                            }

                            if((erealpoints==null || erealpoints.equals("none"))){
                                //skip missing or "none" values
                            }else {
                                // Example: a stored pointsEarned of "25" is shown as "+25".
                                String p = "+"+erealpoints;
                                tran1.setText(p);
                            }

                            if((type.equals("none"))){
                            }else {

                            }

                        }

                        if(dataSnapshot.child(uid).child("earnings").child("previousEarnings").child("2").exists()){
                            //date from dataSnapshot
                            String edatetime = dataSnapshot.child(uid).child("earnings").child("previousEarnings").child("2").child("date").getValue(String.class);
                            // Second entry, handled the same way as the first but written to
                            // tran2.
                            String erealpoints = dataSnapshot.child(uid).child("earnings").child("previousEarnings").child("2").child("pointsEarned").getValue(String.class);
                            String type = dataSnapshot.child(uid).child("earnings").child("previousEarnings").child("2").child("earningType").getValue(String.class);


                            if((edatetime.equals("none"))){
                            }else {
                            }

                            if((erealpoints==null || erealpoints.equals("none"))){
                                //skip missing or "none" values
                            }else {
                                // The plus sign is added here, so the stored value is expected
                                // without a sign.
                                String p = "+"+erealpoints;
                                tran2.setText(p);
                            }

                            if((type.equals("none"))){
                            }else {

                            }

                        }

                        if(dataSnapshot.child(uid).child("earnings").child("previousEarnings").child("3").exists()){
                            //date from dataSnapshot
                            String edatetime = dataSnapshot.child(uid).child("earnings").child("previousEarnings").child("3").child("date").getValue(String.class);
                            // Third and last entry read; entries beyond 3 are not shown.
                            String erealpoints = dataSnapshot.child(uid).child("earnings").child("previousEarnings").child("3").child("pointsEarned").getValue(String.class);
                            String type = dataSnapshot.child(uid).child("earnings").child("previousEarnings").child("3").child("earningType").getValue(String.class);


                            if((edatetime.equals("none"))){
                            }else {
                            }

                            if((erealpoints==null || erealpoints.equals("none"))){
                                //skip missing or "none" values
                            }else {
                                String p = "+"+erealpoints;
                                tran3.setText(p);
                            }

                            if((type.equals("none"))){
                            }else {

                            }

                        }

                    // The first skin under skinsGot feeds the skin1 preview.
                    if(dataSnapshot.child(uid).child("skinsGot").exists()){
                        // getChildren() of skinsGot iterates in key order, so the child with the
                        // smallest key feeds the preview; exists() above guarantees that next()
                        // has an element.
                        DataSnapshot firstSkin = dataSnapshot.child(uid).child("skinsGot").getChildren().iterator().next();
                        //image url and skin name
                        String x = firstSkin.child("imageURL").getValue(String.class);
                        String x1 = firstSkin.child("skinName").getValue(String.class);

                        // Picasso loads this preview image, while the slot rows use Glide.
                        Picasso.get().load(x).into(skin1);
                        skin1name.setText(x1);
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }

    }

    /**
     * The store methods write to the "Data" preferences file, private to the app, and mirror
     * the value into the matching view. commit() writes synchronously on the calling thread, and
     * its boolean result is ignored. The keys "invited", "points" and "totalEarned" must match the
     * ones the retrive methods read.
     */
    public void storeinvitations(String invitation) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("invited",invitation);
        editor.commit();

        v_invitations.setText(invitation);
    }

    /**
     * Same pattern as storeinvitations(), using the key "points" and the v_points view.
     */
    public void storepoints(String p) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("points",p);
        editor.commit();

        v_points.setText(p);
    }

    /**
     * Same pattern, using the key "totalEarned" and the v_totalearnings view.
     */
    public void storetotalearnings(String te) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("totalEarned",te);
        editor.commit();

        v_totalearnings.setText(te);
    }

    /**
     * Shows the stored invitation count, or "0" when the key was never written to the "Data"
     * preferences on this device.
     */
    public void retriveinvitations() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);
        String invitation = sharedPreferences.getString("invited", "0");
        v_invitations.setText(invitation);
    }

    /**
     * Shows the stored points, or "0" when storepoints() has never run on this device.
     */
    public void retrivepoints() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);
        String p = sharedPreferences.getString("points", "0");
        v_points.setText(p);
    }

    /**
     * Shows the stored total earnings, or "0" when storetotalearnings() has never run on this
     * device.
     */
    public void retrivetotalearnings() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);
        String te = sharedPreferences.getString("totalEarned", "0");
        v_totalearnings.setText(te);
    }

}
