package com.lorvotix;

import com.lorvotix.model.LorvotixError;

/**
 * The result of an API action
 * 
 */
public interface AsyncResult<E extends RemoteObject> {
    /**
     * Callback for successful result
     * @param remote the result
     */
    void getResult(E remote);

    /**
     * Callback for API error
     * @param error response error
     */
    void getError(LorvotixError error);
}
