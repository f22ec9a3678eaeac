/*
 * Exercises the call view module as JavaScript would use it. Headset broadcasts must reach
 * JavaScript as "headsetListener" emits and switch Bluetooth SCO. Touch drags on the small window
 * either move it or resize it, within 20px margins and a minimum width. The sticker, filter and
 * beauty setters store their values in private fields, read here by reflection. The
 * ReactImageManager view holds a text, and testImage adds a second one. Views are mounted through
 * the harness, and idle() runs queued broadcasts and posted UI work before each assertion.
 */
package com.daltario.lbjy.rongyunapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltario.lbjy.AppHarness;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallViewTest extends AppHarness {

    /**
     * Keeps, in call order, the second argument of every recorded JS emit named headsetListener.
     */
    private List<Object> headsetEvents() {
        List<Object> events = new ArrayList<>();
        for (Object[] args : js("emit")) if (args[0].equals("headsetListener")) events.add(args[1]);
        return events;
    }

    @Test
    public void wiredAndBluetoothHeadsetsReachJavaScript() {
        mount("RNCallViewManager");
        // Expected sequence: wired plug-in true, unplug false, Bluetooth connected true,
        // connecting nothing, disconnected false, four values in all.
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Broadcasts are delivered on idle, so SCO can be checked only after it.
        idle();
        assertTrue(audio.isBluetoothScoOn());
        // connecting emits nothing
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTING);
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
        idle();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_DISCONNECTED);
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
        assertEquals(List.of(true, false, true, false), headsetEvents());
        assertEquals(false, audio.isBluetoothScoOn());
    }

    /**
     * The raw coordinates stay at rawX/rawY, which drive the drag, while setLocation makes
     * getX/getY return x and y, which the view uses to decide between moving and resizing.
     */
    private static MotionEvent event(int action, float x, float y, float rawX, float rawY) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        event.setLocation(x, y);
        return event;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aDragMovesTheSmallWindowWithinItsBoundsAndAnEdgeResizesIt() {
        mount("RNCallViewManager");
        idle();
        View window = RNCallViewModule.viewLittle;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth - 380, window.getLeft());
        assertEquals(360, window.getTop());

        // from the middle: the whole window moves, stopping 20px past the left edge and at 160 from the top
        window.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 210, 250, 500));
        // The raw pointer moves from (250, 500) to (-9750, -9500), a shift of -10000 on each axis,
        // far past any bound, so only the clamps decide where the window ends up.
        window.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, -9750, -9500));
        window.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 0, 0, -9750, -9500));
        assertEquals(-20, window.getLeft());
        assertEquals(160, window.getTop());
        // A move keeps the size: width stays 300, and the inner surface stays 420 high.
        assertEquals(300, window.getWidth());
        assertEquals(420, RNCallViewModule.surfaceViewLittle.getHeight());

        // far down: the window's bottom stops 20px past the screen's, the views starting at its top
        window.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 210, 250, 500));
        // A raw shift of +10000 downward. Its limit is checked in window coordinates, where the
        // bottom must be heightPixels + 20, e.g. 1300 on this screen.
        window.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 250, 10500));
        window.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 0, 0, 250, 10500));
        idle();
        int[] at = new int[2];
        window.getLocationInWindow(at);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels + 20, at[1] + window.getHeight());

        // from the right edge: it widens up to 20px past the screen, and narrows to no less than 240
        window.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 290, 210, 270, 360));
        // A shift of +5000 is clamped so the right side lands at screenWidth + 20, i.e. 740.
        window.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 5270, 360));
        assertEquals(screenWidth + 20, window.getRight());
        // A shift of -10000 would give a negative width; the expected 240 is the floor.
        window.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, -10000, 360));
        window.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 0, 0, -10000, 360));
        assertEquals(240, window.getWidth());
        assertEquals(-20, RNCallViewModule.surfaceViewLittle.getLeft());
    }

    @Test
    public void stickerFilterAndBeautySettings() throws ReflectiveOperationException {
        RNCallViewModule module = module("RNCallViewManager");
        module.setSticker(1);
        // Sticker index 1 maps to a name, and an out-of-range index (7) leaves the name empty.
        assertEquals("chitushaonv", field(module, "stickerName"));
        module.setSticker(7);
        assertEquals("", field(module, "stickerName"));
        module.setFilter(1);
        module.setFilter(7);
        // Filter index 7 is ignored, so the earlier index 1 remains.
        assertEquals(1, field(module, "filterIndex"));
        module.updateBeautyWhite(80f);
        module.updateCheekThinner(10f);
        assertEquals(80f, field(module, "beautyWhite"));
        assertEquals(10f, field(module, "cheekThinner"));
    }

    @Test
    public void imageViewGetsATextAndTestImageAddsAnotherOnTheUiThread() {
        // Gives the view a 300x240 size, then idles so it is laid out before its first child is
        // read.
        LinearLayout view = mount("ReactImageManager");
        view.setLayoutParams(new FrameLayout.LayoutParams(300, 240));
        idle();
        assertEquals("some how", ((TextView) view.getChildAt(0)).getText().toString());
        ((ReactImageManager) module("ReactImageManager")).testImage();
        // testImage adds its view on the UI thread, so the count is checked only after idle; the
        // new child must lay out at 200x200 px.
        idle();
        assertEquals(2, view.getChildCount());
        assertEquals("I'm lp text", ((TextView) view.getChildAt(1)).getText().toString());
        assertEquals(200, view.getChildAt(1).getWidth());
        assertEquals(200, view.getChildAt(1).getHeight());
    }
}
