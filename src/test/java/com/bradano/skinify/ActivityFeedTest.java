/*
 * Tests ActivityFeed against users seeded in the test database through the Host helpers. One test
 * seeds five users whose points and weekly totals rank in opposite orders. It checks the names and
 * numbers in both top lists, the photo URL given to Glide for each slot, and the ad banner. The
 * other test destroys the activity before the reads answer and checks that the fragment has no
 * view left.
 */
package com.bradano.skinify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The leaderboards page. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedTest {

    /**
     * Host.user seeds the user with scope 1 and the given points; a photo URL built from the uid
     * lets each image check tell the users apart.
     */
    private static void seed(String uid, int points, int earnedInWeek) {
        DatabaseReference user = Host.user(uid, 1, points);
        user.child("earnedInWeek").setValue(earnedInWeek);
        user.child("userPhoto").setValue("https://example.com/" + uid + ".png");
    }

    private static String text(ActivityFeed feed, int id) {
        return ((TextView) feed.getView().findViewById(id)).getText().toString();
    }

    /** The URL that Glide was asked to load into view. */
    private static Object glideLoad(ActivityFeed feed, int id) throws Exception {
        // Glide stores its request in this tag on the target view; reflection then reads the
        // request's private model field, which holds what was passed to load.
        ImageView view = feed.getView().findViewById(id);
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void showsTopUsersByPointsAndByWeekWithPhotosAndABanner() throws Exception {
        String uid = Host.signIn("feedViewer");
        String[] users = {"ann", "bob", "cid", "dan", "eve"};
        // Points fall from ann (70) to eve (5) while weekly totals rise from 1 to 50. So ann is
        // first by points and fifth by week, and eve is first by week.
        int[] points = {70, 40, 25, 10, 5};
        int[] week = {1, 2, 3, 4, 50};
        for (int i = 0; i < users.length; i++) {
            seed(users[i], points[i], week[i]);
        }
        // The viewer is seeded with 0 points, below all five others, so the points ranking is ann,
        // bob, cid, dan, eve.
        Host.user(uid, 1, 0);

        ActivityFeed feed = Host.open(1, ActivityFeed.class);

        assertEquals("ann", text(feed, R.id.firstName));
        assertEquals("70", text(feed, R.id.firstPoints));
        assertEquals("dan", text(feed, R.id.fourthName));
        assertEquals("10", text(feed, R.id.fourthPoints));
        assertEquals("eve", text(feed, R.id.weekfirst));
        assertEquals("50", text(feed, R.id.weekfirstpoints));
        assertEquals("ann", text(feed, R.id.weekfifth));
        assertEquals("https://example.com/ann.png", glideLoad(feed, R.id.today1));
        assertEquals("https://example.com/dan.png", glideLoad(feed, R.id.today4));
        assertEquals("https://example.com/eve.png", glideLoad(feed, R.id.week1usr));
        assertEquals("https://example.com/ann.png", glideLoad(feed, R.id.week5usr));
        ViewGroup banner = feed.getView().findViewById(R.id.bannerContainerfeed);
        // The page must have put an IronSource banner view as the first child of its banner
        // container.
        assertTrue(banner.getChildAt(0) instanceof IronSourceBannerLayout);
    }

    @Test
    public void leavingBeforeTheReadsAnswerIsHarmless() {
        String uid = Host.signIn("hastyViewer");
        for (String user : new String[] {"ann", "bob", "cid", "dan", "eve"}) {
            seed(user, 10, 10);
        }
        Host.user(uid, 1, 0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Takes the fragment manager's second fragment and casts it to ActivityFeed; the cast
        // fails if position 1 holds any other page.
        ActivityFeed feed = (ActivityFeed) main.get().getSupportFragmentManager().getFragments().get(1);

        // The activity is destroyed before idling, so the pending database reads answer only after
        // the view is gone. The test passes if those late answers throw nothing.
        main.pause().stop().destroy();
        Host.idle();

        assertNull(feed.getView());
    }
}
