// Stand-in for the Facebook SDK 3.x (a sign-in service; the served SDK lacks members the plug-in calls).
// A Graph reply: a JSON object, a JSON array, a non-JSON value (under FACEBOOK_NON_JSON_RESULT) or an error.
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response {
    private GraphObject graphObject;
    private GraphObjectList<GraphObject> graphObjectList;
    private FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    Response(int code, String body) {
        try {
            String text = body.trim();
            if (text.startsWith("[")) {
                JSONArray array = new JSONArray(text);
                graphObjectList = new GraphObjectList<GraphObject>(array);
                for (int i = 0; i < array.length(); i++) {
                    graphObjectList.add(GraphObject.Factory.create(array.getJSONObject(i)));
                }
            } else if (text.startsWith("{")) {
                JSONObject json = new JSONObject(text);
                if (json.has("error")) {
                    JSONObject e = json.getJSONObject("error");
                    error = new FacebookRequestError(e.optInt("code", code), e.optString("message"));
                } else {
                    graphObject = GraphObject.Factory.create(json);
                }
            } else if (code >= 400) {
                error = new FacebookRequestError(code, text);
            } else {
                Object value = text.equals("true") || text.equals("false") ? (Object) Boolean.valueOf(text) : text;
                graphObject = GraphObject.Factory.create(new JSONObject().put("FACEBOOK_NON_JSON_RESULT", value));
            }
        } catch (Exception e) {
            error = new FacebookRequestError(-1, String.valueOf(e.getMessage()));
        }
    }

    public FacebookRequestError getError() {
        return error;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }

    public GraphObjectList<GraphObject> getGraphObjectList() {
        return graphObjectList;
    }
}
