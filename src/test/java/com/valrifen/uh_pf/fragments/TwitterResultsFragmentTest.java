package com.valrifen.uh_pf.fragments;

import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;

import com.valrifen.uh_pf.R;
import com.valrifen.uh_pf.activities.SearchTabContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TwitterResultsFragmentTest {

    @Test
    public void showsUsersAndOpensTheirProfile() throws Exception {
        SearchTabContainer activity = ProfileTabs.open("Maria Lopez");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.cv_twitter);

        assertEquals(Arrays.asList("Maria Lopez", "Maria Lopez"), ProfileTabs.cards(list, 2));
        assertEquals("https://twitter.com/maria_lopez", ProfileTabs.tap(activity, list, 1));

        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        // This taps position 0 rather than 1, so the screen name in the address is the first
        // card's, mlopez, not the second card's maria_lopez.
        assertEquals("twitter://user?screen_name=mlopez", ProfileTabs.tap(activity, list, 0));
    }
}
