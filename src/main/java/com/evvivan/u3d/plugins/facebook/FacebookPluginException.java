/*
 * Checked exception for plugin failures, with or without a message; serialVersionUID fixes its
 * serialized form.
 */
package com.evvivan.u3d.plugins.facebook;

class FacebookPluginException extends Exception {

	private static final long serialVersionUID = 1L;

	public FacebookPluginException() { super(); }

	public FacebookPluginException(String msg) { super(msg); }
}
