/*
 * Drives LoginActivity under Robolectric along three paths: a fresh Google sign-in whose result is
 * fed back by hand, a user who is already signed in, and a cancelled sign-in. The fresh path then
 * checks the new user record and the saved session email. It also checks the five-page pager of
 * the MainActivity that LoginActivity starts.
 */
package com.bradano.skinify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.bradano.session.SessionManager;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: LoginActivity through Google and Firebase sign-in to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void signInCreatesTheUserAndOpensTheFivePages() {
        // Host.signIn is called for its setup and its emptied database. Signing out of Firebase
        // afterwards makes LoginActivity wait for the button instead of moving on.
        Host.signIn("someone");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.sign_in_button).performClick();
        // The click starts the Google sign-in activity for a result. Its intent is passed back to
        // receiveResult so the answer reaches the matching request.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // The answer carries the newcomer account and a success status in the extras that the
        // sign-in result is read from.
        Intent answer = new Intent()
                .putExtra("googleSignInAccount", Host.account("newcomer"))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, answer);
        // Idling runs the work that follows the result before the checks below.
        Host.idle();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DataSnapshot user = Host.read("skinify-users/" + uid);
        // A brand-new record is expected to hold scope 1 and 0 points.
        assertEquals(Integer.valueOf(1), user.child("scope").getValue(Integer.class));
        assertEquals(Integer.valueOf(0), user.child("points").getValue(Integer.class));
        assertEquals("newcomer@example.com", new SessionManager(login).getKeyLoginEmail());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Page titles are zero-based, so index 2 is the third of the five pages.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Earn", pager.getAdapter().getPageTitle(2));
    }

    @Test
    public void aSignedInUserGoesStraightToMain() {
        // A stored account plus an existing record is enough for LoginActivity to start
        // MainActivity straight from setup, with no click.
        String uid = Host.signIn("regular");
        Host.user(uid, 1, 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedSignInSaysSoAndStays() {
        Host.signIn("someone");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.sign_in_button).performClick();
        // A cancelled result with no data is the failed Google sign-in case.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Host.idle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Google sign in failed"));
        assertFalse(login.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
