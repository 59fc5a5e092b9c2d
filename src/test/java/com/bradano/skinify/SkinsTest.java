/*
 * Exercises the shop page at pager index 0. The tests list skins from Skins/AvailableItems, buy
 * one through its confirm dialog, and buy the three UC cards at 950, 1700 and 3400 points. A
 * purchase takes away the points, pushes a skinsGot entry and shows a Purchase Successful toast.
 * Too few points, or too many owned skins, give the REFUSED toast and leave the record unchanged.
 * A scope-1 user owning three skins is refused, while scope 2 may buy at three and is refused at
 * ten. Results are read back from the database.
 */
package com.bradano.skinify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The shop: skins from the database and the PUBG UC cards, within points and the skin limit. */
@RunWith(RobolectricTestRunner.class)
public class SkinsTest {
    /**
     * The same text covers both reasons for a refusal, so the tests tell them apart by their
     * setup, not by the message.
     */
    private static final String REFUSED = "You Dont have enough points to purchase a skin\nOR\nMax limit reached";

    /** Signs a user in with scope, points and owned skins. */
    private static void customer(String name, int scope, int points, int skins) {
        String uid = Host.signIn(name);
        DatabaseReference user = Host.user(uid, scope, points);
        for (int i = 0; i < skins; i++) {
            // Owned skins only need a skinName to count toward the limit.
            user.child("skinsGot").push().child("skinName").setValue("Owned " + i);
        }
    }

    private static Skins shop(String name, int scope, int points, int skins) {
        customer(name, scope, points, skins);
        return Host.open(0, Skins.class);
    }

    /**
     * Clicks a buy target and accepts the confirm dialog. It then idles so the database write
     * lands before anything is read back.
     */
    private static void confirm(View target) {
        target.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    private static DataSnapshot me() {
        return Host.read("skinify-users/" + com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void theShopListsTheAvailableSkinsAndATapBuysOne() {
        customer("shopper", 1, 500, 0);
        DatabaseReference items = FirebaseDatabase.getInstance().getReference("Skins/AvailableItems");
        String[][] available = {{"AWM Dragon", "Covert", "300"}, {"M4 Howl", "Classified", "200"}};
        for (String[] item : available) {
            Map<String, Object> skin = new HashMap<>();
            skin.put("itemName", item[0]);
            skin.put("grade", item[1]);
            // requiredPoints is stored as a number, and the list is expected to show it as the
            // text 200.
            skin.put("requiredPoints", Integer.parseInt(item[2]));
            // Each image URL is named after the item's price, so the bought entry's imageURL shows
            // which item was copied.
            skin.put("itemImage", "https://example.com/" + item[2] + ".png");
            items.push().setValue(skin);
        }
        Skins skins = Host.open(0, Skins.class);
        ListView list = skins.getView().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, new FrameLayout(skins.getContext()));
        assertEquals("M4 Howl", ((TextView) row.findViewById(R.id.itemName)).getText().toString());
        assertEquals("Classified", ((TextView) row.findViewById(R.id.itemGrade)).getText().toString());
        assertEquals("200", ((TextView) row.findViewById(R.id.itemPoints)).getText().toString());

        // Position 1 is M4 Howl, so 500 - 200 leaves the 300 points checked below.
        list.performItemClick(row, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();

        DataSnapshot me = me();
        assertEquals(Integer.valueOf(300), me.child("points").getValue(Integer.class));
        // No skins were owned before, so the first child of skinsGot is the one just bought.
        DataSnapshot bought = me.child("skinsGot").getChildren().iterator().next();
        assertEquals("M4 Howl", bought.child("skinName").getValue(String.class));
        assertEquals("https://example.com/200.png", bought.child("imageURL").getValue(String.class));
        assertEquals("Purchase Successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUcCardsCostTheirPoints() {
        // The points equal the sum of the three cards, 950 + 1700 + 3400 = 6050, so buying all
        // three must end at exactly 0.
        Skins skins = shop("ucBuyer", 1, 950 + 1700 + 3400, 0);
        confirm(skins.getView().findViewById(R.id.pubg1));
        confirm(skins.getView().findViewById(R.id.pubg2));
        confirm(skins.getView().findViewById(R.id.pubg3));

        DataSnapshot me = me();
        assertEquals(Integer.valueOf(0), me.child("points").getValue(Integer.class));
        assertEquals(3, me.child("skinsGot").getChildrenCount());
        // The oldest push key belongs to the first card bought, so the first child is its entry.
        assertEquals("PUBG UC 70", me.child("skinsGot").getChildren().iterator().next().child("skinName").getValue(String.class));
    }

    @Test
    public void tooFewPointsAreRefused() {
        // 1699 is one short of the second card's 1700. The purchase is refused, the points stay as
        // they were and no skinsGot node appears.
        Skins skins = shop("poorBuyer", 1, 1699, 0);
        confirm(skins.getView().findViewById(R.id.pubg2));

        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        DataSnapshot me = me();
        assertEquals(Integer.valueOf(1699), me.child("points").getValue(Integer.class));
        assertFalse(me.hasChild("skinsGot"));
    }

    @Test
    public void aUserMayOwnThreeSkinsAndAVipTen() {
        // A scope-1 user who already owns three skins is refused despite having 5000 points.
        confirm(shop("fullUser", 1, 5000, 3).getView().findViewById(R.id.pubg1));
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertEquals(3, me().child("skinsGot").getChildrenCount());

        // The same three skins are allowed for scope 2, and the count rises to four.
        confirm(shop("vipWithThree", 2, 5000, 3).getView().findViewById(R.id.pubg1));
        assertEquals("Purchase Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(4, me().child("skinsGot").getChildrenCount());

        // At ten skins even scope 2 is refused, and all 5000 points remain.
        confirm(shop("fullVip", 2, 5000, 10).getView().findViewById(R.id.pubg1));
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(5000), me().child("points").getValue(Integer.class));
    }
}
