package com.lorvotix;

import org.json.JSONObject;

public interface RemoteObject  {

    /**
     * Get a representation of the raw JSON data
     *
     * @return a representation of a JSON object
     */
    JSONObject raw();

    /**
     * Get the configuration of the request generating this object
     * @return the context for this object (null if not given)
     */
    Configuration getConfiguration();
}
