/*
 * Routes each launch either straight to MainActivity, when Firebase already has a current user, or
 * through Google sign-in first. The button opens Google's sign-in screen, and its answer comes
 * back in onActivityResult. The account's ID token is then exchanged for a Firebase credential.
 * Once Firebase accepts it, the session is saved, and one read of the user's node decides whether
 * newUser's record must be written before openMain runs. Every failure path shows a toast and
 * leaves the user on this screen.
 */
package com.bradano.skinify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bradano.session.SessionManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher. Signs in with Google, then into Firebase with the Google ID token, creates the
 * user's record under skinify-users on the first sign-in, stores the session and opens
 * MainActivity. A user already signed in to Firebase goes straight to MainActivity.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Request code that links the sign-in screen's answer in onActivityResult to the launch in the
     * button handler; any other request code is ignored there.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuth = FirebaseAuth.getInstance();
        // An existing Firebase user skips the layout and the Google client setup. The return is
        // needed because finish() inside openMain does not stop the rest of onCreate from running.
        if (mAuth.getCurrentUser() != null) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);

        // requestIdToken asks Google for the ID token that firebaseAuthWithGoogle turns into a
        // Firebase credential and that the session stores.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            try {
                // getResult(ApiException.class) rethrows a failed or cancelled sign-in as
                // ApiException, and the toast shows its status code.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Toast.makeText(this, "Google sign in failed: " + e.getStatusCode(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void firebaseAuthWithGoogle(final GoogleSignInAccount account) {
        // Only the Google ID token is passed; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (!task.isSuccessful()) {
                    Toast.makeText(LoginActivity.this, "Authentication failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sign-in has succeeded here, so getCurrentUser is the user just signed in. Its
                // uid keys both the stored session and the database node.
                final String uid = mAuth.getCurrentUser().getUid();
                // The session is saved before the database read, so it stays in place even when
                // that read is cancelled.
                new SessionManager(LoginActivity.this).createLoginSession(account.getEmail(), uid, account.getIdToken());
                final DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("skinify-users").child(uid);
                // A single-value read checks once whether the node exists and then detaches,
                // rather than keeping a listener attached.
                userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Only a missing node gets the default record, so a returning user's
                        // points and scope are not overwritten. The write is not awaited before
                        // openMain.
                        if (!snapshot.exists()) {
                            userRef.setValue(newUser(account.getDisplayName()));
                        }
                        openMain();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // On a cancelled read, the Firebase sign-in and the saved session remain,
                        // but MainActivity is not opened.
                        Toast.makeText(LoginActivity.this, "Authentication failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /** The first record of a user, with every field that the screens read. */
    static Map<String, Object> newUser(String fullName) {
        // earnings is a nested map, so the record gets a child node earnings/noOfEarnings that
        // holds the text "none".
        Map<String, Object> earnings = new HashMap<>();
        earnings.put("noOfEarnings", "none");
        Map<String, Object> user = new HashMap<>();
        user.put("fullName", fullName);
        user.put("points", 0);
        user.put("earnedInWeek", 0);
        // Scope starts at 1; Subscription's VIP purchase raises it to 2, the value the Earn page's
        // daily reward checks for.
        user.put("scope", 1);
        user.put("invited", "none");
        user.put("totalEarned", "none");
        user.put("tradeURL", "none");
        user.put("earnings", earnings);
        return user;
    }

    /**
     * Finishing removes the login screen from the back stack, so Back from MainActivity does not
     * return here.
     */
    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
