package com.daltario.lbjy.rtcx;

import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.daltario.lbjy.AppHarness;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.tencent.trtc.TRTCCloud;

import org.junit.After;


/** The app started (AppHarness), with its views mounted as JavaScript would. */
public abstract class RtcxTest extends AppHarness {

    /**
     * Views are detached first, while the shared TRTCCloud still exists. It is then destroyed, so
     * the next test starts with a fresh one.
     */
    @After
    public void unmount() {
        activity.setContentView(new FrameLayout(activity));
        idle();
        TRTCCloud.destroySharedInstance();
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V mount(ViewManager<V> manager) {
        // Built on the host's React context and this activity, as the React renderer would build
        // it.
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

    /** How many times JavaScript received this event. */
    protected int events(String name) {
        int n = 0;
        for (Object[] args : js("receiveEvent")) {
            // args[1] holds the event name.
            if (args[1].equals(name)) n++;
        }
        return n;
    }

    /**
     * Keys and values alternate. Values other than String and Boolean are cast to Integer, so a
     * long or double throws ClassCastException. An odd count throws at the missing value.
     */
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
        // Reads private fields by name, so renaming either field breaks this.
        return (Camera) field(field(layout, "mCustomCameraCapture"), "camera");
    }

    /** A finger down at (x, y), moved by (dx, dy) when not both 0, then lifted. */
    protected static void touch(View view, float x, float y, float dx, float dy) {
        // All events share down time t and are 10 ms apart; the same coordinates serve as both
        // local and raw positions.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0 || dy != 0) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
