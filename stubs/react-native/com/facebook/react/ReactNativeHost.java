// Stand-in for React Native's ReactNativeHost: holds the app's packages and, once asked, the one
// React context with the modules and view managers those packages register. No JavaScript engine
// runs here: the runner and tests play JavaScript through these objects.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactApplicationContext reactContext;
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final List<ViewManager> viewManagers = new ArrayList<>();

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected abstract List<ReactPackage> getPackages();

    /**
     * The context is built here on first call; React Native's host gets it from its
     * ReactInstanceManager once that has started.
     */
    public ReactApplicationContext getReactContext() {
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : getPackages()) {
                nativeModules.addAll(reactPackage.createNativeModules(reactContext));
                viewManagers.addAll(reactPackage.createViewManagers(reactContext));
            }
        }
        return reactContext;
    }

    public List<NativeModule> getNativeModules() {
        getReactContext();
        return nativeModules;
    }

    public List<ViewManager> getViewManagers() {
        getReactContext();
        return viewManagers;
    }

    /** The registered module or view manager that JavaScript knows by this name. */
    @SuppressWarnings("unchecked")
    public <T> T getModule(String name) {
        for (NativeModule module : getNativeModules()) {
            if (module.getName().equals(name)) return (T) module;
        }
        for (ViewManager manager : getViewManagers()) {
            if (manager.getName().equals(name)) return (T) manager;
        }
        return null;
    }
}
