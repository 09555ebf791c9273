// Stand-in for the Facebook SDK 3.x (a sign-in service; the served SDK lacks members the plug-in calls).
package com.facebook.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.FacebookException;
import com.facebook.model.GraphObject;

public abstract class PickerFragment<T extends GraphObject> extends Fragment {
    public interface GraphObjectFilter<T> {
        boolean includeItem(T graphObject);
    }

    public interface OnErrorListener {
        void onError(PickerFragment<?> fragment, FacebookException error);
    }

    public interface OnDoneButtonClickedListener {
        void onDoneButtonClicked(PickerFragment<?> fragment);
    }

    GraphObjectFilter<T> filter;
    private OnErrorListener onErrorListener;
    OnDoneButtonClickedListener onDoneButtonClickedListener;

    public void setFilter(GraphObjectFilter<T> filter) {
        this.filter = filter;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public OnErrorListener getOnErrorListener() {
        return onErrorListener;
    }

    public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener listener) {
        onDoneButtonClickedListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
