package com.valrifen.uh_pf.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valrifen.uh_pf.R;
import com.valrifen.uh_pf.TestSupport;
import com.valrifen.uh_pf.activities.SearchTabContainer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.valrifen.uh_pf.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the profile tabs for a name against the stand-in services, as a tap on a directory name
 * does, and reads their cards.
 */
class ProfileTabs {

    static SearchTabContainer open(String fullName) throws Exception {
        TestSupport.startServices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTabContainer.class)
                .putExtra("full_name", fullName);
        return Robolectric.buildActivity(SearchTabContainer.class, intent).setup().get();
    }

    /** Waits for the list to show that many cards and returns their names. */
    static List<String> cards(RecyclerView list, int count) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && (count == 0 || list.findViewHolderForAdapterPosition(count - 1) != null));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++)
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.tv_gplus_name_card)).getText().toString());
        return names;
    }

    /** Taps a card and returns the address that it opens. */
    static String tap(SearchTabContainer activity, RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }
}
