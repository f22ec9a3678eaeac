/*
 * Generic callback that gets either loaded data or an error code and message.
 */
package com.valnezo.sdk.callback;

public interface DataCallback<T> {
    void onFailure(int errorCode, String message);

    void onDataLoaded(T data);
}
