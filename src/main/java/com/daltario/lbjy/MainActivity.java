/*
 * Hosts the React views in a plain FragmentActivity, so it forwards its own resume, pause and
 * destroy to the React context. It also passes each permission result on to every registered
 * listener.
 */
package com.daltario.lbjy;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The launcher activity that hosts the React Native views; it tells the React context when it
 * resumes, pauses and ends, and hands permission results to the listeners that asked for them.
 */
public class MainActivity extends FragmentActivity {

    public interface OnRequestPermissionResultListener {
        void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Copy-on-write, so a listener may register while results are being delivered without breaking
     * the loop below. The loop walks the list as it stood when it began.
     */
    private final List<OnRequestPermissionResultListener> permissionResultListeners = new CopyOnWriteArrayList<>();

    public void addOnRequestPermissionResultListener(OnRequestPermissionResultListener listener) {
        // The same listener is kept only once, so it is not called twice for one result. Every
        // listener hears every request code, so each must check for its own.
        if (!permissionResultListeners.contains(listener)) permissionResultListeners.add(listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (OnRequestPermissionResultListener listener : permissionResultListeners) {
            listener.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing the activity sets it as the React context's current activity while it is in
        // front.
        reactContext().onHostResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        reactContext().onHostPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reactContext().onHostDestroy();
    }

    private ReactApplicationContext reactContext() {
        // This cast works because the application class implements ReactApplication, as
        // MainApplication does.
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactContext();
    }
}
