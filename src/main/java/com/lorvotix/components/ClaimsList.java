package com.lorvotix.components;

import com.lorvotix.model.Claim;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile's claims: reward and store.
 */
public class ClaimsList extends ProfileList {
	@Override
	protected List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (Claim claim : mProfile.getClaims()) {
			// A reward "Coffee" from store "Cafe" shows as "Coffee - Cafe".
			rows.add(String.format("%s - %s", claim.getReward().getName(), claim.getReward().getStoreName()));
		}
		return rows;
	}
}
