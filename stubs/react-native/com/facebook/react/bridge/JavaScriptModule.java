// Stand-in for React Native's JavaScriptModule: a JavaScript object that native code calls.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
