/*
 * Checks two utilities: the toast shows its text in the app's own layout, and the click throttle's
 * one-second window runs from the last accepted click only.
 */
package com.daltario.lbjy.util;

import android.widget.TextView;

import com.daltario.lbjy.AppHarness;
import com.daltario.lbjy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilTest extends AppHarness {

    @Test
    public void toastShowsTheMessageInItsLayout() {
        ToastHelper.showToast(activity, "已保存");
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("已保存", text.getText().toString());
    }

    @Test
    public void clickThrottleRejectsRepeatsWithinOneSecondOfTheLastAcceptedClick() throws InterruptedException {
        // Sleeping a full second first clears the window left by any earlier click, so this first
        // call is accepted.
        Thread.sleep(1000);
        assertFalse(ClickThrottle.isRepeatClick());
        Thread.sleep(600);
        // 600 ms after the accepted click is still inside its one-second window, so this click is
        // rejected.
        assertTrue(ClickThrottle.isRepeatClick());
        // the rejected click did not move the window: 1100 ms after the accepted one
        Thread.sleep(500);
        assertFalse(ClickThrottle.isRepeatClick());
    }
}
