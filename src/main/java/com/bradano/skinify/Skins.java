/*
 * Runs a points shop screen backed by Firebase Realtime Database. It lists the items under
 * /Skins/AvailableItems in a ListView and offers three fixed-price cards. After the user confirms
 * a purchase, it reads their points under skinify-users/<uid> and checks them against the cost and
 * a purchase limit. If both pass, it writes the reduced total and records the item under that
 * user's skinsGot. Two static flags hold the shared state, both set by asynchronous callbacks:
 * userStatus comes from the user's scope, and underLimit from purchaseCount counting skinsGot.
 * Every purchase path calls purchaseCount before it reads points, and the limit check reads
 * underLimit as it stands when the points reply arrives.
 */
package com.bradano.skinify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A Fragment whose UI is built in onCreateView; onAttach starts the first limit count before any
 * view exists, and onDestroyView detaches the item listener registered there.
 */
public class Skins extends Fragment {
    String ss, awm, url;
    String TAG = "Skins";
    ImageView img1,img2,img3,img4,gunIcon,gunIcon2,gunIcon3,gunIcon4;
    LinearLayout pubgcard1,pubgcard2,pubgcard3;
    /**
     * Scope codes compared against the user's stored scope: 2 marks an upgraded user and 1 a
     * regular one.
     */
    int vipScope = 2,userScope = 1;
    /**
     * Both flags are static, so every instance of this fragment shares them and they keep their
     * values when the view is rebuilt; both default to false, so purchases are refused until
     * purchaseCount's first reply sets underLimit.
     */
    static boolean underLimit,userStatus;
    // Lists the shop's items while the view exists
    ChildEventListener itemsListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Counts owned items as soon as the fragment is attached, so underLimit has a value before
        // any purchase dialog can be confirmed; at this point userStatus still holds whatever an
        // earlier scope read left in it.
        purchaseCount();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ViewGroup mContainer = (ViewGroup) inflater.inflate(R.layout.fragment_skins, null);
        final DatabaseReference mRef = FirebaseDatabase.getInstance().getReference("skinify-users");
        // Requires a signed-in Firebase user; the uid keys every read and write this fragment
        // makes under skinify-users.
        final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // Read the user's scope after a delay to decide the purchase limit
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // The scope value is taken from a single read of the whole skinify-users
                        // tree and unboxed into an int, so this user's node must hold a scope
                        // entry.
                        int value = dataSnapshot.child(uid).child("scope").getValue(Integer.class);
                        Log.d("Earn", "Value is: " + value);
                        // A scope of 2 sets userStatus true and 1 sets it false; any other number
                        // leaves the previous value in place, so purchaseCount keeps using the
                        // older limit.
                        if(value == vipScope){
                            Log.d("Skins", "inside if cond: "+value);
                            userStatus = true;
                        }
                        if(value == userScope){
                            Log.d("Earn", "inside second if cond: "+value);
                            userStatus = false;
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // Failed to read value
                        Log.w("Profile", "Failed to read value.", error.toException());
                    }
                });

            }
        }, 5000);

        ListView list = mContainer.findViewById(R.id.listView);

        pubgcard1 = mContainer.findViewById(R.id.pubg1);
        pubgcard2 = mContainer.findViewById(R.id.pubg2);
        pubgcard3 = mContainer.findViewById(R.id.pubg3);

        // Four parallel lists in which index i of each describes the same shop item; the child
        // callback appends to them, so their order follows the order in which children arrive.
        final ArrayList<String> names = new ArrayList<>(),grades = new ArrayList<>(),points = new ArrayList<>(),images = new ArrayList<>();

        itemsListener = FirebaseDatabase.getInstance().getReference("/Skins/AvailableItems/")
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                        // Each arriving child appends one entry to every list. requiredPoints is
                        // read as an Integer and stored as its decimal text, which the list click
                        // later turns back into a number with Integer.parseInt.
                        names.add(snapshot.child("itemName").getValue().toString());
                        grades.add(snapshot.child("grade").getValue().toString());
                        points.add(snapshot.child("requiredPoints").getValue(Integer.class).toString());
                        images.add(snapshot.child("itemImage").getValue().toString());

                        // The arrays are rebuilt from the full lists on every child. With three
                        // items, three adapters are created in turn, and the last one, holding all
                        // three rows, stays on the list.
                        String[] nameArray = GetStringArray(names);
                        String[] gradeArray = GetStringArray(grades);
                        String[] pointArray = GetStringArray(points);
                        String[] imageArray = GetStringArray(images);

                            MyAdapter adapter = new MyAdapter(getContext(), nameArray, gradeArray, pointArray, imageArray);
                            list.setAdapter(adapter);
                    }

                    // Only additions reach the list; changed, removed or moved children, and a
                    // cancelled listener, leave the shown rows as they are.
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

        // The first card costs a fixed 950 points. Confirming the dialog refreshes the limit
        // count, reads the user's points, and buys only when both the points and the limit allow
        // it.
        pubgcard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {


                new AlertDialog.Builder(getContext())
                        .setTitle("Purchase PUBG UC")
                        .setMessage("Are you sure you want to Purchase this UC 70 of PUBG Mobile?")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Starts a fresh asynchronous count of owned items; its reply may
                                // land before or after the points read below, and the check uses
                                // whichever underLimit is current when the points arrive.
                                purchaseCount();

                                final int myPoints = 950;

                                final DatabaseReference mRef = FirebaseDatabase.getInstance().getReference("skinify-users");
                                final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

                                mRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        // Points are picked from one read of the whole
                                        // skinify-users tree, so the user's node must hold a
                                        // numeric points entry.
                                        int value = dataSnapshot.child(uid).child("points").getValue(Integer.class);

                                        Log.d("myPoints", myPoints+"  "+value);

                                        // Both conditions must hold. For example, a regular user
                                        // with 1000 points buying at 950 with two items owned
                                        // passes; the same user with three items owned gets the
                                        // refusal toast, which covers both the points case and the
                                        // limit case.
                                        if (value >= myPoints && underLimit) {

                                            // The new total is written first and the purchase
                                            // record second; these are independent writes, so one
                                            // can succeed while the other fails.
                                            deductPoints(myPoints,value);

                                            saveSkin(myPoints,"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/pubgiconnew70.png?alt=media&token=YOUR_DOWNLOAD_TOKEN","PUBG UC 70");

                                            Toast.makeText(getContext(), "Purchase Successful", Toast.LENGTH_SHORT).show();

                                        } else {
                                            Toast.makeText(getContext(), "You Dont have enough points to purchase a skin\nOR\nMax limit reached", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                        // Failed to read value
                                        Log.w(TAG, "Failed to read value.", error.toException());
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();


            }
        });


        // The second card follows the same flow as the first at a fixed 1700 points.
        pubgcard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(getContext())
                        .setTitle("Purchase PUBG UC")
                        .setMessage("Are you sure you want to Purchase this UC 180 of PUBG Mobile?")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                purchaseCount();

                                final int myPoints = 1700;

                                final DatabaseReference mRef = FirebaseDatabase.getInstance().getReference("skinify-users");
                                final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

                                mRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        int value = dataSnapshot.child(uid).child("points").getValue(Integer.class);

                                        Log.d("myPoints", myPoints+"  "+value);

                                        if (value >= myPoints && underLimit) {

                                            deductPoints(myPoints,value);

                                            saveSkin(myPoints,"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/pubgiconnew180.png?alt=media&token=YOUR_DOWNLOAD_TOKEN","PUBG UC 180");

                                            Toast.makeText(getContext(), "Purchase Successful", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), "You Dont have enough points to purchase a skin\nOR\nMax limit reached", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                        // Failed to read value
                                        Log.w(TAG, "Failed to read value.", error.toException());
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });


        // The third card follows the same flow at a fixed 3400 points.
        pubgcard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext())
                        .setTitle("Purchase PUBG UC")
                        .setMessage("Are you sure you want to Purchase this UC 400 of PUBG Mobile?")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                purchaseCount();

                                final int myPoints = 3400;

                                final DatabaseReference mRef = FirebaseDatabase.getInstance().getReference("skinify-users");
                                final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

                                mRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        int value = dataSnapshot.child(uid).child("points").getValue(Integer.class);

                                        Log.d("myPoints", myPoints+"  "+value);

                                        if (value >= myPoints && underLimit) {

                                            deductPoints(myPoints,value);

                                            saveSkin(myPoints,"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/pubgiconnew200.png?alt=media&token=YOUR_DOWNLOAD_TOKEN","PUBG UC 400");

                                            Toast.makeText(getContext(), "Purchase Successful", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), "You Dont have enough points to purchase a skin\nOR\nMax limit reached", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                        // Failed to read value
                                        Log.w(TAG, "Failed to read value.", error.toException());
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();


            }
        });

        // Tapping a shop row buys that item. The row's cost and image URL are captured before the
        // dialog opens, so confirming uses the values shown when the row was tapped.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int n, long id) {
                // The cast expects the adapter to return the item name as a String for this
                // position; that name becomes skinName in the saved record.
                final String itemName = (String) listView.getItemAtPosition(n);
                listView.getItemIdAtPosition(n);
                // Cost and image for row n come from static lookups on MyAdapter by position,
                // matching the parallel-list index used to build it.
                final String pts = MyAdapter.getPTS(n);
                final String skinURL = MyAdapter.getImageURL(n);

                new AlertDialog.Builder(getContext())
                        .setTitle("Purchase Skin")
                        .setMessage("Are you sure you want to Purchase this Skin?")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                purchaseCount();

                                // The cost text is parsed to an int here; it is the decimal form
                                // of requiredPoints stored when the row was added.
                                final int myPoints = Integer.parseInt(pts);

                                final DatabaseReference mRef = FirebaseDatabase.getInstance().getReference("skinify-users");
                                final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

                                mRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        int value = dataSnapshot.child(uid).child("points").getValue(Integer.class);

                                        Log.d("myPoints", myPoints+"  "+value);

                                        // The same points-and-limit check as the fixed cards,
                                        // using the listed cost; with 500 points and an item
                                        // costing 600, the refusal toast is shown.
                                        if (value >= myPoints && underLimit) {

                                            deductPoints(myPoints,value);

                                            saveSkin(myPoints,skinURL,itemName);

                                            Toast.makeText(getContext(), "Purchase Successful", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), "You Dont have enough points to purchase a skin\nOR\nMax limit reached", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                        // Failed to read value
                                        Log.w(TAG, "Failed to read value.", error.toException());
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        return mContainer;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the child listener from the same path it was registered on; without this, later
        // additions would keep building adapters for a list whose view no longer exists.
        FirebaseDatabase.getInstance().getReference("/Skins/AvailableItems/").removeEventListener(itemsListener);
    }

    /**
     * Copies the list into a new String array of the same length and order; an empty list gives a
     * zero-length array, and ["a","b"] gives {"a","b"}.
     */
    public static String[] GetStringArray(ArrayList<String> arr)
    {
        // declaration and initialise String Array
        String str[] = new String[arr.size()];

        // ArrayList to Array Conversion
        int i=0;
        for (Object j : arr.toArray()) {

            // Assign each value to String array
            str[i++] = (String) j;
        }

        return str;
    }


    /**
     * Records one purchase under skinsGot with the cost, image URL, name and today's date. It also
     * deletes a child named SkinID if one exists, which purchaseCount would otherwise count as an
     * owned item.
     */
    private void saveSkin(int myPoints,String URL,String skinName) {
        final DatabaseReference mRef = FirebaseDatabase.getInstance().getReference("skinify-users");
        final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // push() only generates a unique, time-ordered key locally here; nothing is stored until
        // the four field writes below use it.
        String key = FirebaseDatabase.getInstance().getReference("skinify-users").child(uid).child("skinsGot").push().getKey();

        // The date is stored as text in day-month-year order with two-digit day and month,
        // formatted in the device's default locale.
        SimpleDateFormat setDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        String currentDate = setDate.format(new Date());

        mRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // This existence check runs in its own asynchronous read, so the SkinID removal is
                // not ordered relative to the field writes below.
                if(dataSnapshot.child(uid).child("skinsGot").child("SkinID").exists()){
                    FirebaseDatabase.getInstance().getReference("skinify-users")
                            .child(uid).child("skinsGot").child("SkinID").removeValue();
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", error.toException());
            }
        });


        // Four separate writes under the new key build the record field by field; each setValue is
        // sent on its own rather than as one update.
        mRef.child(uid).child("skinsGot").child(key).child("imageURL").setValue(URL);
        mRef.child(uid).child("skinsGot").child(key).child("points").setValue(myPoints);
        mRef.child(uid).child("skinsGot").child(key).child("purchaseDate").setValue(currentDate);
        mRef.child(uid).child("skinsGot").child(key).child("skinName").setValue(skinName);
    }

    /**
     * Stores the user's new points total as an absolute value computed from the points read by the
     * caller.
     */
    private void deductPoints(int myPoints,int value){
        final DatabaseReference mRef = FirebaseDatabase.getInstance().getReference("skinify-users");
        final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // For example, 2000 points read and a cost of 1700 write 300; the caller's check
        // guarantees the result is not negative.
        int remainingPoints = value - myPoints;
        // Only exceptions thrown while issuing the write are caught and logged; a failure reported
        // later by the database is not seen here.
        try {
            mRef.child(uid).child("points").setValue(remainingPoints);
        }catch (Exception e){
            Log.d("Skins",""+e.getMessage());
        }
    }

    /**
     * Counts the children under this user's skinsGot and sets underLimit from that count and
     * userStatus. Called on attach and at the start of every confirmed purchase, its result
     * arrives asynchronously.
     */
    private void purchaseCount() {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("skinify-users").child(uid).child("skinsGot");

        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ArrayList<Object> skins = new ArrayList<>();
                // Every child under skinsGot counts as one owned item, whatever its shape; the
                // list is used only for its size and the log line.
                for (DataSnapshot temp : dataSnapshot.getChildren()){
                    skins.add(temp.getValue());
                }
                // Upgraded users may own up to 10 skins, others up to 3
                if (userStatus){
                    // With userStatus true, nine owned items give underLimit true and ten give
                    // false; with userStatus false, the step from true to false is between two and
                    // three items.
                    if (skins.size() < 10){
                        underLimit = true;
                    }else {
                        underLimit = false;
                    }
                }else{
                    if (skins.size() < 3){
                        underLimit = true;
                    }else {
                        underLimit = false;
                    }
                }
                Log.d("skinscheck",underLimit+" "+skins.toString());
            }

            // A cancelled read leaves underLimit at its previous value.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    private void getUserPoints() {
    }

    public void show_All(View v){
    }
}
