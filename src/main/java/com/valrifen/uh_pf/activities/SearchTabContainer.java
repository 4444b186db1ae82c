/*
 * Shows one person's results as three swipeable pages, using the full name passed in the launching
 * intent's extras. onCreate reads that name and hands it to SearchTabContainerAdapter, which
 * builds one fragment per page. It then removes up navigation and the action bar shadow.
 */
package com.valrifen.uh_pf.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.valrifen.uh_pf.R;
import com.valrifen.uh_pf.adapters.SearchTabContainerAdapter;
import com.valrifen.uh_pf.classes.Constants;

public class SearchTabContainer extends ActionBarActivity{

	private SearchTabContainerAdapter adapter;
	private ViewPager viewPager;

	private String fullNameSearch = null;

	@Override protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_results_tab_container);

		Bundle basket = getIntent().getExtras();		
		// When the key is absent, fullNameSearch stays null and every page receives a null name.
		if (basket.getString(Constants.ARG_FULL_NAME) !=null) {
			fullNameSearch = basket.getString(Constants.ARG_FULL_NAME);
		}

		adapter = new SearchTabContainerAdapter(getSupportFragmentManager(), fullNameSearch);
		viewPager = (ViewPager) findViewById(R.id.results_pager);
		viewPager.setAdapter(adapter);

		/* No up navigation */
		ActionBar actionBar = getSupportActionBar(); 
		actionBar.setDisplayHomeAsUpEnabled(false);

		/* No drop shadow */
		actionBar.setElevation(0);		
	}
}
