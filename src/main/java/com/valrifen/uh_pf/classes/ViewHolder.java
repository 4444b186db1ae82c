/*
 * Holds the photo and name views of one card and turns a tap anywhere on the card into a call to
 * the given CardClickListener, passing the holder's stored position.
 */
package com.valrifen.uh_pf.classes;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.valrifen.uh_pf.R;

/**
 * View Holder class for each card.
 */

public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Stays -1 until set from outside; onClick reports whatever value it holds, so it must be
     * updated whenever the holder shows another row.
     */
    public int position = -1;
    public NetworkImageView iv_gplus_photo;
    public TextView tv_gplus_name;
    private CardClickListener listener;

    public ViewHolder(View v, CardClickListener listener) {
        super(v);

        iv_gplus_photo = (NetworkImageView) v.findViewById(R.id.iv_gplus_photo_card);
        tv_gplus_name = (TextView) v.findViewById(R.id.tv_gplus_name_card);

        this.listener = listener;
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.click(v, position);
    }

    public interface CardClickListener {
        void click(View v, int position);
    }

}
