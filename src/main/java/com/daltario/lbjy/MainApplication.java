/*
 * Creates the React host with AppPackage as its only package. At startup it registers the
 * notification channel and starts the sticker store with its base address from resources.
 */
package com.daltario.lbjy;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.daltario.lbjy.tool.NotificationHelper;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.valnezo.store.ValnezoStore;

import java.util.Collections;
import java.util.List;

/**
 * The application: holds the React host with the app's package and the notification channel that
 * pushes and local notifications post to.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Made together with the application, so one host and one AppPackage serve the app's
     * activities.
     */
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.singletonList(new AppPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel must exist before a notification can post to it. NotificationHelper posts
        // local notifications under this same CHANNEL_ID. Creating a channel that already exists
        // does not add a second one.
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(NotificationHelper.CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        ValnezoStore.init(this, getString(R.string.emoji_store_base_url));
    }
}
