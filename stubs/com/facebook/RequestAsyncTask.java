// Stand-in for the Facebook SDK 3.x (a sign-in service; the served SDK lacks members the plug-in calls).
package com.facebook;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, Response[]> {
    private final Request[] requests;

    RequestAsyncTask(Request... requests) {
        this.requests = requests;
    }

    @Override
    protected Response[] doInBackground(Void... params) {
        Response[] responses = new Response[requests.length];
        // Sent singly; the SDK sends one batch.
        for (int i = 0; i < requests.length; i++) {
            responses[i] = requests[i].execute();
        }
        return responses;
    }

    @Override
    protected void onPostExecute(Response[] responses) {
        for (int i = 0; i < requests.length; i++) {
            requests[i].complete(responses[i]);
        }
    }
}
