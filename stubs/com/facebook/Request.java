// Stand-in for the Facebook SDK 3.x (a sign-in service; the served SDK lacks members the plug-in calls).
// Runs Graph calls over HTTP against Settings' Graph address, with the session's access token.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }

    private final Session session;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            public void onCompleted(Response response) {
                GraphObject user = response.getGraphObject();
                callback.onCompleted(user == null ? null : (GraphUser) user, response);
            }
        });
    }

    public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
        return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
            public void onCompleted(Response response) {
                List<GraphUser> users = null;
                if (response.getGraphObject() != null) {
                    users = new ArrayList<GraphUser>();
                    JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        users.add(GraphObject.Factory.create(data.optJSONObject(i)));
                    }
                }
                callback.onCompleted(users, response);
            }
        });
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putParcelable("picture", image);
        return new Request(session, "me/photos", parameters, HttpMethod.POST, callback);
    }

    public static RequestAsyncTask executeBatchAsync(Request... requests) {
        RequestAsyncTask task = new RequestAsyncTask(requests);
        task.execute();
        return task;
    }

    private String query() throws Exception {
        StringBuilder query = new StringBuilder();
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            // Only strings, numbers and booleans go into the query, and only a Bitmap under
            // "picture" is attached. The SDK also sends dates and attaches byte arrays and file
            // descriptors under any key.
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        }
        if (session != null && session.getAccessToken() != null && !parameters.containsKey("access_token")) {
            query.append(query.length() == 0 ? "" : "&").append("access_token=").append(URLEncoder.encode(session.getAccessToken(), "UTF-8"));
        }
        return query.toString();
    }

    Response execute() {
        try {
            String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
            String query = query();
            Bitmap picture = parameters.getParcelable("picture");
            boolean body = httpMethod == HttpMethod.POST;
            URL url = new URL(Settings.graphURL() + path + (body ? "" : (path.contains("?") ? "&" : "?") + query));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(httpMethod.name());
            if (body) {
                connection.setDoOutput(true);
                byte[] bytes;
                if (picture != null) {
                    String boundary = "stand-in-" + System.nanoTime();
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    picture.compress(Bitmap.CompressFormat.PNG, 100, png);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    for (String pair : query.split("&")) {
                        String[] kv = pair.split("=", 2);
                        if (kv.length == 2) {
                            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + kv[0] + "\"\r\n\r\n"
                                    + java.net.URLDecoder.decode(kv[1], "UTF-8") + "\r\n").getBytes("UTF-8"));
                        }
                    }
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"source\"; filename=\"picture.png\"\r\n"
                            + "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
                    out.write(png.toByteArray());
                    out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
                    bytes = out.toByteArray();
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    bytes = query.getBytes("UTF-8");
                }
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; in != null && (n = in.read(chunk)) > 0;) {
                reply.write(chunk, 0, n);
            }
            return new Response(code, reply.toString("UTF-8"));
        } catch (Exception e) {
            return new Response(new FacebookRequestError(-1, String.valueOf(e.getMessage())));
        }
    }

    void complete(Response response) {
        if (callback != null) {
            callback.onCompleted(response);
        }
    }
}
