/*
 * Tests the Earn page, opened at ViewPager position 2, for a newly signed-in user seeded with a
 * given scope and 0 points. The daily reward is claimed by clicking its card, and each result is
 * read back from the latest toast and the user's points node. Ad credits come from the AdNetwork
 * test hooks, and Host.idle lets the database callbacks finish before anything is checked.
 */
package com.bradano.skinify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.DataSnapshot;
import com.ironsource.mediationsdk.AdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The Earn page: the daily reward, ad credits and the YouTube dialog. */
@RunWith(RobolectricTestRunner.class)
public class EarnTest {
    private String uid;

    /**
     * Keeps the uid in a field so points() reads the same user the page was opened for.
     */
    private Earn earn(String name, int scope) {
        uid = Host.signIn(name);
        Host.user(uid, scope, 0);
        return Host.open(2, Earn.class);
    }

    private int points() {
        // Unboxes the stored Integer into an int, so a missing points node would make this throw.
        return Host.read("skinify-users/" + uid + "/points").getValue(Integer.class);
    }

    private void claimDailyReward(Earn earn) {
        earn.getView().findViewById(R.id.card5).performClick();
        // Idling lets the reads and writes the click started finish before the toast and points
        // are checked.
        Host.idle();
    }

    @Test
    public void aVipGetsTheDailyRewardOnceADay() {
        Earn earn = earn("dailyVip", 2);
        claimDailyReward(earn);
        assertEquals("You Have Successfully Received Reward of 10", ShadowToast.getTextOfLatestToast());
        // 0 + 10 = 10.
        assertEquals(10, points());

        claimDailyReward(earn);
        assertEquals("You Have Already Claimed Today's Reward", ShadowToast.getTextOfLatestToast());
        assertEquals(10, points());

        // The app's data is cleared, as on a reinstall: the claim is still on record.
        earn.getActivity().getSharedPreferences("reward", Context.MODE_PRIVATE).edit().clear().commit();
        // Points must stay at 10: the third claim is refused even though the local "reward"
        // preferences no longer hold the claim.
        claimDailyReward(earn);
        assertEquals("You Have Already Claimed Today's Reward", ShadowToast.getTextOfLatestToast());
        assertEquals(10, points());
    }

    @Test
    public void theDailyRewardIsRefusedToAUserWhoIsNoVip() {
        claimDailyReward(earn("dailyUser", 1));

        assertEquals("Daily Reward is only available for VIP Users", ShadowToast.getTextOfLatestToast());
        // A scope-1 user gets nothing, so points stay at the seeded 0.
        assertEquals(0, points());
    }

    @Test
    public void videoAndOfferWallCreditsAddPointsAndShiftTheLastEarnings() {
        earn("earner", 1);
        AdNetwork.rewardVideo(5);
        // Idling after each credit lets it finish before the next starts, which fixes the order
        // checked in previousEarnings.
        Host.idle();
        AdNetwork.creditOfferWall(7);
        Host.idle();
        AdNetwork.creditOfferWall(9);
        Host.idle();

        // 5 + 7 + 9 = 21.
        assertEquals(21, points());
        DataSnapshot earnings = Host.read("skinify-users/" + uid + "/earnings");
        // noOfEarnings counts the three credits and is stored as a string.
        assertEquals("3", earnings.child("noOfEarnings").getValue(String.class));
        assertEquals("9", earnings.child("lastEarningPoints").getValue(String.class));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()),
                earnings.child("lastEarningDate").getValue(String.class));
        // previousEarnings is numbered newest first. Slot 1 holds the last credit (9, OfferWall),
        // and slot 3 the first (5, WatchedAds).
        assertEquals("9", earnings.child("previousEarnings/1/pointsEarned").getValue(String.class));
        assertEquals("OfferWall", earnings.child("previousEarnings/1/earningType").getValue(String.class));
        assertEquals("7", earnings.child("previousEarnings/2/pointsEarned").getValue(String.class));
        assertEquals("5", earnings.child("previousEarnings/3/pointsEarned").getValue(String.class));
        assertEquals("WatchedAds", earnings.child("previousEarnings/3/earningType").getValue(String.class));
    }

    @Test
    public void twoCreditsArrivingTogetherAreBothAdded() {
        earn("quickEarner", 1);
        AdNetwork.rewardVideo(5);
        // Both credits arrive before any idling, so both may read the same starting total; 12 = 5
        // + 7 shows that neither overwrote the other.
        AdNetwork.creditOfferWall(7);
        Host.idle();

        assertEquals(12, points());
    }

    @Test
    public void theYoutubeDialogOpensTheChannelInTheYoutubeApp() {
        Earn earn = earn("viewer", 1);
        earn.getView().findViewById(R.id.cardYoutube).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.youtubeSubscription).performClick();

        Intent intent = shadowOf(earn.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Without an activity check in force, the first intent, aimed at the YouTube app package,
        // is the one recorded.
        assertEquals("com.google.android.youtube", intent.getPackage());
        assertEquals("https://www.youtube.com/channel/UC0000000000000000000000", intent.getDataString());
    }
}
