/*
 * Shows per-network result counts for a name passed in the launching intent, and opens results or
 * Facebook sign-in when a row is tapped. onCreate seeds three -1 entries so every row starts with
 * a spinner, then updateSearchCounts starts background work for each network. Each worker stores
 * its count in a volatile field and posts updateAdapter to the main-thread handler, which writes
 * the value into numResults and rebuilds the adapter. The Facebook row depends on a stored user
 * token; after sign-in, fbStatusCallback saves the new token and reruns updateFbCount.
 */
package com.valrifen.uh_pf.oldStuff;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.valrifen.uh_pf.R;
import com.valrifen.uh_pf.activities.SearchTabContainer;
import com.valrifen.uh_pf.classes.Constants;
import com.valrifen.uh_pf.fragments.FacebookResultsFragment;
import com.valrifen.uh_pf.fragments.TwitterResultsFragment;
import com.valrifen.uh_pf.util.PeopleSearchEngine;

import java.util.ArrayList;

public class AggregateSearchResultList extends Activity {

	private AggregateSearchAdapter aggregateSearchAdapter;
	private ListView lv = null;

	private String fullSearchName = null;

	private Handler handler;
	/**
	 * One status per row in adapter order: a count, or the sentinels -1 (searching) and -2
	 * (sign-in needed).
	 */
	private ArrayList<Integer> numResults = new ArrayList<Integer>();

	/**
	 * These count fields are written by worker threads and read by the click listener on the main
	 * thread, hence volatile.
	 */
	private volatile int numFacebookResults;

	/**
	 * Set by the updateFbCount thread; the click listener uses them to decide whether a tap on row
	 * 2 starts sign-in.
	 */
	private boolean hasUserToken = false;
	private boolean userAccessTokenIsValid = false;

	private volatile int numGplusResults = 0;

