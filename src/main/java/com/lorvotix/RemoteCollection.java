package com.lorvotix;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A collection of remote objects.
 *
 */
public class RemoteCollection<E extends RemoteObject> implements RemoteObject {

    private E[] mCollection;
    private Configuration mConfiguration;

    public RemoteCollection(E[] collection, Configuration configuration) {
        mCollection = collection;
        mConfiguration = configuration;
    }

    /**
     * Get the model objects
     * @return a collection of objects
     */
    public E[] getCollection() {
        return mCollection;
    }

    @Override
    public JSONObject raw() {
        JSONArray array = new JSONArray();
        for (E element : mCollection) {
            array.put(element.raw());
        }
        HashMap<String, JSONArray> collectionOutput = new HashMap<String, JSONArray>(1);
        collectionOutput.put("array", array);
        JSONObject object = new JSONObject(collectionOutput);
        return  object;
    }

    @Override
    public Configuration getConfiguration() {
        return mConfiguration;
    }
}
