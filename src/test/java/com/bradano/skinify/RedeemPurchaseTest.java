/*
 * Starts RedeemPurchase with the extras of one owned item and a saved login session. Each redeem
 * presses the redeem button and then confirms in the dialog. One test runs BackendServer on port
 * 8080 and expects the first request to be accepted and the second refused for the cooldown. The
 * other runs no server and expects the connection-problem toast.
 */
package com.bradano.skinify;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.bradano.session.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** RedeemPurchase, started with an owned item's extras, asks the backend to redeem it. */
@RunWith(RobolectricTestRunner.class)
public class RedeemPurchaseTest {
    private RedeemPurchase redeem;

    @Before
    public void start() {
        String uid = Host.signIn("redeemer");
        // A login session is saved alongside the Firebase sign-in, because the activity is started
        // directly and not through LoginActivity.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("redeemer@example.com", uid, "redeemer-token");
        Intent item = new Intent(RuntimeEnvironment.getApplication(), RedeemPurchase.class)
                .putExtra("product_name", "AWM Dragon")
                .putExtra("product_price", "300")
                .putExtra("product_image", "https://example.com/awm.png")
                .putExtra("inventory_id", "inv-1")
                .putExtra("product_description", "A sniper rifle skin")
                .putExtra("purchase_date", "2026-12-01T10:00:00Z")
                .putExtra("product_id", "17");
        redeem = Robolectric.buildActivity(RedeemPurchase.class, item).setup().get();
    }

    private String redeemNow() throws InterruptedException {
        // Resetting first makes awaitToast wait for the toast of this click, not an earlier one.
        ShadowToast.reset();
        redeem.findViewById(R.id.product_redeem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.redeemNowButton).performClick();
        // The answer arrives on another thread. awaitToast polls up to 200 times at 50 ms each,
        // about ten seconds, and runs the main looper between polls.
        return Host.awaitToast();
    }

    private String text(int id) {
        return ((TextView) redeem.findViewById(id)).getText().toString();
    }

    @Test
    public void aRedeemIsReceivedAndASecondOneWaitsFourteenDays() throws Exception {
        assertEquals("AWM Dragon", text(R.id.ProductName1));
        assertEquals("300", text(R.id.Product_price1));
        assertEquals("A sniper rifle skin", text(R.id.product_des));
        // The purchase date extra is expected to be cut to its part before the T.
        assertEquals("2026-12-01", text(R.id.purchase_date1));

        BackendServer backend = new BackendServer(8080);
        backend.start();
        try {
            assertEquals("Your Redeem Request Has Been Received, You will receive your items within next 14 days", redeemNow());
            assertEquals("14 Days of Cooldown is not passed Yet", redeemNow());
        } finally {
            // Stopping the server in finally frees port 8080 even when an assertion fails.
            backend.stop();
        }
    }

    @Test
    public void withoutTheBackendTheConnectionProblemIsShown() throws Exception {
        assertEquals("Connection Problem, Try Again Later", redeemNow());
    }
}
