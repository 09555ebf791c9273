// Stand-in for the Facebook SDK 3.x (a sign-in service; the served SDK lacks members the plug-in calls).
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    Object getProperty(String propertyName);

    JSONObject getInnerJSONObject();

    /** Wraps the Graph's JSON as a GraphUser (which is also a GraphLocation). */
    final class Factory implements GraphUser, GraphLocation {
        private final JSONObject json;

        private Factory(JSONObject json) {
            this.json = json;
        }

        public static Factory create(JSONObject json) {
            return new Factory(json);
        }

        public Object getProperty(String name) {
            return json.opt(name);
        }

        public JSONObject getInnerJSONObject() {
            return json;
        }

        private String string(String name) {
            return json.has(name) ? json.optString(name) : null;
        }

        public String getId() { return string("id"); }

        public String getName() { return string("name"); }

        public String getFirstName() { return string("first_name"); }

        public String getMiddleName() { return string("middle_name"); }

        public String getLastName() { return string("last_name"); }

        public String getUsername() { return string("username"); }

        public String getBirthday() { return string("birthday"); }

        public String getLink() { return string("link"); }

        public GraphLocation getLocation() {
            JSONObject location = json.optJSONObject("location");
            return location == null ? null : new Factory(location);
        }

        public String getCity() { return string("city"); }

        public String getState() { return string("state"); }

        public String getCountry() { return string("country"); }
    }
}
