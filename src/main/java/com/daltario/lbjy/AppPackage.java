/*
 * Gives the React host the app's two plain modules and its view managers. createViewManagers
 * builds the managers on its first call and returns that same list afterwards. createNativeModules
 * appends that list after the plain modules. Either method may run first, and both hand out the
 * same manager instances.
 */
package com.daltario.lbjy;

import com.daltario.lbjy.emotion.ConversationBottomView;
import com.daltario.lbjy.emotion.EmotionEditView;
import com.daltario.lbjy.emotion.EmotionGifView;
import com.daltario.lbjy.emotion.EmotionManager;
import com.daltario.lbjy.emotion.EmotionMessageView;
import com.daltario.lbjy.emotion.EmotionModule;
import com.daltario.lbjy.rongyunapi.RNCallViewModule;
import com.daltario.lbjy.rongyunapi.RNManager;
import com.daltario.lbjy.rongyunapi.ReactImageManager;
import com.daltario.lbjy.rtcx.BeautyVideoPreviewView;
import com.daltario.lbjy.rtcx.TRTCViewModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers the app's native modules and view managers; each view manager is a native module too,
 * under the same instance, so JavaScript reaches its @ReactMethods.
 */
public class AppPackage implements ReactPackage {
    /**
     * Filled on the first createViewManagers call and returned from then on. Without this cache
     * the two calls would build separate instances, and a method called from JavaScript would
     * reach an object that never made a view.
     */
    private List<ViewManager> viewManagers;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Copied into an ArrayList because Arrays.asList is fixed-size, and the addAll below would
        // throw on it.
        List<NativeModule> modules = new ArrayList<>(Arrays.<NativeModule>asList(
                new RNManager(reactContext),
                new EmotionModule(reactContext)));
        modules.addAll(createViewManagers(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        if (viewManagers == null) {
            viewManagers = Arrays.<ViewManager>asList(
                    new RNCallViewModule(reactContext),
                    new ReactImageManager(reactContext),
                    new BeautyVideoPreviewView(reactContext),
                    new TRTCViewModule(reactContext),
                    new EmotionManager(reactContext),
                    new EmotionEditView(reactContext),
                    new EmotionGifView(reactContext),
                    new EmotionMessageView(reactContext),
                    new ConversationBottomView(reactContext));
        }
        return viewManagers;
    }
}
