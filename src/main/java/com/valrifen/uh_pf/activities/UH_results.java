package com.valrifen.uh_pf.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrifen.uh_pf.R;
import com.valrifen.uh_pf.classes.Constants;
import com.valrifen.uh_pf.databaseLayer.Db;
import com.valrifen.uh_pf.util.PeopleSearchEngine;

import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings("ALL")
public class UH_results extends ActionBarActivity {

	/**
	 * Bundle key for the result list across recreation. It is written only when the list is
	 * non-empty.
	 */
	private static final String SAVE_STATE_UH_RESULTS = "uh_results";

	/* UI */
	private ProgressBar progressBar;
	private TextView tv_no_results;
	private ListView lv;
	private ArrayAdapter<String> strAdapter;

	/* Global vars */
	private String searchName = null;
	private ArrayList<String> UHresults = new ArrayList<String>();

	/* Db */
	private Db db = null;
	/**
	 * Set once on first creation. When true, stored names are ignored and cleared before a fresh
	 * network search.
	 */
	private boolean shouldReplace = false;

	/* Keep track of spinner */
	private boolean showSpinner = true;

	/* The directory fetch, when one runs */
	private UHDetailGetter uhDetailGetter = null;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uh_results);
		tv_no_results   = (TextView)    findViewById(R.id.tv_no_results_uh);
		progressBar 	= (ProgressBar) findViewById(R.id.pb_searching_uh_results);
		lv				= (ListView)    findViewById(R.id.lv_uh_results);


		/* Init list */
		refreshList();

		/* Init db */
		db = new Db(getApplicationContext());

		// A query runs on first creation, and again after a recreation that saved no list (the
		// fetch was still running, or found nothing). Otherwise the list comes from saved state.
		ArrayList<String> s = savedInstanceState == null ? null : savedInstanceState.getStringArrayList(SAVE_STATE_UH_RESULTS);
		if (s == null)
		{
			Bundle b = getIntent().getExtras();
			if (b != null)
				if (b.getString(Constants.ARG_SEARCH_NAME) != null) 
					searchName = b.getString(Constants.ARG_SEARCH_NAME).trim();


			/* Use stored results from the db unless they should be replaced */
			shouldReplace = db.shouldReplaceUhResults(searchName);
			ArrayList<String> temp = null;
			// Stored names are shown without a network call. A null temp means either a
			// replacement is due or nothing was stored.
			if (!shouldReplace) { temp = db.getUhNames(searchName); }
			if  (temp != null)  {
				UHresults = new ArrayList<String>(temp);
				spinnerOff();
				refreshList();
			}
			/* Else query net */
			else {
				uhDetailGetter = new UHDetailGetter();
				uhDetailGetter.execute();
			}
		}
		else
		{
			UHresults = new ArrayList<String>(s);
			spinnerOff();
			refreshList();
		}
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
				if (getApplicationContext() != null) {
					Bundle basket = new Bundle();
					// The row text becomes the "full_name" that SearchTabContainer reads. The
					// position indexes UHresults, which refreshList hands to the adapter.
					basket.putString(Constants.ARG_FULL_NAME, UHresults.get(position));
					Intent i = new Intent(getApplicationContext(), SearchTabContainer.class);
					i.putExtras(basket);
					startActivity(i);
				}
			}
		});
	}

	public void spinnerOn() {
		showSpinner = true;
	}
	public void spinnerOff() {
		showSpinner = false;
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override protected void onSaveInstanceState(Bundle outState) {
		/* Save what we have of our result so far */
		if (! UHresults.isEmpty()) { outState.putStringArrayList(SAVE_STATE_UH_RESULTS, UHresults); }
		super.onSaveInstanceState(outState);
	}

	@Override protected void onResume() {
		super.onResume();
		// Clears stored people on a background thread on every resume, including the first.
		new clearPeopleFromDb().execute();

		if (showSpinner) 
			spinnerOn();
		else 			
			spinnerOff();
	}

	@Override protected void onDestroy() {
		// On recreation the new screen fetches again and stores the names, so this fetch stops.
		if (uhDetailGetter != null && isChangingConfigurations())
			uhDetailGetter.cancel(false);
		super.onDestroy();
	}

	private void refreshList() {
		// Must run after UHresults is reassigned, because the adapter holds the list object it was
		// given.
		strAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.activity_uh_results_row_layout, UHresults);
		lv.setAdapter(strAdapter);
	}
	public class clearPeopleFromDb extends AsyncTask<Object, Void, Void> {
		@Override protected Void doInBackground(Object... params) {
			db.clearPeople();
			return null;
		}
	}
	public class addNamesToDb extends AsyncTask<Object, Void, Void> {
		@Override protected Void doInBackground(Object... params) {
			// Only a non-empty result for a known search name is stored.
			if (db != null && searchName != null && UHresults != null && UHresults.size() > 0)
				db.addUhNames(searchName, UHresults);
			return null;
		}
	}
	/**
	 * Checks the db again off the UI thread, otherwise fetches from the directory. inDb records
	 * that the result came from the db, so it is not written back.
	 */
	public class UHDetailGetter extends AsyncTask<Object, Integer, ArrayList<String>> {
		private boolean inDb = false;

		@Override protected void onPreExecute() {
			super.onPreExecute();
			tv_no_results.setVisibility(View.INVISIBLE);
			spinnerOn();
		}

		@Override protected ArrayList<String> doInBackground(Object... params) {
			ArrayList<String> temp = null;

			/* check if people names in db */
			if (! shouldReplace) {
				temp = db.getUhNames(searchName);
			}
			if (temp != null) {
				inDb = true;
			}

			else {
				if (shouldReplace) {
					db.clearUhNameResults(searchName); // This should delete everyone who matches query
				}
				temp = PeopleSearchEngine.getLastNamesFromUhDirectory(searchName);
			}
			return temp;
		}

		@Override protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);

			// A null result from the lookup shows the no-results text.
			if (result == null) {
				spinnerOff();
				tv_no_results.setVisibility(View.VISIBLE);
			}

			else {
				try {

					// Always include the app's creator when searching for this first name.
					if (searchName.trim().equalsIgnoreCase("Alex")){ 
						// Added before the sort so this entry is ordered with the rest.
						result.add("Alex Sample");
					}

					Collections.sort(result); // Sort by last name.
					UHresults = new ArrayList<String>(result);

					if (UHresults == null || UHresults.size() == 0) {
						tv_no_results.setVisibility(View.VISIBLE);
					}
					refreshList();

				} catch (Exception e) { Log.e("app_log_tag", 
						"ctext="        + getApplicationContext()
						+", result="    + result 
						+", strAdapter="+ strAdapter);}

				finally {
					// Runs even if adding or sorting threw, so the spinner always stops and
					// fetched names are still stored.
					spinnerOff();
					if (! inDb) {
						new addNamesToDb().execute(); /* only add to db if origin was webpage */
					}
				}
			}
		}
	}
}
