/*
 * Builds the settings screen: sign-out, a VIP information dialog leading to Subscription, an
 * ironSource banner added when the user's stored scope is not 2, and editing of a trade URL. The
 * trade URL is kept in two places: Firebase Realtime Database at skinify-users/<uid>/tradeURL, and
 * a copy in the "Data" SharedPreferences. The dialogs prefill from that copy, and tradeURLstatus
 * reads it to relabel the TradeURL text. Saving writes Firebase first; GetTradeURL then reads the
 * node back once, caches it locally and calls tradeURLstatus from its callback. ironSource is
 * initialised in onCreateView before getStatusOfUser's asynchronous read decides on the banner.
 */
package com.bradano.skinify;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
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

public class Settings extends Fragment {

    /**
     * This fragment's layout, which getStatusOfUser's callback passes to bannerAD.
     */
    ViewGroup root;
    LinearLayout signout;
    Dialog tradeurldialog;

    GoogleSignInClient mGoogleSignInClient;
    TextView tradeurl,tv_tradeurl;
    Button apply, cancel,contac;
    ImageView  imgtrade;


    private FirebaseAuth mAuth;

    /**
     * MyDialog is replaced on every vipInformationDialog call.
     */
    Dialog FingerprintDiaglogue, MyDialog;
    private String m_Text = "";
    private Button vipOkay;
    IronSourceBannerLayout banner;
    String appKey = "YOUR_IRONSOURCE_APP_KEY";
    boolean userStatus;
    Button subscribe;
    protected View mview;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflating with a null parent means the root element's layout_ attributes from the XML
        // are not applied.
        root =  (ViewGroup) inflater.inflate(R.layout.fragment_settings, null);

        imgtrade = root.findViewById(R.id.img2_trade);
        signout = root.findViewById(R.id.signout);
        tradeurl = root.findViewById(R.id.TradeURL);

