/*
 * Takes one name typed into the search field, normalizes its case and checks it before opening the
 * results screen. Clicking the search card runs onClick. It shows a toast when the input is empty,
 * has more than one word, or there is no network. Otherwise it hides the keyboard and starts
 * UH_results with the name.
 */
package com.valrifen.uh_pf.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.valrifen.uh_pf.R;
import com.valrifen.uh_pf.classes.Constants;
import com.valrifen.uh_pf.util.PeopleSearchEngine;

import java.util.Locale;

@SuppressWarnings("ALL")
public class MainActivity extends ActionBarActivity implements View.OnClickListener {

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.card_search).setOnClickListener(this);
		
	}

	@Override public void onClick(View v) {

		EditText searchName = (EditText) findViewById(R.id.et_searchName);
		String text = searchName.getText().toString().trim();

		// Capitalizes only the first letter and lowercases the rest, so "sMITH" becomes "Smith". A
		// one-character name is left as typed.
		if (text.length() > 1) {
			text = text.substring(0, 1).toUpperCase(Locale.ENGLISH) + 
					text.substring(1).toLowerCase(Locale.ENGLISH);
		}
		if (text.isEmpty()) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.empty_text_search),
					Toast.LENGTH_LONG).show();
		} else {
			// The text is already trimmed, so any inner space yields extra parts: "Ann Lee" splits
			// into two and is rejected.
			if (text.split(" ").length > 1) { // Checks for more than one name.
				Toast.makeText(getApplicationContext(),
						getString(R.string.more_than_one_word_search),
						Toast.LENGTH_LONG).show();
			}
			else {
				hideKeyboard(searchName, getApplicationContext());

				if (PeopleSearchEngine.isNetworkAvailable(getApplicationContext())) { 
					// UH_results reads the normalized name back from this same key to run its
					// query.
					Bundle basket = new Bundle();
					basket.putString(Constants.ARG_SEARCH_NAME, text);
					Intent i = new Intent(getApplicationContext(), UH_results.class);
					i.putExtras(basket);
					startActivity(i);
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.no_network),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Posting to the view's queue defers the hide until the UI thread finishes the current click.
	 * A null view or context makes this do nothing.
	 */
	public void hideKeyboard(final View focusableView, final Context context){
		if (focusableView != null && context != null){
			focusableView.post(new Runnable() {
				@Override
				public void run() {
					InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(focusableView.getWindowToken(), 0);
				}
			});
		}
	}
}
