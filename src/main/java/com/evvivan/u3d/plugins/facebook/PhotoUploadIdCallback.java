/*
 * Handles the response to an image upload and sends the resulting photo id through
 * FacebookManager.sendPhotoStatus. The bitmap is recycled first, and error 190 hands the photo to
 * the manager and restarts login. Other errors go to reportImageUploadError, and success extracts
 * the id from the response.
 */
package com.evvivan.u3d.plugins.facebook;

import android.graphics.Bitmap;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONObject;

class PhotoUploadIdCallback implements Request.Callback {
	final FacebookSnsBridge owner;
    private final Bitmap bitmap;
    private final byte[] photoBytes;
    private final String caption;

	PhotoUploadIdCallback(FacebookSnsBridge owner, Bitmap bitmap, byte[] photoBytes, String caption) {
		super();
		this.owner = owner;
		this.bitmap = bitmap;
		this.photoBytes = photoBytes;
		this.caption = caption;
	}
	
    @Override
    public void onCompleted(Response response) {
        bitmap.recycle();
        FacebookRequestError error = response.getError();
        if (null != error) {
	        if (error.getErrorCode() == 190) {
	        	// Expired session. 
	        	owner.reauthorizing = false;
	        	FacebookManager.getInstance().setPhoto(photoBytes, caption);
	        	owner.login();
	        	return;
	        } else {
	        	FacebookException e = error.getException();
	        	owner.reportImageUploadError(e);
	        }
        } else {
        	// The id defaults to empty, so a response without an id field, or one that fails to
        	// parse, still sends a status with "".
        	String photoId = "";
			GraphObject go;
			try {
				go = response.getGraphObject();
				if (null != go) {
					JSONObject jso = go.getInnerJSONObject();
					if (jso != null) {
						if (jso.has("id")) {
							String id = jso.getString("id");
							photoId = (null == id ? "" : id);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			FacebookManager manager = FacebookManager.getInstance();
        	manager.sendPhotoStatus(photoId);
		}
        // Cleared on success and on errors other than 190; the 190 path returns before this and
        // keeps the pending fields.
        owner.pendingPhotoBytes = null; 
        owner.pendingPhotoCaption = null;
    }
}
