/*
 * Shows Twitter people matching a full name in a card list and opens the profile of a tapped card.
 * onCreateView wires the views, reads the name from the arguments and starts getTwitterPeople.
 * That method searches on a new thread and posts the result back through the Handler, so views are
 * changed only on the thread that created them. Pull-to-refresh runs the same search again through
 * onRefresh. Each result replaces twitterPeople and gets a fresh adapter, and card clicks map
 * adapter positions back into that list.
 */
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

public class TwitterResultsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	private ArrayList<Person> twitterPeople = new ArrayList<Person>();
	private Handler						handler;
	private int                         numResults = 0;
	private RecyclerView.Adapter        adapter;
	private RecyclerView.LayoutManager  layoutManager;
	private RecyclerView                recyclerView;	
	private SwipeRefreshLayout        	swipeRefreshLayout;
	private String                  	fullNameSearch = null;
	private ProgressBar					progressBar;
	private TextView					tv_no_results_twitter;
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
		 super.onCreateView(inflater, parent, savedInstanceState);
		 // Inflate the layout for this fragment
	    View rootView = inflater.inflate(R.layout.fragment_twitter_results, parent, false);
	    
	    // get progress bar
	    progressBar = (ProgressBar) rootView.findViewById(R.id.pb_searching_twitter);
	    
	    // Created here, so it is bound to the thread running onCreateView, the main thread; posts
	    // from the search thread therefore run where views may be touched.
	    this.handler = new Handler();
	    
	    // get no results view
	    tv_no_results_twitter = (TextView) rootView.findViewById(R.id.tv_no_results_twitter);
	    
	    // Pull to refresh
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.t_swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);		        

	    recyclerView = (RecyclerView) rootView.findViewById(R.id.cv_twitter);
	    recyclerView.setHasFixedSize(true);
	    recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
	        @Override
	        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
	            super.onScrollStateChanged(recyclerView, newState);
	        }

	        @Override
	        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
	            super.onScrolled(recyclerView, dx, dy);
	            
	            // only allow pull to refresh when the list is scrolled to the top
	            int topRowVerticalPosition =
	                    (recyclerView == null || recyclerView.getChildCount() == 0) ?
	                            0 : recyclerView.getChildAt(0).getTop();
	            // An empty list counts as a top of 0, so refresh stays enabled; a first child
	            // scrolled partly off screen has a negative top and disables it.
	            swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
	        }
	    });

        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
	    recyclerView.setLayoutManager(layoutManager);	            
		
	    // get full name
		fullNameSearch = getArguments().getString(Constants.ARG_FULL_NAME);
		
		// query for people
	    getTwitterPeople();
	    
	    return rootView;
	}
	 
	/**
	 * Each call starts its own thread, so a refresh while a search is still running leads to two
	 * posts, and the last one to arrive sets the list.
	 */
	private void getTwitterPeople() {	
		// Hidden first because the posted runnable only ever makes this label visible, so a label
		// left over from an earlier empty result would otherwise stay.
		this.tv_no_results_twitter.setVisibility(View.INVISIBLE);
		new Thread(new Runnable() {
			public void run() {
				// Runs on the worker thread and may yield null; the posted runnable below handles
				// both null and empty, and stores it with the adapter that shows it.
				final ArrayList<Person> found = PeopleSearchEngine.searchTwitterUsers(fullNameSearch);
		        // Logic for when search comes back empty and
		        // on error, show the no results label
		        handler.post(new Runnable() {
		
		            @Override
		            public void run() {
		            	twitterPeople = found;
		            	// Runs even for an empty or null result, so cards from an earlier search
		            	// are replaced.
		            	refreshList();
		            	if(twitterPeople == null || twitterPeople.size() == 0) {
		            		tv_no_results_twitter.setVisibility(View.VISIBLE);
		            	} 
		            	progressBar.setVisibility(View.INVISIBLE);
		            	swipeRefreshLayout.setRefreshing(false);
		            }
		        });
			}
		}).start();           			
	}
	
	/**
	 * Creates a new MainCardAdapter over the current twitterPeople on each call instead of
	 * updating the old one, so the adapter always holds the list that openProfile indexes.
	 */
	private void refreshList() {
		// specify an adapter
        adapter = new MainCardAdapter(twitterPeople, cardClickListener);
        recyclerView.setAdapter(adapter);
	}
	
	/**
	 * The field initializer runs at construction, so the listener exists before refreshList first
	 * passes it to an adapter.
	 */
	private ViewHolder.CardClickListener cardClickListener = new ViewHolder.CardClickListener() {
		
		@Override
		public void click(View view, int position) {
			openProfile(position);
		}
	};	
	
	private void openProfile(int position) {
		boolean twitterInstalled = PeopleSearchEngine.isTwitterInstalled(getActivity().getApplicationContext());
		
		if(twitterInstalled) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + this.twitterPeople.get(position).getScreenname()));
			startActivity(browserIntent);
		} else {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.twitterPeople.get(position).getProfileUrl()));
			startActivity(browserIntent);
		}
	}

	/**
	 * Repeats the search for the same fullNameSearch; the name is read only once, in onCreateView.
	 */
	@Override
	public void onRefresh() {
		getTwitterPeople();
	}
}
