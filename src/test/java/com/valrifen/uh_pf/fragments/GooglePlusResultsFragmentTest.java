package com.valrifen.uh_pf.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.valrifen.uh_pf.R;
import com.valrifen.uh_pf.activities.SearchTabContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.valrifen.uh_pf.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusResultsFragmentTest {

    @Test
    public void showsUniversityMatchesFirstWithoutRepeats() throws Exception {
        SearchTabContainer activity = ProfileTabs.open("Alex Rivera");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.cv_gPlus);

        assertEquals(Arrays.asList("Alex Rivera", "Alex Rivera"), ProfileTabs.cards(list, 2));
        NetworkImageView photo = (NetworkImageView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.iv_gplus_photo_card);
        waitFor(() -> photo.getDrawable() != null);
        assertEquals("https://plus.google.com/113000000000000000002", ProfileTabs.tap(activity, list, 0));
        assertEquals("https://plus.google.com/113000000000000000003", ProfileTabs.tap(activity, list, 1));
    }

    @Test
    public void showsNoResultsText() throws Exception {
        SearchTabContainer activity = ProfileTabs.open("Omar Haddad");
        waitFor(() -> activity.findViewById(R.id.tv_no_results_gp).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pb_searching_gp).getVisibility());
    }
}
