// Stand-in for the Facebook SDK 3.x (a sign-in service; the served SDK lacks members the plug-in calls).
// The user's friends (me/friends) in a list, narrowed by the filter; a tap selects (one, or several
// with MultiSelect), Done hands the selection to the listener.
package com.facebook.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FriendPickerFragment extends PickerFragment<GraphUser> {
    private final List<GraphUser> items = new ArrayList<GraphUser>();
    private final List<GraphUser> selection = new ArrayList<GraphUser>();
    private ListView listView;

    public FriendPickerFragment(Bundle args) {
        setArguments(args);
    }

    private int id(String name, String type) {
        return getActivity().getResources().getIdentifier(name, type, getActivity().getPackageName());
    }

    private boolean argument(String key, boolean fallback) {
        return getArguments() == null ? fallback : getArguments().getBoolean(key, fallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(id("com_facebook_friendpickerfragment", "layout"), container, false);
        listView = (ListView) view.findViewById(id("com_facebook_picker_list_view", "id"));
        listView.setChoiceMode(argument("com.facebook.widget.FriendPickerFragment.MultiSelect", true)
                ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onListItemClick(listView, v, position);
            }
        });
        View titleBar = view.findViewById(id("com_facebook_picker_title_bar", "id"));
        titleBar.setVisibility(argument("com.facebook.widget.PickerFragment.ShowTitleBar", true) ? View.VISIBLE : View.GONE);
        view.findViewById(id("com_facebook_picker_done_button", "id")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onDoneButtonClickedListener != null) {
                    onDoneButtonClickedListener.onDoneButtonClicked(FriendPickerFragment.this);
                }
            }
        });
        return view;
    }

    public void loadData(boolean forceReload) {
        // forceReload is ignored and every call fetches again, unlike the SDK, which skips a load
        // already done or running unless forced.
        onLoadingData();
        Bundle fields = new Bundle();
        fields.putString("fields", "id,name,installed,picture");
        Request request = Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback() {
            public void onCompleted(List<GraphUser> users, Response response) {
                if (response.getError() != null) {
                    if (getOnErrorListener() != null) {
                        getOnErrorListener().onError(FriendPickerFragment.this, response.getError().getException());
                    }
                    return;
                }
                items.clear();
                List<String> names = new ArrayList<String>();
                for (GraphUser user : users) {
                    if (filter == null || filter.includeItem(user)) {
                        items.add(user);
                        names.add(user.getName());
                    }
                }
                if (listView != null) {
                    listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
                    for (int i = 0; i < items.size(); i++) {
                        listView.setItemChecked(i, getSelectedIds().contains(items.get(i).getId()));
                    }
                }
            }
        });
        request.setParameters(fields);
        Request.executeBatchAsync(request);
    }

    protected void onLoadingData() {
    }

    protected void onListItemClick(ListView l, View v, int position) {
        GraphUser user = items.get(position);
        boolean selected = getSelectedIds().contains(user.getId());
        if (l.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
            selection.clear();
        }
        for (int i = selection.size() - 1; i >= 0; i--) {
            if (selection.get(i).getId().equals(user.getId())) {
                selection.remove(i);
            }
        }
        if (!selected) {
            selection.add(user);
        }
        l.setItemChecked(position, !selected);
    }

    public List<GraphUser> getSelection() {
        return new ArrayList<GraphUser>(selection);
    }

    public Collection<String> getSelectedIds() {
        List<String> ids = new ArrayList<String>();
        for (GraphUser user : selection) {
            ids.add(user.getId());
        }
        return ids;
    }

    public String getGraphId(int position) {
        return items.get(position).getId();
    }
}
