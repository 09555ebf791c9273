/*
 * Decides which friends the picker lists by combining the owner's installed-app filter with a
 * case-insensitive name search; the picker consults it through includeItem for each graph object.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.model.GraphUser;
import com.facebook.widget.PickerFragment.GraphObjectFilter;

class FriendFilter implements GraphObjectFilter {

	final FriendPicker owner;
	
	FriendFilter(FriendPicker owner) {
		super();
		this.owner = owner;
	}
	
	// installedFilter: 0 = all friends, 1 = app installed, 2 = app not installed.
	public boolean matches(GraphUser user) {
		boolean match = owner.installedFilter == 0;

        Boolean installed = (Boolean) user.getProperty("installed");

        if (installed != null) {
            if (owner.installedFilter == 1 && installed) {
                match = true;
            } else if (owner.installedFilter == 2 && !installed) {
                match = true;
            }
        } else {
            // A friend with no installed property is treated as not having the app, so only filter
            // 2 accepts them.
            if (owner.installedFilter == 2) {
                match = true;
            }
        }

        // The search only narrows an existing match to names containing the text; a friend with no
        // name keeps the match.
        if (match && owner.searchText != null) {
            String name = user.getName();
            if (name != null) {
                name = name.toLowerCase();
                String matchName = owner.searchText.toLowerCase();
                match = name.contains(matchName);
            }
        }

        return match;
	}
	
    @Override
    public boolean includeItem(Object item) {
    	return (matches((GraphUser) item));
    }

}
