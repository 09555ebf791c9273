package com.lorvotix.components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lorvotix.Lorvotix;
import com.lorvotix.model.Profile;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of one part of the profile given in the "profile" argument (Profile JSON).
 */
abstract class ProfileList extends SherlockFragment {
	protected Profile mProfile;

	/** The rows to show. */
	protected abstract List<String> rows();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// The profile arrives as a JSON string; getInstance(Context) sets up the client if
			// needed.
			mProfile = new Profile(new JSONObject(getArguments().getString("profile")), Lorvotix.getInstance(getActivity()).getConfiguration());
		} catch (JSONException e) {
			// Unparseable JSON gives an empty profile instead of failing the view.
			mProfile = new Profile(new JSONObject(), Lorvotix.getInstance(getActivity()).getConfiguration());
		}
		ListView list = new ListView(getActivity());
		// rows() is called after mProfile is set, so subclasses can read it.
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows()));
		return list;
	}
}
