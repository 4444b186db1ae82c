/*
 * Shows a fixed three-row list, one row per social network, where each row has a name, a logo and
 * a status read from the integer at the same position in the results list. getCount follows the
 * logo array rather than the list, so the caller must supply at least three entries. getView maps
 * each integer to a spinner (-1), a sign-in prompt (-2), a grey "No results" (any other
 * non-positive value) or a formatted count.
 */
package com.valrifen.uh_pf.oldStuff;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrifen.uh_pf.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AggregateSearchAdapter extends ArrayAdapter<Integer> {

	/**
	 * Names and logos are parallel arrays indexed by row position: 0 is Google+, 1 Twitter, 2
	 * Facebook.
	 */
	private String[] socialNetworks = new String[] { " Google+", " Twitter",
			" Facebook" };
	private int[] images = new int[] { R.drawable.gplus, R.drawable.twitter,
			R.drawable.facebook };

	Context c;
	private ArrayList<Integer> results;

	public static class ViewHolder {
		TextView socialNetworkname;
		ImageView logo;
		ProgressBar pg;
		TextView tvResults;
		int position;
	}

	public AggregateSearchAdapter(Context context, int resource,
			List<Integer> result) {
		super(context, resource, result);
		// The list is copied, so later changes to the caller's list are not seen here; new counts
		// appear only when the caller builds a new adapter.
		results = new ArrayList<Integer>(result);
	}

	int r = 0;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled row already carries its ViewHolder in the tag, so the view lookups run only
		// when a row is first inflated.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.z_old_aggregate_search_custom_row, parent, false);
			holder = new ViewHolder();
			holder.socialNetworkname = (TextView) convertView
					.findViewById(R.id.tv_snetwork_name);
			holder.logo = (ImageView) convertView
					.findViewById(R.id.iv_sn_logo);
			holder.pg = (ProgressBar) convertView
					.findViewById(R.id.pb_searching);
			holder.tvResults = (TextView) convertView
					.findViewById(R.id.tv_snetwork_num_results);
			holder.position = position;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position >= 0 || position <= socialNetworks.length) {
			holder.socialNetworkname.setText(socialNetworks[position]);
			holder.logo.setImageResource(images[position]);

			// -1: still searching, -2: Facebook sign-in needed, 0: no results
			int numResults = results.get(position);
			// Positive values are counts; for example 12345 is formatted with "#,###" as "12,345
			// results".
			if (numResults > 0) {
				holder.pg.setVisibility(View.GONE);
				holder.tvResults.setVisibility(View.VISIBLE);
				DecimalFormat myFormatter = new DecimalFormat("#,###");
				String output = myFormatter.format(numResults) + " results";
				holder.tvResults.setText(output);
			} else {
				if (numResults == -1) {
					holder.tvResults.setText("");
					holder.tvResults.setVisibility(View.GONE);
					holder.pg.setVisibility(View.VISIBLE);
				} else if (numResults == -2) {
					holder.pg.setVisibility(View.GONE);
					holder.tvResults.setVisibility(View.VISIBLE);
					holder.tvResults.setText("Sign in here to see Facebook results");

				} else {
					// This branch covers 0 and any negative value other than the two sentinels,
					// and greys both the count and the network name.
					int lightGray = getContext().getResources().getColor(
							R.color.reallyLightGray);
					holder.pg.setVisibility(View.GONE);
					holder.tvResults.setVisibility(View.VISIBLE);
					holder.tvResults.setText("No results");
					holder.tvResults.setTextColor(lightGray);
					holder.socialNetworkname.setTextColor(lightGray);
				}
			}
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// Always three rows, one per entry in images, whatever the size of results.
		return images.length;
	}
}
