// Stand-in for the Facebook SDK 3.x (a sign-in service; the served SDK lacks members the plug-in calls).
package com.facebook.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class GraphObjectList<T> extends ArrayList<T> {
    private final JSONArray array;

    /**
     * Unlike the SDK's list, which is backed by the array, this one starts empty and never reads
     * the array's items.
     */
    public GraphObjectList(JSONArray array) {
        this.array = array;
    }

    public JSONArray getInnerJSONArray() {
        return array;
    }
}
