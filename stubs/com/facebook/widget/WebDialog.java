// Stand-in for the Facebook SDK 3.x (a sign-in service; the served SDK lacks members the plug-in calls).
// A plain dialog: it shows the dialog's title and text with Send and Cancel buttons; Send makes the
// call of the web dialog it stands for (dialog/apprequests or dialog/feed on the Graph address).
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebDialog extends Dialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public abstract static class BuilderBase<CONCRETE extends BuilderBase<?>> {
        private final Context context;
        private final Session session;
        private final String action;
        private final Bundle parameters;
        private OnCompleteListener listener;

        BuilderBase(Context context, Session session, String action, Bundle parameters) {
            this.context = context;
            this.session = session;
            this.action = action;
            this.parameters = parameters == null ? new Bundle() : parameters;
        }

        @SuppressWarnings("unchecked")
        public CONCRETE setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return (CONCRETE) this;
        }

        public WebDialog build() {
            return new WebDialog(context, session, action, parameters, listener);
        }
    }

    public static class Builder extends BuilderBase<Builder> {
        public Builder(Context context, Session session, String action, Bundle parameters) {
            super(context, session, action, parameters);
        }
    }

    public static class FeedDialogBuilder extends BuilderBase<FeedDialogBuilder> {
        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, session, "feed", parameters);
        }
    }

    private OnCompleteListener listener;

    WebDialog(Context context, final Session session, final String action, final Bundle parameters, OnCompleteListener listener) {
        super(context);
        this.listener = listener;
        setTitle(parameters.getString("title", action.equals("feed") ? "Share" : "Send Request"));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(parameters.getString("message", parameters.getString("name", "")));
        layout.addView(text);
        Button send = new Button(context);
        send.setText(action.equals("feed") ? "Share" : "Send");
        layout.addView(send);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        layout.addView(cancel);
        // Back or an outside touch closes this dialog without calling the listener, unlike the
        // SDK's dialog, which reports a cancel.
        setContentView(layout);
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String path = "dialog/" + action;
                Request.executeBatchAsync(new Request(session, path, parameters, HttpMethod.POST, new Request.Callback() {
                    public void onCompleted(Response response) {
                        if (response.getError() != null) {
                            finish(null, response.getError().getException());
                            return;
                        }
                        JSONObject reply = response.getGraphObject().getInnerJSONObject();
                        Bundle values = new Bundle();
                        if (reply.has("id")) {
                            values.putString("post_id", reply.optString("id"));
                        }
                        if (reply.has("request")) {
                            values.putString("request", reply.optString("request"));
                        }
                        JSONArray to = reply.optJSONArray("to");
                        for (int i = 0; to != null && i < to.length(); i++) {
                            values.putString("to[" + i + "]", to.optString(i));
                        }
                        finish(values, null);
                    }
                }));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish(null, new FacebookOperationCanceledException("User canceled the dialog"));
            }
        });
    }

    private void finish(Bundle values, FacebookException error) {
        dismiss();
        if (listener != null) {
            listener.onComplete(values, error);
        }
    }
}
