// Stand-in for React Native's NativeModule: what the app's package hands to the bridge.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
