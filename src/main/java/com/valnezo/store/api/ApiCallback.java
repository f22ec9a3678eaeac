/*
 * Holds a ThreadType and passes each response or failure to TaskRunner.run with it, so subclasses
 * implement onResponse and onFailure while callers invoke the final deliver and fail from any
 * thread.
 */
package com.valnezo.store.api;

import com.valnezo.core.util.TaskRunner;

/**
 * An API answer, delivered on the thread named at construction.
 */
public abstract class ApiCallback<T> {
    private final TaskRunner.ThreadType thread;

    protected ApiCallback(TaskRunner.ThreadType thread) {
        this.thread = thread;
    }

    public abstract void onResponse(T response, long requestId);

    public abstract void onFailure(int errorCode, String message);

    public final void deliver(T response, long requestId) {
        TaskRunner.run(thread, () -> onResponse(response, requestId));
    }

    public final void fail(int errorCode, String message) {
        TaskRunner.run(thread, () -> onFailure(errorCode, message));
    }
}
