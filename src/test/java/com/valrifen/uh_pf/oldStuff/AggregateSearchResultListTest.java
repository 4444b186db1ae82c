package com.valrifen.uh_pf.oldStuff;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valrifen.uh_pf.R;
import com.valrifen.uh_pf.activities.SearchTabContainer;
import com.valrifen.uh_pf.model.Person;
import com.valrifen.uh_pf.util.PeopleSearchEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.valrifen.uh_pf.TestSupport.startServices;
import static com.valrifen.uh_pf.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AggregateSearchResultListTest {

    @Before
    public void setUp() throws Exception {
        startServices();
    }

    /**
     * Builds each of the first three rows afresh through getView, passing no view to reuse, so the
     * text reflects what the adapter holds now. It reads only three rows, the Google+, Twitter and
     * Facebook rows that counts checks.
     */
    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 3; i++)
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        return texts;
    }

    private static List<String> counts(String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AggregateSearchResultList.class)
                .putExtra("search_name", name);
        ListView list = (ListView) Robolectric.buildActivity(AggregateSearchResultList.class, intent).setup().get()
                .findViewById(R.id.lv_aggregateSearch);
        // Polls until none of the three count texts is empty, so the counts returned below are
        // final rather than half filled.
        waitFor(() -> !rows(list, R.id.tv_snetwork_num_results).contains(""));
        assertEquals(Arrays.asList(" Google+", " Twitter", " Facebook"), rows(list, R.id.tv_snetwork_name));
        return rows(list, R.id.tv_snetwork_num_results);
    }

    @Test
    public void showsCountsPerNetwork() throws Exception {
        assertEquals(Arrays.asList("2 results", "2 results", "Sign in here to see Facebook results"), counts("Maria Lopez"));
        // No Google+ match gives the text No results rather than 0 results, while one Twitter
        // match still reads 1 results.
        assertEquals(Arrays.asList("No results", "1 results", "Sign in here to see Facebook results"), counts("Omar Haddad"));

        // A stored token that the Graph refuses is cleared, and the row asks to sign in.
        PeopleSearchEngine.setUserAccessToken("expired-token", RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("2 results", "2 results", "Sign in here to see Facebook results"), counts("Maria Lopez"));
    }

    @Test
    public void rowTapOpensTheProfileTabsForTheName() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AggregateSearchResultList.class)
                .putExtra("search_name", "Maria Lopez");
        AggregateSearchResultList activity = Robolectric.buildActivity(AggregateSearchResultList.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_aggregateSearch);
        // Waits for every count first, so each tap below runs on a list that has finished loading.
        waitFor(() -> !rows(list, R.id.tv_snetwork_num_results).contains(""));
        // Only the Google+ and Twitter rows are tapped, and each must open the same tabs activity
        // with the searched name.
        for (int row = 0; row < 2; row++) {
            list.performItemClick(null, row, row);
            // getNextStartedActivity removes the intent it returns from Robolectric's queue, so
            // each pass reads the intent its own tap started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(SearchTabContainer.class.getName(), started.getComponent().getClassName());
            assertEquals("Maria Lopez", started.getStringExtra("full_name"));
        }
    }

    @Test
    public void mainAdapterShowsARowPerPerson() {
        ArrayList<Person> people = new ArrayList<>(Arrays.asList(
                new Person("Alex Sample", "p1", "http://127.0.0.1:1/a.png", Person.PersonType.GOOGLE_PLUS),
                new Person("Maria Lopez", "p2", "http://127.0.0.1:1/b.png", Person.PersonType.GOOGLE_PLUS)));
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // The adapter is used on its own, with no activity around it, so only its count and the
        // view it builds for a row are checked.
        MainAdapter adapter = new MainAdapter(RuntimeEnvironment.getApplication(), R.layout.z_old_google_plus_row_layout, people);

        assertEquals(2, adapter.getCount());
        // Position 1 must show the second person's name, so rows follow the order of the list.
        TextView name = (TextView) adapter.getView(1, null, parent).findViewById(R.id.tv_gplus_name);
        assertEquals("Maria Lopez", name.getText().toString());
    }
}
