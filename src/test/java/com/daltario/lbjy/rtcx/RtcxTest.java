package com.daltario.lbjy.rtcx;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.daltario.lbjy.MainActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSCall;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.tencent.trtc.TRTCCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Launches MainActivity and mounts the app's views as JavaScript would. */
@RunWith(RobolectricTestRunner.class)
public abstract class RtcxTest {
    protected MainActivity activity;
    protected ReactNativeHost host;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
    }

    @After
    public void unmount() {
        activity.setContentView(new FrameLayout(activity));
        idle();
        TRTCCloud.destroySharedInstance();
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V mount(ViewManager<V> manager) {
        V view = manager.createView(new ThemedReactContext(host.getReactContext(), activity));
        activity.setContentView(view);
        return view;
    }

    /** Mounts the call view and sets its props as JavaScript does: user 7 calls in the room. */
    protected TRTCViewModuleFrameLayout call(int roomId) {
        TRTCViewModule manager = host.getModule("TRTCView");
        TRTCViewModuleFrameLayout view = mount(manager);
        manager.setProp(view, "sign", props("sign", "sig", "userId", "7", "roomId", roomId, "isDev", false));
        idle();
        return view;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many times JavaScript received this event. */
    protected int events(String name) {
        int n = 0;
        for (JSCall call : host.getReactContext().getJSCalls()) {
            if (call.method.equals("receiveEvent") && call.args[1].equals(name)) n++;
        }
        return n;
    }

    protected static WritableMap props(Object... keysAndValues) {
        WritableMap map = Arguments.createMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            if (v instanceof String) map.putString((String) keysAndValues[i], (String) v);
            else if (v instanceof Boolean) map.putBoolean((String) keysAndValues[i], (Boolean) v);
            else map.putInt((String) keysAndValues[i], (Integer) v);
        }
        return map;
    }

    /** The device camera the layout's custom capture opened, or null. */
    protected static Camera camera(TRTCVideoLayout layout) throws Exception {
        return (Camera) field(field(layout, "mCustomCameraCapture"), "camera");
    }

    protected static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** A finger down at (x, y), moved by (dx, dy) when not both 0, then lifted. */
    protected static void touch(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0 || dy != 0) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
