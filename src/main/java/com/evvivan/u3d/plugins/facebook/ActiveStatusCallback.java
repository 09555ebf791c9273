/*
 * Status callback for the bridge: success sets readPending and shows an alert, while an error goes
 * to the manager's error action and, with autoPost on, schedules a login-dialog retry through
 * DelayedRetryRunnable.
 */
package com.evvivan.u3d.plugins.facebook;

final class ActiveStatusCallback implements StatusCallback {

	final FacebookSnsBridge owner;

	ActiveStatusCallback(FacebookSnsBridge plugin) {owner = plugin;}

	@Override
	public void onSuccess() {
		owner.readPending = true;
		owner.showAlert("active = 1");
	}

	@Override
	public void onError(Exception exception) {
		// A null exception is ignored entirely, so nothing is reported or retried.
		if (exception != null) {
			if (owner.autoPost) {
				String msg = String.format("Request failed (%s), will retry in %d seconds...", exception.getMessage(),
						FacebookConstants.RETRY_DELAY_SECONDS);
				FacebookManager.getInstance().sendErrorAction(msg);
				owner.activity.runOnUiThread(new DelayedRetryRunnable(this));
			} else {
				String error = exception.getMessage();
				FacebookManager.getInstance().sendErrorAction(error);
			}
		}
	}
}
