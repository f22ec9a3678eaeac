package com.daltario.lbjy;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.JSCall;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a user does and plays JavaScript through the React Native stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected Application app;
    protected MainActivity activity;
    protected ReactNativeHost host;

    @Before
    public void startApp() {
        // Robolectric's application; its React Native host is taken once the activity is set up.
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host = ((ReactApplication) app).getReactNativeHost();
    }

    protected <T> T module(String name) {
        // Unchecked: a wrong type fails with ClassCastException where the caller assigns it.
        return host.getModule(name);
    }

    /** Mounts a view of the named manager in the activity, as JavaScript would. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T mount(String name) {
        // View managers are looked up by name like modules.
        ViewManager<T> manager = module(name);
        T view = manager.createView(new ThemedReactContext(host.getReactContext(), activity));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        return view;
    }

    /** The arguments of each call that JavaScript received under this method name. */
    protected List<Object[]> js(String method) {
        // Runs the main looper first, so calls posted to it are recorded before they are read.
        idle();
        List<Object[]> calls = new ArrayList<>();
        for (JSCall call : host.getReactContext().getJSCalls()) {
            if (call.method.equals(method)) calls.add(call.args);
        }
        return calls;
    }

    /** A private field's value, for state that the code keeps to itself. */
    protected static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the owner's own class, not its superclasses.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Makes the call as React Native makes a @ReactMethod's, on its own thread; what it threw, or null. */
    protected static Throwable fromJs(Runnable call) throws InterruptedException {
        // An array because the lambda can only capture effectively final locals.
        Throwable[] thrown = {null};
        Thread js = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        js.start();
        // Joins, so the call has returned; UI work it posted still needs idle().
        js.join();
        return thrown[0];
    }

    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
