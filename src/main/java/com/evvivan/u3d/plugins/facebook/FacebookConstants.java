/*
 * Shared constants for the plugin: reply markers, timeouts, dialog texts, error strings reported
 * to the manager, keys, a request code and publish permissions, plus three mutable statics other
 * code can change at runtime.
 */
package com.evvivan.u3d.plugins.facebook;

import java.util.Arrays;
import java.util.List;

class FacebookConstants {
	/**
	 * Compared case-insensitively with the first reply field in ApiResponseTask and ApiStatusTask.
	 */
	static final String TRUE_STRING							= "true";
	static final int REQUEST_TIMEOUT_MS						= 190;
	static final int SOCKET_TIMEOUT_MS						= 200;
	static final int DEFAULT_LEADERBOARD_LIMIT				= 50;

	static final String INVITE_TITLE						= "Invite Friends";
	static final String INVITE_MESSAGE						= "Come check out the great App I'm using!";
	static final String SEND_REQUEST_BUTTON					= "Send Request";
	static final String EMPTY_STRING						= "";
	static final String MISSING_PERMISSIONS_MSG				= "Required permissions or activities are not registered in AndroidManifest.xml.";
	/**
	 * GraphRequestCallback also sends this when a successful graph response yields no JSON text.
	 */
	static final String NOT_INITIALIZED_MSG					= "Environment has not yet been initialized.";

	/**
	 * The error strings below are sent as-is through the manager's senders, such as NETWORK_ERROR
	 * when a score task gets a null reply, so changing a value changes what the receiving side
	 * sees.
	 */
	static final String ERROR_NOT_LOGGED_IN					= "USER_NOT_LOGGED_IN";
	static final String ERROR_UNKNOWN						= "UNKNOWN_ERROR";
	static final String ERROR_UNEXPECTED_RESPONSE			= "UNEXPECTED_RESPONSE";
	static final String ERROR_INVALID_RESPONSE				= "INVALID_RESPONSE";
	static final String ERROR_INVALID_USER_ID				= "INVALID_USER_ID";
	static final String ERROR_INVALID_APP_ID				= "INVALID_APP_ID";
	static final String ERROR_INVALID_PHOTO_ID				= "INVALID_PHOTO_ID";
	static final String ERROR_USER_INFO_NOT_FETCHED			= "USER_INFO_NOT_FETCHED";
	static final String ERROR_FRIEND_INFO_NOT_FETCHED		= "FRIEND_INFO_NOT_FETCHED";
	static final String ERROR_IMAGE_CREATE_FAILED			= "FAILED_TO_CREATE_IMG_FROM_DATA";
	static final String ERROR_SCREEN_CAPTURE_FAILED			= "FAILED_TO_CAPTURE_SCREEN";
	static final String ERROR_SESSION_OPEN_FAILED			= "FAILED_TO_OPEN_SESSION";
	static final String ERROR_SESSION_INVALIDATED			= "SESSION_HAS_BEEN_INVALIDATED";
	static final String ERROR_NETWORK						= "NETWORK_ERROR";
	static final String ERROR_NO_CONNECTIVITY				= "NO_NETWORK_CONNECTIVITY";
	static final String ERROR_DIALOG_CANCELLED				= "DIALOG_CANCELLED_BY_USER";
	static final String ERROR_INVALID_PERMISSIONS			= "INVALID_PERMISSIONS";
	static final String ERROR_OPERATION_IN_PROGRESS			= "ANOTHER_OPERATON_IN_PROGRESS";

	static final String SOURCE_KEY							= "com.evvivan.facebook.source";

	static final String LEADERBOARD_LIMIT_KEY				= "com.evvivan.facebook.leaderboard.limit";
	static final String LEADERBOARD_TITLE_KEY				= "com.evvivan.facebook.leaderboard.title";

	static final int REQUEST_CODE_FEED						= 19765;

	static final String TRUE_LITERAL						= "true";

	/**
	 * Arrays.asList returns a fixed-size list shared by every user; add or remove throws
	 * UnsupportedOperationException.
	 */
	static final List<String> PUBLISH_PERMISSIONS			= Arrays.asList("publish_actions");

	/**
	 * These three are not final; the retry runnables read RETRY_DELAY_SECONDS each time they
	 * schedule, so a change applies to the next retry.
	 */
	static int CONNECT_TIMEOUT_MS							= 10000;
	static int READ_TIMEOUT_MS								= 10000;
	/**
	 * Seconds, not milliseconds: the retry runnables multiply it by 1000, and the retry messages
	 * print it unchanged.
	 */
	static int RETRY_DELAY_SECONDS							= 10;
}
