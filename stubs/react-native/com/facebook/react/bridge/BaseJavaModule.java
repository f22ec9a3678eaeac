// Stand-in for React Native's BaseJavaModule: a native module whose @ReactMethods JavaScript calls.
package com.facebook.react.bridge;

public abstract class BaseJavaModule implements NativeModule {
}
