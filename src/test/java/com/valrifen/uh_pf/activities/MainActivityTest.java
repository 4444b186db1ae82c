/*
 * Checks MainActivity's search rules by typing into the name field, pressing the search card and
 * reading which activity, if any, was started next. A refused search starts nothing and leaves a
 * toast, whose text is compared with the expected string resource.
 */
package com.valrifen.uh_pf.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.valrifen.uh_pf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns null when the press started no activity.
     */
    private Intent search(MainActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_searchName)).setText(text);
        activity.findViewById(R.id.card_search).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void searchOpensDirectoryResultsOrExplains() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertNull(search(activity, "  "));
        assertEquals(activity.getString(R.string.empty_text_search), ShadowToast.getTextOfLatestToast());
        // More than one word is refused, so a full name cannot be searched from this screen.
        assertNull(search(activity, "Alex Sample"));
        assertEquals(activity.getString(R.string.more_than_one_word_search), ShadowToast.getTextOfLatestToast());

        // The entry is trimmed and re-cased before it is passed on: " aLEX " arrives as Alex.
        Intent intent = search(activity, " aLEX ");
        assertEquals(UH_results.class.getName(), intent.getComponent().getClassName());
        assertEquals("Alex", intent.getStringExtra("search_name"));

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, isNetworkAvailable returns false, so even a valid name is
        // refused.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertNull(search(activity, "Alex"));
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }
}
