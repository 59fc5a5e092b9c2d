/*
 * Opens the Settings page, at pager index 4, for a freshly signed-in user of a given scope. The
 * tests cover sign-out, the two trade URL dialogs, the VIP dialog and the banner slot. tradeURL
 * reads the saved value back from Firebase for the uid kept by the most recent settings call. The
 * banner test treats scope 1 as an ordinary user and scope 2 as a VIP.
 */
package com.bradano.skinify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Settings page: sign out, the trade URL, VIP information and the banner. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private String uid;

    /**
     * Each call signs in afresh, which empties the database, so one test may call it twice for two
     * users.
     */
    private Settings settings(String name, int scope) {
        uid = Host.signIn(name);
        Host.user(uid, scope, 0);
        return Host.open(4, Settings.class);
    }

    private String tradeURL() {
        return Host.read("skinify-users/" + uid + "/tradeURL").getValue(String.class);
    }

    @Test
    public void signOutLeavesGoogleAndFirebaseAndOpensLogin() {
        Settings settings = settings("leaver", 1);
        settings.getView().findViewById(R.id.signout).performClick();

        // A plain looper run executes the sign-out work posted so far, without the ten seconds of
        // delayed posts that Host.idle would also run.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNull(GoogleSignIn.getLastSignedInAccount(settings.getContext()));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // Back from the login screen leads out of the app, not to pages that need a user.
        assertTrue(settings.getActivity().isFinishing());
    }

    @Test
    public void theTradeUrlIsSavedCachedAndLabelled() {
        Settings settings = settings("trader", 1);
        settings.getView().findViewById(R.id.img2_trade).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.tv_tradeurl)).setText("https://steamcommunity.com/tradeoffer/new/?partner=1");
        dialog.findViewById(R.id.apply).performClick();
        Host.idle();

        assertEquals("https://steamcommunity.com/tradeoffer/new/?partner=1", tradeURL());
        // The URL is saved in two places: in the database, and in the Data shared preferences
        // under tradeURL.
        assertEquals("https://steamcommunity.com/tradeoffer/new/?partner=1",
                settings.getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE).getString("tradeURL", null));
        // Once a URL is saved, the label changes to the update prompt.
        assertEquals("Click to update tradeURL",
                ((TextView) settings.getView().findViewById(R.id.TradeURL)).getText().toString());
    }

    @Test
    public void anEmptyTradeUrlShowsAnErrorAndSavesNothing() {
        Settings settings = settings("carelessTrader", 1);
        settings.getView().findViewById(R.id.img2_trade).performClick();
        Dialog tradeDialog = ShadowDialog.getLatestDialog();
        // Pressing apply with the field left untouched counts as an empty URL.
        tradeDialog.findViewById(R.id.apply).performClick();
        Host.idle();
        assertEquals("Trade url is not correct!",
                ((TextView) tradeDialog.findViewById(R.id.tv_tradeurl)).getError().toString());
        // The record still holds none, the value it started with, so nothing was written.
        assertEquals("none", tradeURL());

        // The second trade dialog is an AlertDialog whose view is the EditText itself.
        settings.tradeurldialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();

        assertEquals("Trade url is not correct!", input.getError().toString());
        // An error must keep this dialog open, so the user can correct the input.
        assertTrue(dialog.isShowing());
        assertEquals("none", tradeURL());
    }

    @Test
    public void vipInformationLeadsToTheSubscription() {
        Settings settings = settings("curious", 1);
        settings.getView().findViewById(R.id.subscr).performClick();
        // Confirming in the VIP information dialog is what starts Subscription.
        ShadowDialog.getLatestDialog().findViewById(R.id.vipokay).performClick();

        assertEquals(Subscription.class.getName(),
                shadowOf(settings.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBannerShowsForAUserAndNotForAVip() {
        ViewGroup banner = settings("adWatcher", 1).getView().findViewById(R.id.bannerContainer);
        // For scope 1, the first child of the container is an IronSource banner.
        assertTrue(banner.getChildAt(0) instanceof IronSourceBannerLayout);

        // A scope-2 user gets an empty banner container, both on Settings and on the ActivityFeed
        // page at index 1.
        assertEquals(0, ((ViewGroup) settings("vipReader", 2).getView().findViewById(R.id.bannerContainer)).getChildCount());
        ActivityFeed feed = Host.open(1, ActivityFeed.class);
        assertEquals(0, ((ViewGroup) feed.getView().findViewById(R.id.bannerContainerfeed)).getChildCount());
    }
}
