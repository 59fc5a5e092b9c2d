package com.bradano.skinify;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;


import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** What the device and the host app do around the app in a test, and the test's own data. */
final class Host {
    private Host() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A Google account as the device's account picker hands it back. */
    static GoogleSignInAccount account(String name) {
        return GoogleSignInAccount.zaa(name + "-id", name + "-token", name + "@example.com", name, name, "Tester",
                Uri.parse("https://example.com/" + name + ".png"), 3600L, name + "-obfuscated", new java.util.HashSet<>());
    }

    /** Signs name in to Google on the device and to Firebase, empties the database; answers the uid. */
    static String signIn(String name) {
        FirebaseDatabase.getInstance().getReference().removeValue();
        GoogleSignInAccount account = account(name);
        // Saved and cached as the device's sign-in hub does after a sign-in.
        zbn.zbc(context()).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null));
        SoLoader.setInTestMode();
        Fresco.initialize(context());
        Robolectric.setupContentProvider(PicassoProvider.class, "com.bradano.skinify.com.squareup.picasso");
        ShadowToast.reset();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Writes the user's record as LoginActivity first writes it, with the given scope and points. */
    static DatabaseReference user(String uid, int scope, int points) {
        Map<String, Object> user = LoginActivity.newUser(uid);
        user.put("points", points);
        user.put("scope", scope);
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("skinify-users").child(uid);
        ref.setValue(user);
        return ref;
    }

    /** Starts the app's MainActivity and turns its pager to page; answers that page's fragment. */
    static <T extends Fragment> T open(int page, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(page);
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("page " + page + " is not a " + type.getSimpleName());
    }

    /** What the database holds at path, read as the app reads it. */
    static DataSnapshot read(String path) {
        DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return result[0];
    }

    /** Runs what the app posted to the main thread, delayed posts included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Waits for a toast while a network answer comes in on another thread. */
    static String awaitToast() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
