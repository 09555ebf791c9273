/*
 * Handles the response to a screenshot upload request. The bitmap is recycled first, and error
 * code 190 hands the photo back to the manager and restarts login. Other errors are reported
 * through the bridge, and success clears the manager's photo.
 */
package com.evvivan.u3d.plugins.facebook;

import android.graphics.Bitmap;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

class PhotoUploadCallback implements Request.Callback {
	final FacebookSnsBridge owner;
    private final Bitmap bitmap;
    private final byte[] photoBytes;
    private final String caption;

	PhotoUploadCallback(FacebookSnsBridge owner, Bitmap bitmap, byte[] photoBytes, String caption) {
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
	        	FacebookManager.getInstance().setScreenshot(photoBytes, caption);
	        	owner.login();
	        	return;
	        } else {
	        	FacebookException e = error.getException();
	        	owner.reportScreenshotError(e);
	        }
        } else {
        	FacebookManager.getInstance().clearPhoto();
		}
        // Reached on success and on errors other than 190; the 190 path returns early and leaves
        // the bridge's photo fields set.
        owner.photoBytes = null; 
        owner.photoCaption = null;
    }
}
