package com.valrifen.uh_pf.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.valrifen.uh_pf.R;
import com.valrifen.uh_pf.adapters.MainCardAdapter;
import com.valrifen.uh_pf.classes.Constants;
import com.valrifen.uh_pf.classes.ViewHolder;
import com.valrifen.uh_pf.model.Person;
import com.valrifen.uh_pf.util.PeopleSearchEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment that holds the facebook results.
 */

public class FacebookResultsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FacebookCallback<LoginResult> {

    // layout manager
    private RecyclerView.LayoutManager layoutManager;

    // the recycler view
    private RecyclerView recyclerView;

    // swipe container layout
    private SwipeRefreshLayout swipeRefreshLayout;

    private String fullNameSearch = null;
    private List<Person> facebookPeople = new ArrayList<>();

    // layout components
    private TextView tv_no_results_fb;
    private ProgressBar progressBar;

    // facebook log in button
    private LoginButton fbLoginBtn;
    /**
     * Login results arrive through onActivityResult. Without forwarding them there, onSuccess is
     * never called.
     */
    private CallbackManager callbackManager;

    // to run code on the main thread
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_facebook_results, container, false);

        fbLoginBtn = (LoginButton) view.findViewById(R.id.fb_authButton);
        // Ties the login flow to this fragment, so the result comes back to this fragment's
        // onActivityResult.
        fbLoginBtn.setFragment(this);

        callbackManager = CallbackManager.Factory.create();
        this.fbLoginBtn.registerCallback(callbackManager, this);

        tv_no_results_fb = (TextView) view.findViewById(R.id.tv_no_results_fb);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_searching_facebook);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fb_swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.cv_facebook);

        recyclerView.setHasFixedSize(true);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int value = 0;

                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View topRowVerticalPosition = recyclerView.getChildAt(0);
                    value = topRowVerticalPosition.getTop();
                }

                // Pull-to-refresh is enabled only when the first visible child's top is at or
                // below the list top, that is, scrolled to the top. An empty list counts as at the
                // top.
                swipeRefreshLayout.setEnabled(value >= 0);
            }
        });

        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // handler
        this.handler = new Handler();

        // the full name passed in the fragment arguments
        fullNameSearch = getArguments().getString(Constants.ARG_FULL_NAME);

        // set the adapter
        getFacebookPeople();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Search for facebook users, and put them inside the list adapter
     */
    private void getFacebookPeople() {

        tv_no_results_fb.setVisibility(View.GONE);
        fbLoginBtn.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // The token check and the search run off the main thread. All view changes are posted back
        // through handler.
        // Taken here, while the fragment is attached; the thread and the posted runnable may run
        // after it detaches.
        final Context ctext = getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean hasToLogIn = true;
                List<Person> found = facebookPeople;

                if (PeopleSearchEngine.hasUserAccessToken(ctext) && PeopleSearchEngine.isUserAccessTokenValid(ctext)) {

                    hasToLogIn = false;

                    // Stored in the posted runnable, with the adapter that shows it, so a tap meanwhile
                    // indexes the list on screen. When login is required, the list keeps its
                    // previous contents.
                    found = PeopleSearchEngine.searchFacebookForPeople(fullNameSearch, "", ctext);

                }

                // Copied to final locals so the posted runnable can read them.
                final boolean loginRequired = hasToLogIn;
                final List<Person> people = found;

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The adapter is rebuilt even when login is required, but the list is
                        // hidden in that case.
                        facebookPeople = people;
                        refreshList();

                        if (loginRequired) {
                            tv_no_results_fb.setVisibility(View.VISIBLE);
                            fbLoginBtn.setVisibility(View.VISIBLE);
                            tv_no_results_fb.setText(ctext.getText(R.string.facebook_login));
                            recyclerView.setVisibility(View.GONE);
                        }

                        // Covers both null and empty results, and is shown only once logged in.
                        if (!loginRequired && (facebookPeople == null || facebookPeople.size() == 0)) {
                            tv_no_results_fb.setVisibility(View.VISIBLE);
                            tv_no_results_fb.setText(ctext.getText(R.string.no_results));
                        }

                        progressBar.setVisibility(View.GONE);

                        // change swipe refresh layout to false after the results are retrieved
                        swipeRefreshLayout.setRefreshing(false);

                    }
                });

            }
        }).start();

    }

    /**
     * Refresh the recycler view's adapter
     */
    private void refreshList() {
        RecyclerView.Adapter<ViewHolder> adapter = new MainCardAdapter(facebookPeople, cardClickListener);

        // set the adapter
        recyclerView.setAdapter(adapter);
    }

    /**
     * Listen for click.
     */
    private ViewHolder.CardClickListener cardClickListener = new ViewHolder.CardClickListener() {
        @Override
        public void click(View v, int pos) {
            FacebookResultsFragment.this.openProfile(pos);
        }
    };

    /**
     * Open the profile in the Facebook app if installed, otherwise in the browser
     * @param selectedIndex the index of the selected person
     */
    private void openProfile(int selectedIndex) {
        boolean hasFB = PeopleSearchEngine.isFacebookInstalled(getActivity().getApplicationContext());

        if (hasFB) {
            String fullUrl = "fb://facewebmodal/f?href=" + facebookPeople.get(selectedIndex).getProfileUrl();
            Uri uri = Uri.parse(fullUrl);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(browserIntent);
        }

        else {
            String personUrl = facebookPeople.get(selectedIndex).getProfileUrl();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(personUrl));
            startActivity(browserIntent);
        }
    }

    @Override
    public void onRefresh() {
        getFacebookPeople();
    }

    /**
     * Save the access token as app preference
     */
    public void setToken(String tk) {

        if (getActivity().getApplicationContext() != null) {

            // check if the access token is valid, if not, do not save it.
            if (!TextUtils.isEmpty(tk)&& tk.length() > 5) {
                // Example: "abc" is dropped, and any token of six or more characters is stored.
                PeopleSearchEngine.setUserAccessToken(tk, getActivity().getApplicationContext());
            }

        }

    }

    @Override
    public void onSuccess(LoginResult loginResult) {

        if (loginResult.getAccessToken() != null && loginResult.getAccessToken().getToken() != null) {

            String tk = loginResult.getAccessToken().getToken();

            setToken(tk);

            // Searches again right after saving, so the results replace the login prompt.
            getFacebookPeople();
        }

    }

    /**
     * Cancelling leaves the login prompt shown.
     */
    @Override
    public void onCancel() {

    }

    /**
     * An error leaves the login prompt shown, with nothing logged.
     */
    @Override
    public void onError(FacebookException error) {

    }
}
