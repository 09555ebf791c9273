/*
 * Two-outcome callback: onSuccess carries no data, onError carries the failure;
 * ActiveStatusCallback implements it.
 */
package com.evvivan.u3d.plugins.facebook;

interface StatusCallback {
	public void onSuccess();
	public void onError(Exception exception);
}
