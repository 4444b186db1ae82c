/*
 * Binds a list of Person objects to rows that show a photo loaded over the network and a display
 * name. Rows are inflated once and reused through a ViewHolder kept in the view's tag. The photo
 * is fetched by NetworkImageView through the shared ImageLoader from VolleyAppController.
 */
package com.valrifen.uh_pf.oldStuff;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.valrifen.uh_pf.R;
import com.valrifen.uh_pf.model.Person;
import com.valrifen.uh_pf.volley.VolleyAppController;

import java.util.ArrayList;

public class MainAdapter extends ArrayAdapter<Person> {

	private ArrayList<Person> people;
	private ImageLoader imageLoader = VolleyAppController.getInstance().getImageLoader();

	public MainAdapter(Context context, int resource,
                       ArrayList<Person> ppl) {
		super(context, resource, ppl);
		// people refers to the list passed in, not a copy, so getView reads whatever the caller's
		// list currently holds.
		people = ppl;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;

		ViewHolder holder = null;

		// When people is null, getView returns null instead of a row.
		if (people != null && position >= 0 && position <= people.size()) {

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.z_old_google_plus_row_layout, parent, false);

				holder = new ViewHolder();

				holder.iv_gplus_photo = (NetworkImageView) convertView.findViewById(R.id.iv_gplus_photo);

				holder.tv_gplus_name = (TextView) convertView
						.findViewById(R.id.tv_gplus_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			view = convertView;

			// The loader is looked up again in case the singleton gave null when the field was
			// initialized.
			if (imageLoader == null) {
				imageLoader = VolleyAppController.getInstance().getImageLoader();
			}

			Person person = people.get(position);

			// A null entry binds nothing, so the row keeps whatever photo and name the reused view
			// last showed.
			if (person != null) {

				holder.iv_gplus_photo.setImageUrl(person.getImageUrl(), imageLoader);

				holder.tv_gplus_name.setText(person.getDisplayName());
			}
		}
		return view;

	}

	private static class ViewHolder {
		NetworkImageView iv_gplus_photo;
		TextView tv_gplus_name;		

	}

}
