// Stand-in for React Native's ReactContext: the current activity, lifecycle listeners and the
// JavaScript side, which here keeps every call made to it, in order, for the runner and tests to read.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private final List<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private final List<JSCall> jsCalls;
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
        jsCalls = new CopyOnWriteArrayList<>();
    }

    protected ReactContext(Context base, ReactContext shared) {
        super(base);
        jsCalls = shared.jsCalls;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Always true here; React Native answers false when no live catalyst instance exists.
     */
    public boolean hasActiveCatalystInstance() {
        return true;
    }

    /**
     * This stub only stores the listener, unlike React Native, which also calls onHostResume on it
     * at once if the host is already resumed.
     */
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> module) {
        return (T) Proxy.newProxyInstance(module.getClassLoader(), new Class<?>[]{module}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            jsCalls.add(new JSCall(module.getSimpleName(), method.getName(), args));
            return null;
        });
    }

    /** What JavaScript has received so far, oldest first. */
    public List<JSCall> getJSCalls() {
        return new ArrayList<>(jsCalls);
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
        for (LifecycleEventListener listener : lifecycleListeners) listener.onHostResume();
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : lifecycleListeners) listener.onHostPause();
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : lifecycleListeners) listener.onHostDestroy();
        currentActivity = null;
    }
}
