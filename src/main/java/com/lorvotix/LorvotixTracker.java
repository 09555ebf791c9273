package com.lorvotix;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * The Tracker behind Lorvotix.getTracker(): events are kept until flush() sends them to the service.
 */
class LorvotixTracker implements Tracker {
    private final Lorvotix mLorvotix;
    private JSONArray mEvents = new JSONArray();

    LorvotixTracker(Lorvotix lorvotix) {
        mLorvotix = lorvotix;
    }

    @Override
    public void track(String verb) {
        // With no properties, the event has no "properties" key.
        track(verb, null);
    }

    @Override
    public synchronized void track(String verb, Map<String, Object> properties) {
        try {
            // The time is in seconds: 1500000000999 ms gives 1500000000.
            JSONObject event = new JSONObject().put("verb", verb).put("time", System.currentTimeMillis() / 1000L);
            if (properties != null) {
                event.put("properties", new JSONObject(properties));
            }
            mEvents.put(event);
        } catch (Exception e) {
            android.util.Log.d("Lorvotix", "Can't track " + verb, e);
        }
    }

    @Override
    public void login(String fanID) {
        // This is set first so that the next flush sends the login under this user.
        mLorvotix.setUserID(fanID);
        track("login");
    }

    @Override
    public void logout() {
        // The event is tracked and flushed while the user ID is still set; clearing it first would
        // send a null user.
        track("logout");
        flush();
        mLorvotix.setUserID(null);
    }

    @Override
    public void update() {
        flush();
    }

    @Override
    public synchronized void flush() {
        if (mEvents.length() == 0) {
            return;
        }
        try {
            mLorvotix.send(new JSONObject().put("user", mLorvotix.getUserID()).put("events", mEvents));
        } catch (Exception e) {
            android.util.Log.d("Lorvotix", "Can't flush", e);
        }
        // The events are dropped here whether or not the send succeeds.
        mEvents = new JSONArray();
    }
}
