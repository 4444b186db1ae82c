/*
 * Opens the tabs screen for Alex Sample, moves to the Facebook page and follows the login flow.
 * The prompt shows first, a rejected token leaves it in place, and an accepted token replaces it
 * with results. Before each press, the test sets the AccessToken property to the token it expects
 * the Graph service to refuse or accept.
 */
package com.valrifen.uh_pf.fragments;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.valrifen.uh_pf.R;
import com.valrifen.uh_pf.activities.SearchTabContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.valrifen.uh_pf.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FacebookResultsFragmentTest {

    @Test
    public void asksForLoginThenShowsPeople() throws Exception {
        SearchTabContainer activity = ProfileTabs.open("Alex Sample");
        ((ViewPager) activity.findViewById(R.id.results_pager)).setCurrentItem(2);
        TextView text = (TextView) activity.findViewById(R.id.tv_no_results_fb);
        View login = activity.findViewById(R.id.fb_authButton);
        // Page 2 is Facebook, in the tab order that SearchTabContainerTest checks. With no stored
        // token, the page shows the login button and the facebook_login text.
        waitFor(() -> login.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.facebook_login), text.getText().toString());

        // A token that the Graph service does not accept leaves the prompt.
        System.setProperty(AccessToken.STAND_IN_TOKEN, "unknown-token");
        login.performClick();
        waitFor(() -> login.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.facebook_login), text.getText().toString());

        // With an accepted token the search runs: one card shows, and the login button becomes
        // GONE.
        System.setProperty(AccessToken.STAND_IN_TOKEN, "stand-in-token-0001");
        login.performClick();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.cv_facebook);
        assertEquals(Arrays.asList("Alex Sample"), ProfileTabs.cards(list, 1));
        assertEquals(View.GONE, login.getVisibility());
        // The card opens the address that searchFacebookForPeople builds from the id, here 3001.
        assertEquals("https://www.facebook.com/3001", ProfileTabs.tap(activity, list, 0));
    }
}
