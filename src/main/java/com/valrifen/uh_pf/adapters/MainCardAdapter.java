/*
 * Binds a list of Person objects to RecyclerView cards, each showing a photo loaded through
 * Volley's ImageLoader and a display name. Every holder is created with the same click listener.
 * Each holder records the position it was bound to, so a click can be mapped back to the list.
 */
package com.valrifen.uh_pf.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.valrifen.uh_pf.R;
import com.valrifen.uh_pf.classes.ViewHolder;
import com.valrifen.uh_pf.model.Person;
import com.valrifen.uh_pf.volley.VolleyAppController;

import java.util.List;

public class MainCardAdapter extends RecyclerView.Adapter<ViewHolder> {

	private List<Person> people = null;
	private ViewHolder.CardClickListener cardClickListener;

	/* Image loading */
	private ImageLoader imageLoader = VolleyAppController.getInstance().getImageLoader();

	public MainCardAdapter(List<Person> people, ViewHolder.CardClickListener cardClickListener) {
		this.people = people;
		this.cardClickListener = cardClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.person_card, viewGroup, false);
		return new ViewHolder(view, cardClickListener);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {

		// Fetches the loader again in case the field initializer got null from the controller.
		if (imageLoader == null) {
			imageLoader = VolleyAppController.getInstance().getImageLoader();
		}


		Person person = people.get(i);		
		if (person != null) {

			/* show photo and name */
			viewHolder.iv_gplus_photo.setImageUrl(person.getImageUrl(), imageLoader);
			viewHolder.tv_gplus_name.setText(person.getDisplayName());
			viewHolder.position = i;
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so no cards are shown.
		return (people == null) ? 0 : people.size();
	}
}
