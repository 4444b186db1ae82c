/*
 * Checks the Google+ tab of the tabs screen: two results that share a name, with their photos and
 * links, the no-results state, and a pull-to-refresh. The refresh test swaps in its own HTTP
 * server. That server answers the query with a university restriction at once and the plain query
 * a second later, so the list must wait for both before it changes. Cards are counted and tapped
 * through the ProfileTabs helper.
 */
package com.valrifen.uh_pf.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.sun.net.httpserver.HttpServer;
import com.valrifen.uh_pf.R;
import com.valrifen.uh_pf.activities.SearchTabContainer;
import com.valrifen.uh_pf.util.PeopleSearchEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;

import static com.valrifen.uh_pf.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusResultsFragmentTest {

    @Test
    public void showsUniversityMatchesFirstWithoutRepeats() throws Exception {
        SearchTabContainer activity = ProfileTabs.open("Alex Rivera");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.cv_gPlus);

        // Both cards read Alex Rivera, yet the taps below open different profiles, so the merge
        // keeps distinct people who share a display name.
        assertEquals(Arrays.asList("Alex Rivera", "Alex Rivera"), ProfileTabs.cards(list, 2));
        NetworkImageView photo = (NetworkImageView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.iv_gplus_photo_card);
        // The photo arrives asynchronously through Volley's image loader, so the test waits for
        // the drawable.
        waitFor(() -> photo.getDrawable() != null);
        assertEquals("https://plus.google.com/113000000000000000002", ProfileTabs.tap(activity, list, 0));
        assertEquals("https://plus.google.com/113000000000000000003", ProfileTabs.tap(activity, list, 1));
    }

    @Test
    public void showsNoResultsText() throws Exception {
        SearchTabContainer activity = ProfileTabs.open("Omar Haddad");
        waitFor(() -> activity.findViewById(R.id.tv_no_results_gp).getVisibility() == View.VISIBLE);
        // After an empty search the spinner is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pb_searching_gp).getVisibility());
    }

    @Test
    public void refreshShowsTheNewResultsOnceBothSearchesReport() throws Exception {
        SearchTabContainer activity = ProfileTabs.open("Alex Rivera");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.cv_gPlus);
        // Waits for the first two results, so the refresh starts from a settled list.
        ProfileTabs.cards(list, 2);

        // A Google+ that now finds one person, and answers the search without the university late.
        HttpServer late = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets the delayed answer wait without blocking the other request.
        late.setExecutor(Executors.newCachedThreadPool());
        late.createContext("/", exchange -> {
            // The restricted request is recognised by university in its query. The plain one is
            // held for one second, so it normally answers last.
            boolean restricted = exchange.getRequestURI().getQuery().contains("university");
            if (!restricted)
                LockSupport.parkNanos(1000000000L);
            // The restricted query gets no items, and the plain one gets one person, Alex New.
            byte[] body = (restricted ? "{\"items\":[]}" : "{\"items\":[{\"id\":\"9\",\"displayName\":\"Alex New\","
                    + "\"url\":\"https://plus.google.com/9\",\"image\":{\"url\":\"http://127.0.0.1:1/9.png?sz=50\"}}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        late.start();
        // The handler is on "/", so it also serves the /people path that the engine appends.
        System.setProperty(PeopleSearchEngine.GOOGLE_PLUS_URL, "http://127.0.0.1:" + late.getAddress().getPort());

        // What a pull on the list does.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.gp_swipe_container);
        // Sets the spinner as a pull would, then calls onRefresh on the Google+ fragment directly.
        swipe.setRefreshing(true);
        for (Fragment tab : activity.getSupportFragmentManager().getFragments())
            if (tab instanceof GooglePlusResultsFragment)
                ((GooglePlusResultsFragment) tab).onRefresh();
        // The spinner stops only after the refresh ends.
        waitFor(() -> !swipe.isRefreshing());
        late.stop(0);
        // Exactly one item means the refresh replaced the two earlier cards rather than adding to
        // them. The late answer's person is the one shown, so the list waited for both searches.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Alex New"), ProfileTabs.cards(list, 1));
    }
}
