package com.lorvotix;

import android.util.Log;

import com.lorvotix.model.LorvotixError;

/**
 * A common base for results that implements the error throw handler.
 */
public abstract class BaseResult<E extends RemoteObject> implements AsyncResult<E> {

    /**
     * Default error handler that simply logs the error.
     * <p/>
     * Override for more specific behavior
     * @param error response error
     */
    @Override
    public void getError(LorvotixError error) {
        Log.d("Lorvotix", String.format("Got an error: %s", error.getMessage()));
    }
}
