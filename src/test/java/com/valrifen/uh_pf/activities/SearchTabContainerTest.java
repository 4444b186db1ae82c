/*
 * Builds SearchTabContainer from an intent carrying full_name and checks its pager. The pager must
 * have exactly three pages, titled Google+, Twitter and Facebook in that order, and each page's
 * fragment arguments must carry the same name.
 */
package com.valrifen.uh_pf.activities;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.valrifen.uh_pf.R;
import com.valrifen.uh_pf.adapters.SearchTabContainerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchTabContainerTest {

    @Test
    public void showsThreeProfileTabsForTheName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTabContainer.class)
                .putExtra("full_name", "Alex Sample");
        // create alone is enough, because the pager and its adapter exist once the activity is
        // created.
        SearchTabContainer activity = Robolectric.buildActivity(SearchTabContainer.class, intent).create().get();

        PagerAdapter adapter = ((ViewPager) activity.findViewById(R.id.results_pager)).getAdapter();
        assertEquals(3, adapter.getCount());
        String[] titles = { "Google+", "Twitter", "Facebook" };
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], adapter.getPageTitle(i));
            // getItem is called through the concrete adapter type, because PagerAdapter has no
            // such method.
            assertEquals("Alex Sample", ((SearchTabContainerAdapter) adapter).getItem(i).getArguments().getString("full_name"));
        }
    }
}
