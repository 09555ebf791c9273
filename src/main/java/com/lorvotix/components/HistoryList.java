package com.lorvotix.components;

import com.lorvotix.model.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile's history, newest first.
 */
public class HistoryList extends ProfileList {
	@Override
	protected List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (Action action : mProfile.getHistory()) {
			// There is one row per action, in the order getHistory() returns.
			rows.add(action.getMessage().toString());
		}
		return rows;
	}
}
