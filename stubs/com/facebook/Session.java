// Stand-in for the Facebook SDK 3.x (a sign-in service; the served SDK lacks members the plug-in calls).
// Sign-in: with an account of type "com.facebook.auth.login" on the device, the Graph's
// oauth/access_token (grant_type=device_account) gives the token and its permissions; without one
// the session closes as CLOSED_LOGIN_FAILED. The token is kept in the app's preferences, as the
// SDK's token cache does. Callbacks arrive on the main thread.
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class Builder {
        private final Context context;
        private String applicationId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(context, applicationId);
        }
    }

    public static class OpenRequest {
        private final Activity activity;
        private List<String> permissions = new ArrayList<String>();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
            this.activity = activity;
        }

        /**
         * Ignored in this stub, unlike the SDK, which passes the audience on to sign-in.
         */
        public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
            return this;
        }

        /**
         * Ignored in this stub, unlike the SDK, which uses it to choose how the user signs in.
         */
        public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Ignored in this stub, unlike the SDK, which starts its login activity with this request
         * code.
         */
        public OpenRequest setRequestCode(int requestCode) {
            return this;
        }
    }

    public static class NewPermissionsRequest extends OpenRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            super(activity);
            setPermissions(permissions);
        }

        @Override
        public NewPermissionsRequest setCallback(StatusCallback callback) {
            super.setCallback(callback);
            return this;
        }

        @Override
        public NewPermissionsRequest setRequestCode(int requestCode) {
            return this;
        }
    }

    private static Session activeSession;

    private final Context context;
    private final String applicationId;
    private final SharedPreferences cache;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private List<String> permissions = new ArrayList<String>();

    private Session(Context context, String applicationId) {
        this.context = context.getApplicationContext();
        this.applicationId = applicationId;
        this.cache = this.context.getSharedPreferences("com.facebook.TokenCache." + applicationId, Context.MODE_PRIVATE);
        if (cache.contains("token")) {
            accessToken = cache.getString("token", null);
            permissions = new ArrayList<String>(Arrays.asList(TextUtils.split(cache.getString("permissions", ""), ",")));
            state = SessionState.CREATED_TOKEN_LOADED;
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public SessionState getState() {
        return state;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    private void setState(final SessionState newState, final Exception exception) {
        state = newState;
        for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    callback.call(Session.this, newState, exception);
                }
            });
        }
    }

    public void closeAndClearTokenInformation() {
        cache.edit().clear().commit();
        accessToken = null;
        permissions = new ArrayList<String>();
        if (!state.isClosed()) {
            setState(SessionState.CLOSED, null);
        }
    }

    public void openForRead(OpenRequest request) {
        open(request);
    }

    public void openForPublish(OpenRequest request) {
        open(request);
    }

    /**
     * This stub checks no state, unlike the SDK, which throws UnsupportedOperationException unless
     * the session is CREATED or CREATED_TOKEN_LOADED.
     */
    private void open(OpenRequest request) {
        if (request.callback != null && !callbacks.contains(request.callback)) {
            callbacks.add(request.callback);
        }
        if (state == SessionState.CREATED_TOKEN_LOADED) {
            setState(SessionState.OPENED, null);
            return;
        }
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.facebook.auth.login");
        if (accounts.length == 0) {
            setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("No Facebook account on this device"));
            return;
        }
        setState(SessionState.OPENING, null);
        Bundle params = new Bundle();
        params.putString("grant_type", "device_account");
        params.putString("client_id", applicationId);
        params.putString("account", accounts[0].name);
        params.putString("scope", TextUtils.join(",", request.permissions));
        token(params, SessionState.OPENED, SessionState.CLOSED_LOGIN_FAILED);
    }

    private void token(Bundle params, final SessionState success, final SessionState failure) {
        Request.executeBatchAsync(new Request(null, "oauth/access_token", params, HttpMethod.POST, new Request.Callback() {
            public void onCompleted(Response response) {
                if (response.getError() != null) {
                    setState(failure, response.getError().getException());
                    return;
                }
                JSONObject reply = response.getGraphObject().getInnerJSONObject();
                accessToken = reply.optString("access_token");
                JSONArray granted = reply.optJSONArray("permissions");
                permissions = new ArrayList<String>();
                for (int i = 0; granted != null && i < granted.length(); i++) {
                    permissions.add(granted.optString(i));
                }
                cache.edit().putString("token", accessToken).putString("permissions", TextUtils.join(",", permissions)).commit();
                setState(success, null);
            }
        }));
    }

    /**
     * This stub runs in any state, unlike the SDK, which throws when the session is not open.
     */
    private void requestNewPermissions(OpenRequest request) {
        if (request.callback != null && !callbacks.contains(request.callback)) {
            callbacks.add(request.callback);
        }
        Bundle params = new Bundle();
        params.putString("grant_type", "permissions");
        params.putString("access_token", accessToken);
        params.putString("scope", TextUtils.join(",", request.permissions));
        token(params, SessionState.OPENED_TOKEN_UPDATED, state);
    }

    public void requestNewReadPermissions(NewPermissionsRequest request) {
        requestNewPermissions(request);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        requestNewPermissions(request);
    }

    /**
     * Always false in this stub, unlike the SDK, which handles its login activity's result and
     * then returns true.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
