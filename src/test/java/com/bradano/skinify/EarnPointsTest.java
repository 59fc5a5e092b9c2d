/*
 * Runs EarnPoints against a local BackendServer on port 8080, which is started before each test
 * and stopped after it. Each test has a signed-in Firebase user and a saved session, and the
 * backend credits rewards by that session's email. Rewards come from the AdNetwork test hooks, and
 * backendCredits reads the total back. Other tests cover the buy-credits card, the back control,
 * and the YouTube link when only a browser can open it.
 */
package com.bradano.skinify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bradano.session.SessionManager;
import com.ironsource.mediationsdk.AdNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/** EarnPoints, which credits ad rewards through the backend. */
@RunWith(RobolectricTestRunner.class)
public class EarnPointsTest {
    private BackendServer backend;
    private EarnPoints earnPoints;

    @Before
    public void start() throws Exception {
        backend = new BackendServer(8080);
        backend.start();
        String uid = Host.signIn("earnPoints");
        // The backend credits by this email, and backendCredits asks for the total by the same
        // email.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("earnPoints@example.com", uid, "earnPoints-token");
        earnPoints = Robolectric.buildActivity(EarnPoints.class).setup().get();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** The credits that the backend keeps for the user, asked the way the app posts a reward. */
    private static String backendCredits() throws Exception {
        // The body is form-encoded, with the brackets and the at sign percent-escaped. Posting an
        // amount of 0 returns the current total, which the expected values below rely on.
        HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:8080/api/users/getReward").openConnection();
        post.setDoOutput(true);
        try (OutputStream body = post.getOutputStream()) {
            body.write("reward%5Buser_email%5D=earnPoints%40example.com&reward%5Bamount%5D=0".getBytes(StandardCharsets.UTF_8));
        }
        return new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void aWatchedAdIsPostedAndCredited() throws Exception {
        // Simulates a rewarded video worth 5 points.
        AdNetwork.rewardVideo(5);

        assertEquals("Your Credits Are Updated", Host.awaitToast());
        // Total 5: the one reward of 5 plus the 0 this query posts.
        assertEquals("{\"status\":true,\"credits\":5}", backendCredits());
    }

    @Test
    public void anOfferWallCreditIsPostedOnlyWithASession() throws Exception {
        AdNetwork.creditOfferWall(7);
        assertEquals("Your Credits Are Updated", Host.awaitToast());

        // Clearing the Session preferences removes the stored email, so the next credit must not
        // be posted.
        earnPoints.getSharedPreferences("Session", 0).edit().clear().commit();
        ShadowToast.reset();
        AdNetwork.creditOfferWall(7);
        // There is no toast to wait for, so the test sleeps and then idles the main looper to give
        // any request time to happen.
        Thread.sleep(500);
        Host.idle();
        assertNull(ShadowToast.getLatestToast());
        // The total is 7, not 14: only the first credit, made while the session existed, reached
        // the backend.
        assertEquals("{\"status\":true,\"credits\":7}", backendCredits());
    }

    @Test
    public void buyCreditsOpensPurchasePointsAndBackLeaves() {
        earnPoints.findViewById(R.id.cardBuyCredits).performClick();
        // The buy-credits card must start PurchasePoints, checked by the class name of the next
        // started intent.
        assertEquals(PurchasePoints.class.getName(), shadowOf(earnPoints).getNextStartedActivity().getComponent().getClassName());

        ((LinearLayout) earnPoints.findViewById(R.id.cardWatchAds).getParent()).getChildAt(0).performClick();
        // The first child of the cards' parent layout acts as the back control; clicking it must
        // finish EarnPoints.
        assertTrue(earnPoints.isFinishing());
    }

    @Test
    public void withoutTheYoutubeAppTheChannelOpensInTheBrowser() {
        // checkActivities(true) makes startActivity fail for intents no registered activity can
        // handle, so an intent aimed at the missing YouTube app cannot pass.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A single stand-alone browser that handles https VIEW intents is registered, making it
        // the only handler available.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(earnPoints.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(earnPoints.getPackageManager()).addIntentFilterForActivity(browser, web);

        earnPoints.findViewById(R.id.cardSubscribeYoutube).performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.youtubeSubscription)).performClick();

        Intent intent = shadowOf(earnPoints).getNextStartedActivity();
        // The recorded intent has no package: the browser fallback, unlike the YouTube-app intent
        // in EarnTest.
        assertNull(intent.getPackage());
        assertEquals("https://www.youtube.com/channel/UC0000000000000000000000", intent.getDataString());
    }
}
