package com.lorvotix.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvotix.components.notification.BadgePopup;
import com.lorvotix.components.notification.MayorshipPopup;
import com.lorvotix.model.Badge;
import com.lorvotix.model.Mayorship;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile's badges, then its mayorships; a tap opens the badge's or mayorship's popup.
 */
public class BadgeView extends ProfileList {
	@Override
	protected List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// Badges come first, then mayorships; onItemClick depends on this order to map a position
		// back.
		for (Badge badge : mProfile.getBadges()) {
			rows.add(badge.getName());
		}
		for (Mayorship mayorship : mProfile.getMayorships()) {
			rows.add(mayorship.getName());
		}
		return rows;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) super.onCreateView(inflater, container, savedInstanceState);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Badge[] badges = mProfile.getBadges();
				// Positions past the badges index into the mayorships. With 3 badges, position 4
				// is mayorship 1.
				if (position < badges.length) {
					new BadgePopup(getActivity(), badges[position]).show(getActivity());
				} else {
					new MayorshipPopup(getActivity(), mProfile.getMayorships()[position - badges.length]).show(getActivity());
				}
			}
		});
		return list;
	}
}
