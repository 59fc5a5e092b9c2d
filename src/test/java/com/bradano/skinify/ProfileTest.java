/*
 * Opens the Profile page, at pager index 3, for a user seeded in Firebase. The user has scope 2,
 * 120 points, string counters, three earnings and two skins. The tests check the page's labels,
 * owned-skin rows, pull-to-refresh, the invitation dialog, links and the local counter cache. The
 * @Before method writes the whole record before Host.open, so the page finds the data when it
 * starts. The TestName rule gives each test its own user name, which also fixes the expected
 * username and email. A few tests reseed a user or an account and reopen the page.
 */
package com.bradano.skinify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.firebase.database.DatabaseReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** The Profile page of a VIP who owns two skins and has three earnings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public TestName test = new TestName();
    private String uid;
    private DatabaseReference user;
    /**
     * Tests that reopen the page reassign this field, so text and visibility read whichever
     * Profile was opened last.
     */
    private Profile profile;

    @Before
    public void openProfile() {
        uid = Host.signIn(test.getMethodName());
        user = Host.user(uid, 2, 120);
        // These counters are stored as strings, unlike points, and are expected back on screen
        // unchanged.
        user.child("invited").setValue("3");
        user.child("totalEarned").setValue("450");
        // Earning i is worth 40 - 10 * i, so entries 1, 2 and 3 hold 30, 20 and 10. They are
        // expected as +30, +20 and +10 in tran_1 to tran_3.
        for (int i = 1; i <= 3; i++) {
            Map<String, Object> earning = new HashMap<>();
            earning.put("date", "0" + i + "-12-2026");
            earning.put("earningType", "WatchedAds");
            earning.put("pointsEarned", String.valueOf(40 - 10 * i));
            user.child("earnings/previousEarnings/" + i).setValue(earning);
        }
        // AWM Dragon is pushed first and so gets the older push key. The rows are expected newest
        // first, which puts M4 Howl in row one.
        addSkin("AWM Dragon");
        addSkin("M4 Howl");
        profile = Host.open(3, Profile.class);
    }

    private void addSkin(String name) {
        Map<String, Object> skin = new HashMap<>();
        skin.put("skinName", name);
        skin.put("imageURL", "https://example.com/" + name.replace(' ', '_') + ".png");
        skin.put("points", 100);
        user.child("skinsGot").push().setValue(skin);
    }

    private String text(int id) {
        return ((TextView) profile.getView().findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return profile.getView().findViewById(id).getVisibility();
    }

    @Test
    public void showsTheAccountCountersLastEarningsAndVipBadge() {
        assertEquals(test.getMethodName(), text(R.id.g_username));
        assertEquals(test.getMethodName() + "@example.com", text(R.id.g_email));
        assertEquals("120", text(R.id.v_points));
        assertEquals("3", text(R.id.v_invitations));
        assertEquals("450", text(R.id.v_totalearnings));
        assertEquals("+30", text(R.id.tran_1));
        assertEquals("+20", text(R.id.tran_2));
        assertEquals("+10", text(R.id.tran_3));
        assertEquals(View.VISIBLE, visibility(R.id.vip));
    }

    @Test
    public void aVipWithTwoSkinsSeesExactlyRowsOneAndTwo() {
        // There are ten row views. With two skins, only the first two may be VISIBLE, and the rest
        // must be GONE rather than INVISIBLE.
        int[] rows = {R.id.purchased1, R.id.purchased2, R.id.purchased3, R.id.purchased4, R.id.purchased5,
                R.id.purchased6, R.id.purchased7, R.id.purchased8, R.id.purchased9, R.id.purchased10};
        for (int i = 0; i < rows.length; i++) {
            assertEquals("row " + (i + 1), i < 2 ? View.VISIBLE : View.GONE, visibility(rows[i]));
        }
        assertEquals("M4 Howl", text(R.id.firstPurchaseName));
        assertEquals("AWM Dragon", text(R.id.secondPurchaseName));
    }

    @Test
    public void thePreviewShowsASkinTheUserOwns() {
        // The preview is expected to show the older skin, while the purchase rows start from the
        // newest.
        assertEquals("AWM Dragon", text(R.id.skin1name));
    }

    @Test
    public void pullToRefreshShowsASkinBoughtMeanwhile() throws Exception {
        // This skin is written after the page has loaded, so only the refresh is expected to bring
        // it onto the page.
        addSkin("AK Fire");
        SwipeRefreshLayout swipe = profile.getView().findViewById(R.id.profile_swipe);
        swipe.setRefreshing(true);
        // SwipeRefreshLayout offers no public getter for its listener. Reflection reads the
        // private mListener field and calls onRefresh, as a swipe gesture would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Host.idle();

        // There are now three skins. AK Fire is the newest and takes row one, which moves AWM
        // Dragon down to row three.
        assertEquals(View.VISIBLE, visibility(R.id.purchased3));
        assertEquals("AK Fire", text(R.id.firstPurchaseName));
        assertEquals("AWM Dragon", text(R.id.thirdPurchaseName));
        assertEquals(false, swipe.isRefreshing());

        // A fourth skin is written and only the looper is run. After that, the static
        // Profile.skinKeys is expected to hold one entry, not one per skin.
        addSkin("P90 Asiimov");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Profile.skinKeys.size());
    }

    @Test
    public void moreThanTenSkinsFillTheTenRows() {
        // Reseeds a separate user after @Before has already opened the first Profile. signIn
        // empties the database first.
        uid = Host.signIn("collector");
        user = Host.user(uid, 2, 0);
        // Eleven skins for ten rows: the newest, Skin 11, fills row one and row ten holds Skin 2.
        // The oldest, Skin 1, gets no row.
        for (int i = 1; i <= 11; i++) {
            addSkin("Skin " + i);
        }
        profile = Host.open(3, Profile.class);

        assertEquals(View.VISIBLE, visibility(R.id.purchased10));
        assertEquals("Skin 11", text(R.id.firstPurchaseName));
        assertEquals("Skin 2", text(R.id.tenPurchaseName));
    }

    @Test
    public void leavingBeforeTheSkinsAnswerIsHarmless() {
        addSkin("AK Fire");
        // Built by hand instead of with Host.open, so the activity can be torn down after one
        // plain looper run. That is before the delayed work that Host.idle would drain.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.viewPager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();

        // Destroying the activity first and idling afterwards delivers any pending database answer
        // to a page that is gone. The test passes if nothing throws.
        main.pause().stop().destroy();
        Host.idle();
    }

    @Test
    public void anAccountWithoutPhotoAndARecordWithoutPointsStillShowTheProfile() {
        // Replaces the stored Google account with one that has no photo URI. The @Before record
        // still holds invited as 3.
        zbn.zbc(Host.context()).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.zaa("plain-id", "plain-token",
                "plain@example.com", "Plain", "Plain", "Tester", null, 3600L, "plain-obfuscated", new HashSet<>()));
        // Without a points field, the page is still expected to fill the other counters, checked
        // through v_invitations.
        user.child("points").removeValue();
        profile = Host.open(3, Profile.class);

        assertEquals("Plain", text(R.id.g_username));
        assertEquals("3", text(R.id.v_invitations));
    }

    @Test
    public void theInvitationCodeIsTheUidAndIsCopiedAndShared() {
        profile.getView().findViewById(R.id.l_invited).performClick();
        ShadowDialog dialog = shadowOf(ShadowDialog.getLatestDialog());
        assertEquals(uid, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.icode)).getText().toString());

        ShadowDialog.getLatestDialog().findViewById(R.id.copy_icode).performClick();
        ClipboardManager clipboard = (ClipboardManager) profile.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(uid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ShadowDialog.getLatestDialog().findViewById(R.id.share_icode).performClick();
        Intent share = shadowOf(profile.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(uid));
    }

    @Test
    public void linksOpenFacebookPurchasePointsAndTheEarnPage() {
        View fblike = profile.getView().findViewById(R.id.fb_likepage);
        fblike.performClick();
        // Without the Facebook app installed, the link opens the page URL directly.
        assertEquals(Profile.FACEBOOK_URL, shadowOf(profile.getActivity()).getNextStartedActivity().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 4000000;
        shadowOf(profile.getContext().getPackageManager()).installPackage(facebook);
        fblike.performClick();
        assertEquals("fb://facewebmodal/f?href=" + Profile.FACEBOOK_URL,
                shadowOf(profile.getActivity()).getNextStartedActivity().getDataString());

        profile.getView().findViewById(R.id.getPoints).performClick();
        assertEquals(PurchasePoints.class.getName(),
                shadowOf(profile.getActivity()).getNextStartedActivity().getComponent().getClassName());

        profile.getView().findViewById(R.id.points).performClick();
        // Tapping the points counter is expected to turn the pager to index 2.
        assertEquals(2, ((ViewPager) profile.getActivity().findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void theLocalCacheKeepsTheCounters() {
        // Stores the counters and reads them back through the page's own cache methods. v_points
        // is blanked in between, so the read must refill it.
        profile.storeinvitations("7");
        profile.storepoints("800");
        profile.storetotalearnings("900");
        ((TextView) profile.getView().findViewById(R.id.v_points)).setText("");
        profile.retriveinvitations();
        profile.retrivepoints();
        profile.retrivetotalearnings();

        assertEquals("7", text(R.id.v_invitations));
        assertEquals("800", text(R.id.v_points));
        assertEquals("900", text(R.id.v_totalearnings));
    }
}
