package com.lorvotix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.lorvotix.components.Resources;
import com.lorvotix.model.Category;
import com.lorvotix.model.Claim;
import com.lorvotix.model.LorvotixError;
import com.lorvotix.model.Profile;
import com.lorvotix.model.TopPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The client of the rewards service. getInstance(Context) sets it up from the app's settings; every call
 * runs on a worker thread and its result or LorvotixError comes back on the given Handler.
 */
public class Lorvotix {
    private static Lorvotix sInstance;

    private final Configuration mConfiguration;
    private final SharedPreferences mSettings;
    private final LorvotixTracker mTracker;
    private final String mSomethingWrong;
    /**
     * With one worker thread, requests and event sends run one at a time, in submission order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private Lorvotix(Context context) {
        mConfiguration = new Configuration(context);
        mSettings = context.getSharedPreferences("lorvotix", Context.MODE_PRIVATE);
        mTracker = new LorvotixTracker(this);
        // This is read once here; call() shows it for any failure that is not a ServiceException.
        mSomethingWrong = context.getString(Resources.fromStr(context, "string.gm__error_somethingwrong"));
    }

    public static synchronized Lorvotix getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the singleton never holds an activity.
            sInstance = new Lorvotix(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * This is null until getInstance(Context) has run once.
     */
    public static synchronized Lorvotix getInstance() {
        return sInstance;
    }

    public Configuration getConfiguration() {
        return mConfiguration;
    }

    public Tracker getTracker() {
        return mTracker;
    }

    String getUserID() {
        return mSettings.getString("user_id", null);
    }

    void setUserID(String userID) {
        // commit() writes synchronously. A null userID removes the key, so isLoggedIn becomes
        // false.
        mSettings.edit().putString("user_id", userID).commit();
    }

    public boolean isLoggedIn() {
        return getUserID() != null;
    }

    /** The reply of one request to the service: JSON, or a LorvotixError thrown as such. */
    static class ServiceException extends Exception {
        final LorvotixError error;

        ServiceException(LorvotixError error) {
            super(error.getMessage());
            this.error = error;
        }
    }

    String request(String method, String path, JSONObject body) throws ServiceException {
        try {
            // path is appended as it is, so the service URL must end in "/".
            HttpURLConnection connection = (HttpURLConnection) new URL(mConfiguration.getServiceURL() + path).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Status 400 and above read the error stream, which may be null.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // The loop stops at the end of the stream; a null stream gives an empty reply.
            for (int n; in != null && (n = in.read(chunk)) > 0;) {
                buffer.write(chunk, 0, n);
            }
            String reply = buffer.toString("UTF-8");
            if (code >= 400) {
                // An error body that is not JSON throws a JSONException, which the catch below
                // turns into a "network" error.
                JSONObject error = new JSONObject(reply).optJSONObject("error");
                throw new ServiceException(new LorvotixError(error == null ? new JSONObject() : error, mConfiguration));
            }
            return reply;
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            JSONObject error = new JSONObject();
            try {
                // String.valueOf turns a null message into the text "null".
                error.put("code", "network").put("message", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
            throw new ServiceException(new LorvotixError(error, mConfiguration));
        }
    }

    private interface Call<E extends RemoteObject> {
        E run() throws Exception;
    }

    private <E extends RemoteObject> void call(final Handler handler, final AsyncResult<E> result, final Call<E> call) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs on the worker; the result or error is posted to handler, so
                    // callbacks run on its thread.
                    final E remote = call.run();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            result.getResult(remote);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only a ServiceException carries the service's error. Anything else,
                            // such as a parsing JSONException, shows the generic text.
                            result.getError(e instanceof ServiceException ? ((ServiceException) e).error
                                    : new LorvotixError(new JSONObject(Collections.singletonMap("message", mSomethingWrong)), mConfiguration));
                        }
                    });
                }
            }
        });
    }

    public void getProfile(Handler handler, AsyncResult<Profile> result) {
        call(handler, result, new Call<Profile>() {
            @Override
            public Profile run() throws Exception {
                // When logged out getUserID() is null and encode throws, so the generic error is
                // reported.
                return new Profile(new JSONObject(request("GET", "users/" + URLEncoder.encode(getUserID(), "UTF-8") + "/profile", null)), mConfiguration);
            }
        });
    }

    public void redeem(Handler handler, final long rewardID, AsyncResult<Claim> result) {
        call(handler, result, new Call<Claim>() {
            @Override
            public Claim run() throws Exception {
                String path = "users/" + URLEncoder.encode(getUserID(), "UTF-8") + "/rewards/" + rewardID + "/redeem";
                // An empty JSON body is sent, so the POST carries the JSON Content-Type.
                return new Claim(new JSONObject(request("POST", path, new JSONObject())), mConfiguration);
            }
        });
    }

    public void loadTop20(Handler handler, final String board, AsyncResult<RemoteCollection<TopPlayer>> result) {
        call(handler, result, new Call<RemoteCollection<TopPlayer>>() {
            @Override
            public RemoteCollection<TopPlayer> run() throws Exception {
                // limit=20 asks the service for at most 20 players; the array keeps the reply's
                // order.
                JSONArray players = new JSONObject(request("GET", "leaderboards/" + URLEncoder.encode(board, "UTF-8") + "?limit=20", null)).getJSONArray("players");
                TopPlayer[] top = new TopPlayer[players.length()];
                for (int i = 0; i < top.length; i++) {
                    top[i] = new TopPlayer(players.getJSONObject(i), mConfiguration);
                }
                return new RemoteCollection<TopPlayer>(top, mConfiguration);
            }
        });
    }

    public void loadCategories(Handler handler, final String country, AsyncResult<RemoteCollection<Category>> result) {
        call(handler, result, new Call<RemoteCollection<Category>>() {
            @Override
            public RemoteCollection<Category> run() throws Exception {
                JSONArray categories = new JSONObject(request("GET", "categories?country=" + URLEncoder.encode(country, "UTF-8"), null)).getJSONArray("categories");
                Category[] all = new Category[categories.length()];
                for (int i = 0; i < all.length; i++) {
                    // Each Category keeps the country it was loaded for.
                    all[i] = new Category(categories.getJSONObject(i), mConfiguration, country);
                }
                return new RemoteCollection<Category>(all, mConfiguration);
            }
        });
    }

    void send(final JSONObject events) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed send is only logged; those events are not retried.
                    request("POST", "events", events);
                } catch (ServiceException e) {
                    android.util.Log.d("Lorvotix", "Events not sent: " + e.getMessage());
                }
            }
        });
    }
}
