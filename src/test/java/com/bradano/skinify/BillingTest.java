/*
 * Presses buy on each billing screen under Robolectric, where Play Billing reports the service
 * unavailable. It checks both the exact error toast and that the field the purchase would change
 * keeps its seeded value.
 */
package com.bradano.skinify;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Subscription and PurchasePoints on Play Billing, which answers unavailable on this device. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The text show builds for response code 3: the code, then the library's debug message.
     */
    private static final String UNAVAILABLE = "Billing error 3: Billing service unavailable on device.";

    private static String buy(Class<? extends Activity> screen) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(R.id.buy).performClick();
        // Waits for the toast because the billing answer arrives in a callback after performClick
        // has returned.
        return Host.awaitToast();
    }

    @Test
    public void theSubscriptionShowsTheAnswerAndGrantsNoVip() throws Exception {
        String uid = Host.signIn("wouldBeVip");
        Host.user(uid, 1, 0);

        assertEquals(UNAVAILABLE, buy(Subscription.class));
        // Scope stays at the seeded 1 because grant never runs.
        assertEquals(Integer.valueOf(1), Host.read("skinify-users/" + uid + "/scope").getValue(Integer.class));
    }

    @Test
    public void thePointsPackShowsTheAnswerAndAddsNoPoints() throws Exception {
        String uid = Host.signIn("wouldBeRich");
        Host.user(uid, 1, 0);

        assertEquals(UNAVAILABLE, buy(PurchasePoints.class));
        // Points stay at the seeded 0 because the pack is never consumed.
        assertEquals(Integer.valueOf(0), Host.read("skinify-users/" + uid + "/points").getValue(Integer.class));
    }
}
