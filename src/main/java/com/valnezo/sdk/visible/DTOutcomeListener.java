/*
 * Callback for an action that either succeeds or fails with a code and message.
 */
package com.valnezo.sdk.visible;

public interface DTOutcomeListener {
    void onSuccess();

    void onFailure(int code, String message);
}
