/*
 * Checks two helpers from the session utils library under Robolectric. The first expects
 * CustomAdapter to count one row per WordList and to inflate rows that carry the itemName view.
 * The second expects setFrescoImage to put the given URL into a drawee view's controller. Each
 * test first calls Host.signIn, which also initializes Fresco and registers the Picasso provider.
 */
package com.bradano.skinify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.bradano.session.utils.CustomAdapter;
import com.bradano.session.utils.HelpingMethods;
import com.bradano.session.utils.WordList;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The library helpers in com.bradano.session.utils. */
@RunWith(RobolectricTestRunner.class)
public class LibraryHelpersTest {

    @Test
    public void customAdapterGivesARowFromTheRowLayoutPerWordList() {
        Host.signIn("reader");
        ArrayList<WordList> words = new ArrayList<>(Arrays.asList(new WordList(), new WordList()));
        CustomAdapter adapter = new CustomAdapter(Host.context(), R.layout.list_item, words);

        assertEquals(2, adapter.getCount());
        // Position 1 is the last of the two rows. A null convertView makes the adapter build a
        // fresh row, and the FrameLayout only serves as its parent.
        View row = adapter.getView(1, null, new FrameLayout(Host.context()));
        assertNotNull(row.findViewById(R.id.itemName));
    }

    @Test
    public void setFrescoImageShowsTheUrlInTheView() {
        Host.signIn("viewer");
        SimpleDraweeView view = new SimpleDraweeView(Host.context());
        HelpingMethods.setFrescoImage(view, "https://example.com/skin.png");

        // The controller's string form is also the failure message, so a failing run shows what
        // the controller holds instead of the URL.
        assertTrue(String.valueOf(view.getController()), String.valueOf(view.getController()).contains("https://example.com/skin.png"));
    }
}
