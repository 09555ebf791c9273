/*
 * Extends the SDK friend picker with a search box, a cap on selections and an installed-app filter
 * read from the fragment arguments. Calls to search mark a search pending and start a timer; each
 * tick posts a list reload to the main thread. Once onLoadingData clears the pending flag, the
 * next tick cancels the timer. FriendFilter reads searchText and installedFilter on each reload to
 * decide which friends to show.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.android.R;
import com.facebook.internal.Utility;
import com.facebook.widget.FriendPickerFragment;

import java.util.Collection;
import java.util.Timer;

/**
 * Custom FBFriend picker to add search box.
 */
class FriendPicker extends FriendPickerFragment {
    public static final String MAX_SELECTED_KEY = "com.facebook.widget.FriendPickerFragment.MaxSelected";
    public static final String INSTALLED_FILTER_KEY = "com.facebook.widget.FriendPickerFragment.InstalledFilter";

    private static final int FILTER_ALL = 0;
    private static final int FILTER_INSTALLED = 1;
    private static final int FILTER_NOT_INSTALLED = 2;
    private static final int SEARCH_INTERVAL_MS = 2000;

    private EditText	searchBox;
    // This is used from FriendFilter.
    String			searchText;
    private Timer		searchTimer;
    private boolean	searchPending;
    /**
     * Zero or less means no selection limit.
     */
    private int 		maxSelected = 0;

    // This is used from FriendFilter.
    int installedFilter = 0;
    
    private boolean showSearchBox = true;

    public FriendPicker(Bundle args) {
        super(args);
        readArguments(args);
        setFilter(new FriendFilter(this));
    }

    private Timer startSearchTimer() {
        Timer timer = new Timer();
        // Runs the poll task at once and then every SEARCH_INTERVAL_MS on the timer's own thread.
        timer.schedule(new SearchPollTask(this), 0L, SEARCH_INTERVAL_MS);
        return timer;
    }

    final synchronized void onSearchTick() {
        // This runs on the timer thread, so the reload is posted to the main looper. It is
        // synchronized with search so the flag and the timer field are seen consistently.
        if (searchPending) {
            new Handler(Looper.getMainLooper()).post(new LoadDataRunnable(this));
        } else {
            // No search is pending, so the timer is stopped and cleared, letting the next search
            // start a fresh one.
            searchTimer.cancel();
            searchTimer = null;
        }
    }

    public String getSearchText() {
        return searchText;
    }

    public void setMaxSelected(int max) {
        if (maxSelected != max) {
            maxSelected = max;
        }
    }

    public void setInstalledFilter(int filter) {
        if (installedFilter != filter) {
        	installedFilter = filter;
        }
    }

    protected void readArguments(Bundle args) {
        if (args != null) {
            // Missing keys fall back to the current values, which are 0 for both by default.
            setMaxSelected(args.getInt(MAX_SELECTED_KEY, maxSelected));
            setInstalledFilter(args.getInt(INSTALLED_FILTER_KEY, installedFilter));
        }
    }

    public void setSearchText(String searchText) {
    	// Empty text is normalised to null, which FriendFilter treats as no search. This method
    	// only stores and shows the text; it schedules no reload.
    	if (TextUtils.isEmpty(searchText)) {
    		searchText = null;
    	}

    	this.searchText = searchText;
    	
        if (searchBox != null) {
            searchBox.setText(searchText);
        }
    }

    public synchronized void search(String searchText, boolean immediate) {
        // A non-immediate call with unchanged text does nothing, so repeating the same text does
        // not start another reload.
        if (immediate ||
            !Utility.stringsEqualOrEmpty(this.searchText, searchText)) {
            this.searchText = TextUtils.isEmpty(searchText) ? null : searchText;
            searchPending = true;

            // An existing timer is reused; it keeps ticking and picks up the new pending flag.
            if (searchTimer == null) {
                searchTimer = startSearchTimer();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ViewGroup view = (ViewGroup) getView();

        if (showSearchBox) {
            ViewStub stub = (ViewStub)
                view.findViewById(R.id.com_facebook_friendpickerfragment_search_box_stub);
            if (stub != null) {
                searchBox = (EditText) stub.inflate();
                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
                // The list fills the parent but is laid out below the search box so the two do not
                // overlap.
                layout.addRule(RelativeLayout.BELOW, R.id.search_box);

                ListView listView = (ListView) view.findViewById(R.id.com_facebook_picker_list_view);
                listView.setLayoutParams(layout);

                // The search box is pinned under the title bar only when that bar is present in
                // the layout.
                if (view.findViewById(R.id.com_facebook_picker_title_bar) != null) {
                    layout = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layout.addRule(RelativeLayout.BELOW, R.id.com_facebook_picker_title_bar);

                    searchBox.setLayoutParams(layout);
                }


                // The watcher is attached before the saved text is restored, so the setText below
                // also notifies it.
                this.searchBox.addTextChangedListener(new SearchTextWatcher(this));
                searchBox.requestFocus();

                if (!TextUtils.isEmpty(searchText)) {
                    searchBox.setText(searchText);
                }
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position) {
        // Once maxSelected friends are chosen, taps on unselected rows are dropped, while taps on
        // already selected rows still reach the base handler.
        if (maxSelected > 0) {
            Collection<String> selectedIds = getSelectedIds();
            if (selectedIds != null && selectedIds.size() >= maxSelected) {
                if (!selectedIds.contains(getGraphId(position))) {
                    // We have reached max selected and this isn't one of them; ignore it.
                    return;
                }
            }
        }

        super.onListItemClick(l, v, position);
    }

    @Override
    public void onLoadingData() {
        // Clearing the flag lets the next timer tick cancel the timer instead of posting another
        // reload.
        searchPending = false;
    }

}
