/*
 * Handles the result of the feed web dialog opened by ShowFeedDialogRunnable. It first drops the
 * bridge's pending linkParams, then sends the post id to FacebookManager on success, or reports a
 * cancel or a network error.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

class FeedDialogListener implements WebDialog.OnCompleteListener{

	final ShowFeedDialogRunnable owner;

	FeedDialogListener(ShowFeedDialogRunnable owner){
		this.owner = owner;
	}

	@Override
	public void onComplete(Bundle values, FacebookException error) {
		if(owner.plugin.linkParams != null ){
			owner.plugin.linkParams = null;
		}
		if(error == null){
			String postId = values.getString("post_id");
			// A dialog that completes without a post_id is reported as a cancel, the same as a
			// cancel exception.
			if(postId != null){
				FacebookManager.getInstance().sendRequestStatus(postId);
			}else{
				FacebookManager.getInstance().reportError(FacebookConstants.ERROR_DIALOG_CANCELLED);
			}
		}else if(error instanceof FacebookOperationCanceledException){
			FacebookManager.getInstance().reportError(FacebookConstants.ERROR_DIALOG_CANCELLED);
		}else{
			// Any other exception is reported as a network error.
			FacebookManager.getInstance().reportError(FacebookConstants.ERROR_NETWORK);
		}
	}

}
