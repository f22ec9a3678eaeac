/*
 * Runs the Start test through JUnitCore from a main method, printing each failure's trace and
 * exiting with 0 on success and 1 otherwise. Start starts a local emoji store server and points
 * the SDK's base URL at it, then sets up MainActivity under Robolectric. It prints each native
 * module's name, creates one view from each view manager, adds it to the content root and prints
 * its class and id, then stops the server.
 */
package com.daltario.lbjy;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.valnezo.sdk.SdkSettings;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import emojistore.EmojiStoreServer;

/**
 * Starts the app under Robolectric, as the device would: starts the emoji store server stand-in,
 * launches MainActivity and mounts each registered view once, where JavaScript would, then prints
 * what it registered and mounted.
 */
public class AppRunner {

    public static void main(String[] args) {
        // Makes Robolectric instrument the Android classes itself instead of using preinstrumented
        // jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() throws Exception {
            EmojiStoreServer server = new EmojiStoreServer(0, EmojiStoreServer.defaultDataDir());
            // Set before the activity is built, so whatever the app starts during setup already
            // talks to this server.
            SdkSettings.setBaseUrl(server.getBaseUrl());
            System.out.println("emoji store server: " + server.getBaseUrl());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
            for (NativeModule module : host.getNativeModules()) {
                System.out.println("native module: " + module.getName());
            }
            ViewGroup root = activity.findViewById(android.R.id.content);
            // View managers create their views with a themed context bound to the host's React
            // context and this activity.
            ThemedReactContext context = new ThemedReactContext(host.getReactContext(), activity);
            for (ViewManager manager : host.getViewManagers()) {
                View view = manager.createView(context);
                root.addView(view);
                System.out.println("mounted " + manager.getName() + ": " + view.getClass().getName() + " #" + view.getId());
            }
            server.stop();
        }
    }
}
