/*
 * Supplies the three result pages for one name: Google+, Twitter and Facebook, in that order. Each
 * request builds a new fragment and passes it the name under ARG_FULL_NAME.
 */
package com.valrifen.uh_pf.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valrifen.uh_pf.classes.Constants;
import com.valrifen.uh_pf.fragments.FacebookResultsFragment;
import com.valrifen.uh_pf.fragments.GooglePlusResultsFragment;
import com.valrifen.uh_pf.fragments.TwitterResultsFragment;

public class SearchTabContainerAdapter extends FragmentStatePagerAdapter {

	private String fullName = null;

	public SearchTabContainerAdapter(FragmentManager fm, String fullName) 
	{
		super(fm);
		this.fullName = fullName;
	}

	@Override public Fragment getItem(int position)
	{
		Fragment fragment = null;
		switch (position)
		{
			case 0: fragment = new GooglePlusResultsFragment();
				break;
			case 1:	fragment = new TwitterResultsFragment();
				break;
			case 2: fragment = new FacebookResultsFragment();
				break;
		}

		Bundle args = new Bundle();
		args.putString(Constants.ARG_FULL_NAME, fullName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override public int getCount()
	{
		// This count must match the positions handled by getItem and getPageTitle.
		return 3;
	}

	@Override public CharSequence getPageTitle(int position)
	{
		String title = "";
		// Titles follow the same position order as getItem, so tab 1 is labeled Twitter and shows
		// TwitterResultsFragment.
		switch (position)
		{
			case 0: title = "Google+";
				break;
			case 1: title = "Twitter";
				break;
			case 2: title = "Facebook";
		}
		return title;
	}

}
