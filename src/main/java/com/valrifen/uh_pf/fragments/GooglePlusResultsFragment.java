package com.valrifen.uh_pf.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrifen.uh_pf.R;
import com.valrifen.uh_pf.adapters.MainCardAdapter;
import com.valrifen.uh_pf.classes.Constants;
import com.valrifen.uh_pf.classes.ViewHolder;
import com.valrifen.uh_pf.model.Person;
import com.valrifen.uh_pf.util.PeopleSearchEngine;

import java.util.ArrayList;

/**
 * A fragment that holds the google plus results.
 */

public class GooglePlusResultsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    // to run code on the main thread
    private Handler handler;

    // the google plus people
    private volatile ArrayList<Person> googlePlusPeople = new ArrayList<>();

    // helper lists to hold both type of search results
    private ArrayList<Person> searchWithUh = null;
    /**
     * Filled by the two search threads, and read together only after both flags are set.
     */
    private ArrayList<Person> fullSearchList = null;

    // flags
    private volatile boolean uhSearchDone = false;
    /**
     * volatile, so flags set on the worker threads are visible to updateResults on the other
     * thread.
     */
    private volatile boolean fullSearchDone = false;

    // full name search
    private volatile String fullNameSearch = null;

    // number of results
    private int numResults = 0;

    // views
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private TextView tv_no_results_gp;

    // recycler view
    private RecyclerView recyclerView;
    // layout manager
    private RecyclerView.LayoutManager layoutManager;

    // adapter
    private RecyclerView.Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_google_plus_results, container, false);

        // handler
        handler = new Handler();

        // the swipe container layout
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.gp_swipe_container);
        swipeRefreshLayout.setOnRefreshListener(GooglePlusResultsFragment.this);

        // progress bar
        progressBar = (ProgressBar) view.findViewById(R.id.pb_searching_gp);
        tv_no_results_gp = (TextView) view.findViewById(R.id.tv_no_results_gp);

        // recycler view
        recyclerView = (RecyclerView) view.findViewById(R.id.cv_gPlus);
        recyclerView.setHasFixedSize(true);

        // layout manager
        layoutManager = new LinearLayoutManager(container.getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int value = 0;

                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View topRowVerticalPosition = recyclerView.getChildAt(0);
                    value = topRowVerticalPosition.getTop();
                }

                // Same rule as the Facebook list: refresh is enabled only when scrolled to the top
                // or empty.
                swipeRefreshLayout.setEnabled(value >= 0);
            }
        });

        // full search string
        fullNameSearch = getArguments().getString(Constants.ARG_FULL_NAME);

        getGplusPeople();

        return view;
    }

    /**
     * Search google plus and populate the adapter with people found
     */
    private void getGplusPeople() {

        tv_no_results_gp.setVisibility(View.INVISIBLE);

        // each search of this run sets its flag again when it reports
        uhSearchDone = false;
        fullSearchDone = false;

        // search google+ restricting results to people with the words [university of houston]
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Both searches run in parallel, and either may finish first.
                ArrayList<Person> mainUhList = PeopleSearchEngine.searchGooglePlusForPeople(fullNameSearch, "university+of+houston");

                // updateResults stores the list and sets its flag together, so the call that comes
                // second sees both flags true and starts the merge.
                GooglePlusResultsFragment.this.updateResults(mainUhList, true);
            }
        }).start();

        // search google+ without restrictions
        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<Person> fullList = PeopleSearchEngine.searchGooglePlusForPeople(fullNameSearch, "");

                GooglePlusResultsFragment.this.updateResults(fullList, false);

            }
        }).start();

    }

    /**
     * Synchronized so both search threads can store their results safely.
     *
     * Update the lists with the results of one search
     * @param peeps The person list
     * @param searchIncludesUH True if the results come from the search restricted to university of houston
     */
    private synchronized void updateResults(ArrayList<Person> peeps, boolean searchIncludesUH) {

        // A search result may be null. It is stored and passed to combineUniquely as is.
        if (searchIncludesUH) {
            searchWithUh = peeps;
            uhSearchDone = true;
        } else {
            fullSearchList = peeps;
            fullSearchDone = true;
        }

        // if both searches finished, lets combine them uniquely
        if (uhSearchDone && fullSearchDone)
            combineResultsUniquely();

    }

    /**
     * Merges on another thread and posts the view update to the main thread through handler.
     */
    public void combineResultsUniquely() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Stored on the main thread with the adapter that shows it, so a tap meanwhile
                // indexes the list on screen.
                final ArrayList<Person> merged = PeopleSearchEngine.combineUniquely(searchWithUh, fullSearchList);

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        googlePlusPeople = merged;
                        refreshList();

                        // Covers both a null and an empty merged list.
                        if (googlePlusPeople == null || googlePlusPeople.size() == 0) {
                            tv_no_results_gp.setVisibility(View.VISIBLE);
                        }

                        // hide the progress bar
                        progressBar.setVisibility(View.INVISIBLE);

                        // change swipe refresh layout to false after the results are retrieved
                        swipeRefreshLayout.setRefreshing(false);

                    }
                });

            }
        }).start();

    }

    /**
     * Refresh the recyvler view of google plus people.
     */
    private void refreshList() {

        adapter = new MainCardAdapter(googlePlusPeople, cardClickListener);

        // set the adapter
        recyclerView.setAdapter(adapter);

    }

    /**
     * Listen for click.
     */
    private ViewHolder.CardClickListener cardClickListener = new ViewHolder.CardClickListener() {
        @Override
        public void click(View v, int pos) {
            GooglePlusResultsFragment.this.openProfile(pos);
        }
    };

    /**
     * Open the google plus profile for a user
     *
     * @param selectedIndex the index of the selected person
     */
    private void openProfile(int selectedIndex) {
        boolean hasGPlus = PeopleSearchEngine.isGooglePlusInstalled(getActivity().getApplicationContext());

        if (hasGPlus) {
            // The app route builds the URL from the person's id, and the browser route uses the
            // stored profile URL. selectedIndex must lie within googlePlusPeople.
            String profileUrl = "https://plus.google.com/" + googlePlusPeople.get(selectedIndex).getId();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(profileUrl));
            startActivity(browserIntent);
        }

        else {
            String personUrl = googlePlusPeople.get(selectedIndex).getProfileUrl();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(personUrl));
            startActivity(browserIntent);
        }
    }

    @Override
    public void onRefresh() {
        // Starts both searches again. The merged list is replaced only after both report.
        getGplusPeople();
    }
}
