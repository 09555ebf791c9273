/*
 * Rebuilds an activity result from a "requestCode|||resultCode|||encoded" string: both codes are
 * parsed, HashUtils turns the third field into parcel bytes, an Intent is read back from a Parcel
 * and handed to the manager's handleActivityResult.
 */
package com.evvivan.u3d.plugins.facebook;

import android.content.Intent;
import android.os.Parcel;

class IntentRestoreRunnable implements Runnable {
	final FacebookManager owner;
	private final String payload;

	IntentRestoreRunnable(FacebookManager manager, String result) {
		owner = manager;
		payload = result;
	}

	@Override
	public void run() {
		// The payload must not be null, or split throws NullPointerException before the try block.
		String [] fields = payload.split("\\|\\|\\|");
		// Fewer than three fields are ignored. A non-numeric code is caught below.
		if(fields != null && fields.length > 2) {
			String str = fields[2];
			// UnMarshall intent from string
			Parcel parcel = null;
			try {
				int requestCode = Integer.parseInt(fields[0]);
				int resultCode = Integer.parseInt(fields[1]);
				byte[] bytes = HashUtils.decode(str);
				if(bytes != null) {
					parcel = Parcel.obtain();
					if(parcel != null) {
						parcel.unmarshall(bytes, 0, bytes.length);
						// Rewinding is required because unmarshall leaves the position at the end,
						// where readValue would find nothing.
						parcel.setDataPosition(0);
						Intent data = (Intent)parcel.readValue(Intent.class.getClassLoader());
						if (data != null) {
							owner.handleActivityResult(requestCode, resultCode, data);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Recycling in finally returns the parcel on every path, including decode or read
				// failures.
				if (parcel != null) parcel.recycle();
			}
		}
	}
}