	private volatile int numTwitterResults = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_old_activity_aggregate_search_result_list);
		handler = new Handler();

		// fbStatusCallback is a field initializer, so it already exists when it is handed to the
		// helper here; the lifecycle overrides below forward to this helper.
		uiHelper = new UiLifecycleHelper(this, fbStatusCallback);
		uiHelper.onCreate(savedInstanceState);

		lv = (ListView) findViewById(R.id.lv_aggregateSearch);

		numResults.clear();

		// Three entries, one for each row the adapter always shows, all starting as the -1
		// spinner.
		numResults.add(-1);
		numResults.add(-1);
		numResults.add(-1);

		aggregateSearchAdapter = new AggregateSearchAdapter(this,
				R.id.lv_aggregateSearch, numResults);

		lv.setAdapter(aggregateSearchAdapter);

		Bundle b = getIntent().getExtras();

		// Counts are fetched only when a search name was passed; otherwise every row keeps its
		// spinner.
		if (b.getString(Constants.ARG_SEARCH_NAME) != null) {

			fullSearchName = b.getString(Constants.ARG_SEARCH_NAME).trim();
			this.setTitle("  " + fullSearchName);
			updateSearchCounts();

		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				

				// Taps on any row after the first open the tab container with the search name.
				if (index > 0) {

					startActivity(new Intent(getApplicationContext(),
							SearchTabContainer.class).putExtra(Constants.ARG_FULL_NAME, fullSearchName));
				} else {
					Bundle basket = new Bundle();
					
					// The profile tabs open only when that network reported at least one result.
					if (index == 0 && numGplusResults > 0) {
						Intent i = new Intent(getApplicationContext(),
								SearchTabContainer.class);
						if (fullSearchName != null) {
							basket.putString(Constants.ARG_FULL_NAME, fullSearchName);
							i.putExtras(basket);
						}
						startActivity(i);
					} else if (index == 1 && numTwitterResults > 0) {
						Intent i = new Intent(getApplicationContext(),
								TwitterResultsFragment.class);
						if (fullSearchName != null) {
							basket.putString("full_name_search", fullSearchName);
							i.putExtras(basket);
						}
						startActivity(i);

					} else if (index == 2 && numFacebookResults > 0) {
						Intent i = new Intent(getApplicationContext(),
								FacebookResultsFragment.class);
						if (fullSearchName != null) {
							basket.putString("full_name_search", fullSearchName);
							i.putExtras(basket);
						}
						startActivity(i);

					} else if (index == 2
							&& (!hasUserToken || !userAccessTokenIsValid)) {
						Session session = Session.getActiveSession();

						if (session == null) {
							session = new Session(getApplicationContext());
							Session.setActiveSession(session);

							if (session.getState().equals(
									SessionState.CREATED_TOKEN_LOADED)) {
								session.openForRead(new Session.OpenRequest(
										AggregateSearchResultList.this)
										.setCallback(fbStatusCallback)
										.setLoginBehavior(
												SessionLoginBehavior.SUPPRESS_SSO));
							}
						}

						if (!session.isOpened() && !session.isClosed()) {
							session.openForRead(new Session.OpenRequest(
									AggregateSearchResultList.this)
									.setCallback(fbStatusCallback)
									.setLoginBehavior(
											SessionLoginBehavior.SUPPRESS_SSO));
						} else {
							Session.openActiveSession(
									AggregateSearchResultList.this, true,
									fbStatusCallback);
						}
					}
				}
			}
		});
	}

	/**
	 * The Google+ and Twitter counts run on separate threads and the Facebook check on a third, so
	 * they finish in any order. Each result is posted through handler so the adapter is replaced
	 * on the main thread.
	 */
	private void updateSearchCounts() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				final int numResults = PeopleSearchEngine
						.countGooglePlusResults(
								fullSearchName, "");

				numGplusResults = numResults;

				handler.post(new Runnable() {
					public void run() {

						// Negative counts from the engine collapse to 0; for example, a -1 from
						// countGooglePlusResults sets row 0 to 0 ("No results") rather than
						// leaving the -1 spinner.
						if (numResults <= 0) {
							updateAdapter(0, 0);
						} else {
							updateAdapter(0, numResults);
						}

					}
				});

			}
		}).start();

		new Thread(new Runnable() {
			@Override
			public void run() {

				final int numResults = PeopleSearchEngine
						.countTwitterResults(fullSearchName);

				numTwitterResults = numResults;

				handler.post(new Runnable() {

					@Override
					public void run() {

						if (numResults <= 0) {
							updateAdapter(1, 0);
						} else {
							updateAdapter(1, numResults);
						}
					}
				});

			}
		}).start();

		updateFbCount();

	}

	/**
	 * Checks the stored token off the main thread. With no token, row 2 becomes -2. An invalid
	 * token is cleared first and also gives -2. With a valid token the count is fetched and posted
	 * like the other networks.
	 */
	private void updateFbCount() {

		new Thread(new Runnable() {

			public void run() {

				hasUserToken = PeopleSearchEngine
						.hasUserAccessToken(getApplicationContext());

				if (!hasUserToken) {
					handler.post(new Runnable() {

						public void run() {
							updateAdapter(2, -2);
						}
					});
				} else if (hasUserToken) {
					userAccessTokenIsValid = PeopleSearchEngine
							.isUserAccessTokenValid(getApplicationContext());

					if (!userAccessTokenIsValid) {
						// An invalid stored token is cleared, and the row shows the sign-in prompt.
						PeopleSearchEngine
								.clearPreferences(getApplicationContext());
						handler.post(new Runnable() {

							public void run() {
								updateAdapter(2, -2);
							}
						});
					} else {
						final int numResults = PeopleSearchEngine
								.countFacebookResults(fullSearchName, "",
										getApplicationContext());

						numFacebookResults = numResults;

						handler.post(new Runnable() {

							public void run() {

								if (numResults <= 0) {

									updateAdapter(2, 0);

								} else {

									updateAdapter(2, numResults);
								}

							}
						});
					}
				}

				else {
					updateAdapter(2, -2);

				}
			}
		}).start();
	}

	private UiLifecycleHelper uiHelper;

	/**
	 * When a session opens, row 2 goes back to the spinner, the session's token is stored through
	 * setToken, and updateFbCount runs again with that token.
	 */
	private Session.StatusCallback fbStatusCallback = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state,
				Exception exception) {

			if (session.isOpened()) {
				updateAdapter(2, -1);
				String tk = Session.getActiveSession().getAccessToken();

				setToken(tk);
				updateFbCount();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
		// The active session also receives the result so that a sign-in started from this screen
		// can finish.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	/**
	 * A new adapter is built on each update because the adapter copies the list when it is
	 * constructed. For example, updateAdapter(1, 42) sets entry 1 to 42, and row 1 then reads "42
	 * results". synchronized serializes the write and the swap.
	 */
	private synchronized void updateAdapter(int index, int result) {
		try {

			numResults.set(index, result);

			aggregateSearchAdapter = new AggregateSearchAdapter(this,
					R.id.lv_aggregateSearch, numResults);

			lv.setAdapter(aggregateSearchAdapter);

		} catch (Exception e) {
			// A failure is only logged, and the previous adapter stays on screen.
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
			
		}
	}

	public void msg(String string) {
	}

	/**
	 * Only non-null tokens longer than five characters are stored; shorter or empty ones are
	 * ignored.
	 */
	public void setToken(String tk) {
		if (getApplicationContext() != null && tk != null && !tk.equals("")
				&& tk.length() > 5) {
			PeopleSearchEngine.setUserAccessToken(tk, getApplicationContext());
			msg("setting token to " + tk);

		}
	}

}
