/*
 * Exercises UH_results against a directory served by TestSupport, using Db as a second way to see
 * what the screen stores. Every test starts the services first, because some tests point
 * DIRECTORY_URL at an address where the lookup fails. Stored names are aged by rewriting their
 * date_added column, which lets a test move past the point where the screen fetches again instead
 * of reusing them. Asynchronous work is awaited with waitFor, and one test holds back the
 * AsyncTask executor so it can recreate the screen before the fetch runs.
 */
package com.valrifen.uh_pf.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valrifen.uh_pf.R;
import com.valrifen.uh_pf.databaseLayer.Db;
import com.valrifen.uh_pf.databaseLayer.DbHelper;
import com.valrifen.uh_pf.util.PeopleSearchEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.valrifen.uh_pf.TestSupport.startServices;
import static com.valrifen.uh_pf.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UH_resultsTest {

    private final Db db = new Db(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        // Resets every service property, which undoes a failing directory address left by an
        // earlier test.
        startServices();
    }

    private ActivityController<UH_results> open(String firstName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UH_results.class)
                .putExtra("search_name", firstName);
        // setup runs the activity to resumed, which starts the fetch unless stored names are
        // reused.
        return Robolectric.buildActivity(UH_results.class, intent).setup();
    }

    private static List<String> names(UH_results activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lv_uh_results)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add((String) adapter.getItem(i));
        return names;
    }

    private List<String> stored(String firstName) {
        List<String> names = db.getUhNames(firstName);
        // getUhNames gives null when nothing is stored; the empty list keeps the size checks
        // inside waitFor from throwing.
        return names == null ? new ArrayList<>() : names;
    }

    private static void ageStoredNames(int days) {
        SQLiteDatabase sql = new DbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Every row gets the same age, now minus days × 86,400,000 ms, so 7 means 604,800,000 ms
        // ago. The long literal makes the product long, so a large days value does not overflow
        // int.
        sql.execSQL("UPDATE uh_names SET date_added = ?", new Object[] { System.currentTimeMillis() - days * 86400000L });
        sql.close();
    }

    @Test
    public void fetchesStoresAndReusesDirectoryNames() throws Exception {
        List<String> alex = Arrays.asList("Alex Baker", "Alex Chen", "Alex Rivera", "Alex Sample");
        ActivityController<UH_results> controller = open("Alex");
        // The names are stored one row at a time, after they show.
        waitFor(() -> names(controller.get()).size() == 4 && stored("Alex").size() == 4);
        assertEquals(alex, names(controller.get()));

        // The recreated screen shows the same four names with its spinner hidden, so it read them
        // from the database without a fetch.
        controller.recreate();
        assertEquals(alex, names(controller.get()));
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.pb_searching_uh_results).getVisibility());
        // Row 2 of the list is Alex Rivera, the name the tabs screen receives as full_name.
        shadowOf((ListView) controller.get().findViewById(R.id.lv_uh_results)).performItemClick(2);
        Intent tabs = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SearchTabContainer.class.getName(), tabs.getComponent().getClassName());
        assertEquals("Alex Rivera", tabs.getStringExtra("full_name"));

        // Within 7 days the stored names show without the directory.
        System.setProperty(PeopleSearchEngine.DIRECTORY_URL, "http://127.0.0.1:1/closed");
        // The directory now points where any lookup fails, so names that still show after 7 days
        // prove the stored copy is reused.
        ageStoredNames(7);
        assertEquals(alex, names(open("Alex").get()));

        // Older ones are cleared and fetched again.
        startServices();
        db.clearUhNames();
        // Maria Old is not one of the two names asserted below, so its absence later shows that
        // the old rows were cleared rather than merged.
        db.addUhNames("Maria", new ArrayList<>(Arrays.asList("Maria Old")));
        // 8 days is past the limit DbTest pins, so opening the screen clears the stored names and
        // fetches again.
        ageStoredNames(8);
        UH_results maria = open("Maria").get();
        waitFor(() -> names(maria).size() == 2 && stored("Maria").contains("Maria Lopez"));
        assertEquals(Arrays.asList("Maria Garcia", "Maria Lopez"), names(maria));
        // Only the fetched names remain stored, because Maria Old was cleared rather than kept
        // beside them.
        assertEquals(Arrays.asList("Maria Garcia", "Maria Lopez"), stored("Maria"));
    }

    @Test
    public void recreationDuringTheFetchFetchesAgain() throws Exception {
        // The directory fetch waits until the screen has been recreated.
        List<Runnable> queued = new ArrayList<>();
        // Started AsyncTasks are collected instead of run, so the first screen's fetch is still
        // pending when the screen is recreated.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ActivityController<UH_results> controller = open("Maria");
        controller.recreate();
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.SERIAL_EXECUTOR);
        // Runs the held tasks, the first screen's and the recreated screen's, in the order they
        // were queued.
        queued.forEach(AsyncTask.SERIAL_EXECUTOR::execute);

        waitFor(() -> names(controller.get()).size() == 2);
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.pb_searching_uh_results).getVisibility());

        // The names are stored once: the first screen's fetch stopped.
        AtomicBoolean stored = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time and in order, so once this marker has run,
        // every task queued before it, storing included, has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> stored.set(true));
        waitFor(stored::get);
        // Two rows, not four, shows that only one of the two fetches stored its names.
        assertEquals(2, db.getUhNames("Maria").size());
    }

    @Test
    public void showsNoResultsWhenNothingIsFoundOrTheLookupFails() throws Exception {
        // Zed matches no one, so the no-results text shows over an empty list.
        UH_results zed = open("Zed").get();
        waitFor(() -> zed.findViewById(R.id.tv_no_results_uh).getVisibility() == View.VISIBLE);
        assertEquals(0, names(zed).size());

        // A failed lookup, which returns null from the engine, ends with the same no-results text
        // and hidden spinner as an empty result.
        System.setProperty(PeopleSearchEngine.DIRECTORY_URL, "http://127.0.0.1:1/closed");
        UH_results failed = open("Omar").get();
        waitFor(() -> failed.findViewById(R.id.tv_no_results_uh).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.pb_searching_uh_results).getVisibility());
    }
}
