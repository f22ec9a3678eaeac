// Part of the React Native stand-in: one call that reached the JavaScript side (module, method, arguments).
package com.facebook.react.bridge;

import java.util.Arrays;

public class JSCall {
    public final String module;
    public final String method;
    public final Object[] args;

    JSCall(String module, String method, Object[] args) {
        this.module = module;
        this.method = method;
        this.args = args == null ? new Object[0] : args;
    }

    @Override
    public String toString() {
        return module + "." + method + Arrays.toString(args);
    }
}
