/*
 * Answers whether a collection entry exists, or reports failure code and message.
 */
package com.valnezo.store.visible.callback;

public interface CollectionExistsCallback {
    void onSuccess(boolean exists);

    void onFailure(int code, String message);
}