        subscribe = root.findViewById(R.id.subscr);

        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipInformationDialog();
            }
        });

        /// ADD BANNER AD
        banner = IronSource.createBanner(getActivity(), ISBannerSize.BANNER);
        // Both ad units are initialised with the same key before getStatusOfUser runs, so the
        // banner load and the interstitials shown from trade() come after init.
        IntegrationHelper.validateIntegration(getActivity());
        IronSource.init(getActivity(), appKey, IronSource.AD_UNIT.BANNER);
        IronSource.init(getActivity(), appKey, IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.setConsent(true);
        // Returns at once; any banner appears later, from the database callback.
        getStatusOfUser();


        // Created once per view and reused by every trade() call, which sets its content view
        // again each time.
        tradeurldialog = new Dialog(getContext());

        mAuth = FirebaseAuth.getInstance();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Signing out must clear this client as well as FirebaseAuth, so the sign-out handler uses
        // both.
        mGoogleSignInClient = GoogleSignIn.getClient(getContext(), gso);

        signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mGoogleSignInClient.signOut();
                mAuth.signOut();
                startActivity(new Intent(getContext(), LoginActivity.class));
                // Its pages need a signed-in user, so back from the login screen must not return here.
                getActivity().finish();
            }
        });


        // Relabels the trade URL text right away if a URL was cached in an earlier session.
        tradeURLstatus();
        imgtrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trade();
            }
        });

        return root;
    }

    public void vipInformationDialog() {

        MyDialog = new Dialog(getContext());
        MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyDialog.setContentView(R.layout.vipinformation);
        MyDialog.setTitle("VIP Badge Subscription");

        vipOkay = MyDialog.findViewById(R.id.vipokay);
        vipOkay.setEnabled(true);
        vipOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDialog.dismiss();
                startActivity(new Intent(getActivity(), Subscription.class));
            }
        });

        MyDialog.show();
    }

    private void getStatusOfUser() {
        // Reads the whole skinify-users node once and then picks this user's child from the
        // snapshot.
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("skinify-users");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {

                    // getValue returns null when scope is absent, and unboxing it into int throws
                    // NullPointerException; the catch below then returns silently, so no banner is
                    // added.
                    int value = dataSnapshot.child(uid).child("scope").getValue(Integer.class);
                    Log.d("settings", "Value is: " + value);

                    // check if the user is vip or not
                    if (value == 2) {
                        Log.d("settings", "inside if cond: " + value);
                        bannerAD(root, true);

                    } else {
                        Log.d("settings", "inside else cond: " + value);
                        bannerAD(root, false);
                    }

                } catch (Exception e) {
                    return;
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w("Profile", "Failed to read value.", error.toException());
            }


        });


    }




    /**
     * Shows the reused dialog prefilled from the local cache. Both buttons dismiss it and then
     * request an interstitial. setOnClickListener replaces the earlier listeners, and
     * setContentView creates new views on each call.
     */
    public void trade() {
        tradeurldialog.setContentView(R.layout.tradeurl_dialog);

        apply = tradeurldialog.findViewById(R.id.apply);
        cancel = tradeurldialog.findViewById(R.id.cancel);
        tv_tradeurl=tradeurldialog.findViewById(R.id.tv_tradeurl);
        // retriveTradeURL gives "" when nothing is cached, so the field then starts empty.
        tv_tradeurl.setText(retriveTradeURL());

        tradeurldialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tradeurldialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tradeurldialog.show();
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any non-empty text is accepted; the only check is for emptiness.
                if(!tv_tradeurl.getText().toString().isEmpty()) {
                    SaveTradeURL(tv_tradeurl.getText().toString());
                    // The order matters: the Firebase write is issued first, then the node is read
                    // back. tradeURLstatus here still sees the older cache, and GetTradeURL's
                    // callback calls it again once the new value is stored.
                    GetTradeURL();
                    tradeURLstatus();

                    tradeurldialog.dismiss();
                    IronSource.showInterstitial();
                } else{
                    tv_tradeurl.setError("Trade url is not correct!");
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tradeurldialog.dismiss();
                IronSource.showInterstitial();
            }
        });


    }

    /**
     * An AlertDialog variant of trade() with an EditText. The positive button gets an empty
     * listener through setButton, and after show() its View.OnClickListener is replaced.
     * AlertDialog dismisses itself on its own button clicks, so the replacement is what keeps the
     * dialog open when the input is empty.
     */
    public void tradeurldialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();

        alertDialog.setTitle("YOUR STREAM TRADE LINK");
        alertDialog.setMessage("Please provide your trade url here. Make sure your profile is public and you have provided correct url before pressing 'APPLY' button. Trade url will be saved for next transactions.");

        final EditText input = new EditText(getContext());
        input.setHint("trade url");
        input.setText(retriveTradeURL());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        alertDialog.setView(input);


        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "APPLY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        alertDialog.show();
        // getButton is only non-null after show(), which is why the layout is adjusted here. The
        // button's parent is the button bar, which is centred.
        LinearLayout linearLayout = (LinearLayout) alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).getParent();
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);


        // Hides the button bar's child at index 1.
        View btn_cancel = linearLayout.getChildAt(1);
        btn_cancel.setVisibility(View.GONE);


        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!input.getText().toString().isEmpty()) {
                    SaveTradeURL(input.getText().toString());
                    GetTradeURL();
                    tradeURLstatus();
                    alertDialog.dismiss();
                } else{
                    input.setError("Trade url is not correct!");
                }
            }
        });
    }


    /**
     * Does nothing when no user is signed in. setValue is asynchronous and its result is not
     * observed.
     */
    public void SaveTradeURL(String tradeurl){
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            String uid = user.getUid();
            FirebaseDatabase.getInstance().getReference("skinify-users").child(uid).child("tradeURL").setValue(tradeurl);
        }
    }

    /**
     * Reads once and caches the value only when it is not "none". Cancellation is ignored, leaving
     * the cache unchanged.
     */
    public void GetTradeURL(){
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            final String uid = user.getUid();

            FirebaseDatabase.getInstance().getReference("skinify-users")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            String tradeUrl = dataSnapshot.child(uid).child("tradeURL").getValue(String.class);
                            if(!tradeUrl.equals("none")){


                                storeTradeURL(tradeUrl);
                                tradeURLstatus();
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        }
    }

    private void storeTradeURL(String tradeurl){
        // commit writes synchronously, so the tradeURLstatus call made right after storing sees
        // the new value.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE).edit();
        editor.putString("tradeURL", tradeurl);
        editor.commit();
    }

    /**
     * Returns an empty string when nothing has been cached.
     */
    private String retriveTradeURL(){
        SharedPreferences sharedPreferences =  getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);
        return sharedPreferences.getString("tradeURL", "");
    }

    /**
     * The default here is "none", unlike retriveTradeURL's "". The label therefore changes only
     * once some value other than "none" is cached, and nothing sets it back.
     */
    private void tradeURLstatus(){

        SharedPreferences sharedPreferences =  getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);
        String status =  sharedPreferences.getString("tradeURL", "none");
        if(!status.equals("none")){
            tradeurl.setText("Click to update tradeURL");

        }
    }


    /**
     * Creates a new banner on each call rather than using the banner field, and attaches it to
     * bannerContainer. Any exception from addView is ignored and loading still proceeds. All
     * listener callbacks are empty, and for VIP users nothing is added.
     */
    public void bannerAD(ViewGroup currentView, boolean isVip) {
        Log.d("settings", "" + isVip);
        if (!isVip) {
            FrameLayout frameLayout = currentView.findViewById(R.id.bannerContainer);
            IronSourceBannerLayout banner = IronSource.createBanner(getActivity(), ISBannerSize.BANNER);
            try {
                frameLayout.addView(banner);
            } catch (Exception e) {

            }

            banner.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    // called when a banner is loaded
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    // called when a banner fails to load
                }

                @Override
                public void onBannerAdClicked() {
                    // called after a banner has been clicked
                }

                @Override
                public void onBannerAdLeftApplication() {
                    // called when clicking on the banner leads the user to a different application
                }

                @Override
                public void onBannerAdScreenPresented() {
                    // called when a banner opens an overlay on top of the application
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    // called after a user has returned to the application after clicking on a banner
                }
            });
            IronSource.loadBanner(banner);


        } else {
            Log.d("settings", "user is vip! do not show ads");
        }
    }





    public void bill() {


    }


}
