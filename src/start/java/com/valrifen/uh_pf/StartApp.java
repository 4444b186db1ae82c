/*
 * The run follows the same path a user does. MainActivity's search either starts UH_results or
 * shows a toast, a row tap there starts SearchTabContainer, and each next screen is built from the
 * intent the previous one started. Between steps, waitFor drives the main looper until a spinner
 * hides or a list fills, because the searches finish asynchronously. Each tab is shown in turn and
 * its message, login prompt or cards are printed. The Facebook login is pressed once if its prompt
 * shows.
 */
package com.valrifen.uh_pf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrifen.uh_pf.activities.MainActivity;
import com.valrifen.uh_pf.activities.SearchTabContainer;
import com.valrifen.uh_pf.activities.UH_results;
import com.valrifen.uh_pf.classes.Constants;
import com.valrifen.uh_pf.util.PeopleSearchEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.valrifen.uh_pf.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, against the stand-in services: types the first
 * name of -Dsearch, presses search, taps the name of -Dpick (or the first row) and prints what the
 * user sees. Run from the README; it is not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The service properties must be set before any screen starts, because each search reads
        // its address when it runs.
        TestSupport.startServices();
        System.out.println("Stand-in services: " + System.getProperty(PeopleSearchEngine.DIRECTORY_URL));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.et_searchName)).setText(System.getProperty("search", ""));
        main.findViewById(R.id.card_search).performClick();
        // Null means the main screen refused the search, for a blank entry, more than one word or
        // no network, and its toast says why.
        Intent results = shadowOf(main).getNextStartedActivity();
        if (results == null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }

        // setup takes the activity through create, start and resume, which starts the directory
        // lookup.
        UH_results directory = Robolectric.buildActivity(UH_results.class, results).setup().get();
        ListView names = (ListView) directory.findViewById(R.id.lv_uh_results);
        // The spinner leaving VISIBLE marks the end of the lookup, whether or not names came back.
        waitFor(() -> directory.findViewById(R.id.pb_searching_uh_results).getVisibility() != View.VISIBLE);
        System.out.println("== University of Houston directory: " + results.getStringExtra(Constants.ARG_SEARCH_NAME));
        if (directory.findViewById(R.id.tv_no_results_uh).getVisibility() == View.VISIBLE)
            System.out.println(((TextView) directory.findViewById(R.id.tv_no_results_uh)).getText());
        // Defaults to the first row. The loop keeps the last row that equals -Dpick; with no
        // -Dpick, getProperty gives null, which no row equals.
        int picked = 0;
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            System.out.println("  " + names.getAdapter().getItem(i));
            if (names.getAdapter().getItem(i).equals(System.getProperty("pick")))
                picked = i;
        }
        if (names.getAdapter().getCount() == 0)
            return;

        // The row tap starts the tabs screen, and its intent is taken from the directory screen's
        // recorded starts.
        shadowOf(names).performItemClick(picked);
        SearchTabContainer tabs = Robolectric.buildActivity(SearchTabContainer.class,
                shadowOf(directory).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.results_pager);
        printTab(tabs, pager, 0, R.id.cv_gPlus, R.id.pb_searching_gp, R.id.tv_no_results_gp);
        printTab(tabs, pager, 1, R.id.cv_twitter, R.id.pb_searching_twitter, R.id.tv_no_results_twitter);
        printTab(tabs, pager, 2, R.id.cv_facebook, R.id.pb_searching_facebook, R.id.tv_no_results_fb);
        // A visible login button means there is no accepted Facebook token. So the button is
        // pressed once, and the run waits for the prompt to return, the no-results text to show or
        // a card to appear.
        View login = tabs.findViewById(R.id.fb_authButton);
        if (login.getVisibility() == View.VISIBLE) {
            System.out.println("-- pressing \"" + ((TextView) login).getText() + "\"");
            login.performClick();
            View text = tabs.findViewById(R.id.tv_no_results_fb);
            RecyclerView cards = (RecyclerView) tabs.findViewById(R.id.cv_facebook);
            waitFor(() -> login.getVisibility() == View.VISIBLE || text.getVisibility() == View.VISIBLE
                    || cards.getChildCount() > 0);
            printTab(tabs, pager, 2, R.id.cv_facebook, R.id.pb_searching_facebook, R.id.tv_no_results_fb);
        }
    }

    private static void printTab(SearchTabContainer tabs, ViewPager pager, int page, int list, int spinner, int empty)
            throws Exception {
        pager.setCurrentItem(page);
        // The pager creates a page's views only when needed, so the spinner may not exist yet. The
        // wait needs the spinner both to exist and to be hidden.
        waitFor(() -> tabs.findViewById(spinner) != null && tabs.findViewById(spinner).getVisibility() != View.VISIBLE);
        RecyclerView cards = (RecyclerView) tabs.findViewById(list);
        System.out.println("== Tab " + pager.getAdapter().getPageTitle(page));
        TextView text = (TextView) tabs.findViewById(empty);
        if (text.getVisibility() == View.VISIBLE)
            System.out.println("  " + text.getText());
        // Only the Facebook page, index 2, has a login button.
        if (page == 2 && tabs.findViewById(R.id.fb_authButton).getVisibility() == View.VISIBLE)
            System.out.println("  [" + ((TextView) tabs.findViewById(R.id.fb_authButton)).getText() + "]");
        // getChildCount counts laid-out card views, so only the cards on screen are printed. Every
        // tab's card is read through tv_gplus_name_card.
        for (int i = 0; cards.getVisibility() == View.VISIBLE && i < cards.getChildCount(); i++)
            System.out.println("  card: " + ((TextView) cards.getChildAt(i).findViewById(R.id.tv_gplus_name_card)).getText());
    }
}
