/*
 * Drives the call screen's video layout by touch. A tap on whichever view is small swaps it with
 * the big one, and a drag moves the small window but keeps it on screen. Each test starts a call
 * in its own room and reads the layout through the module's companion accessor. Sizes are read
 * back from layout params: MATCH_PARENT marks the big slot, and 300 is the small window's width in
 * the first test.
 */
package com.daltario.lbjy.rtcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daltario.lbjy.util.DensityUtil;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class TRTCVideoLayoutTest extends RtcxTest {
    /**
     * Width of whichever view fills the layout; the small window has a fixed width instead.
     */
    private static final int BIG = ViewGroup.LayoutParams.MATCH_PARENT;

    @Test
    public void tapSwapsBigAndSmallWithThePlaceholderAndWithARemoteUser() {
        call(80);
        TRTCVideoLayout layout = TRTCViewModule.Companion.getTrtcVideoLayout();
        View local = layout.getTxLocalVideoView();
        View placeholder = layout.getImageView();
        // The placeholder starts small, so tapping it makes it big and the local camera small;
        // getCameraWindowStatus then reads false.
        touch(placeholder, 5, 5, 0, 0);
        assertFalse(layout.getCameraWindowStatus());
        assertEquals(BIG, placeholder.getLayoutParams().width);
        assertEquals(300, local.getLayoutParams().width);
        touch(local, 5, 5, 0, 0);
        assertTrue(layout.getCameraWindowStatus());
        assertEquals(BIG, local.getLayoutParams().width);

        // a remote user who joins while the camera is small takes the big slot, behind the camera
        touch(placeholder, 5, 5, 0, 0);
        TRTCCloud.remoteUserJoins(80, "9");
        idle();
        View remote = layout.getTxCloudVideoView();
        assertEquals(BIG, remote.getLayoutParams().width);
        // The last child draws on top, so the small local camera stays visible above the remote
        // view that fills the layout.
        assertSame(local, layout.getChildAt(layout.getChildCount() - 1));
        // Tapping the small camera makes it big, which leaves the remote view small; tapping the
        // remote view then gives it the big slot back.
        touch(local, 5, 5, 0, 0);
        touch(remote, 5, 5, 0, 0);
        assertEquals(BIG, remote.getLayoutParams().width);
        assertEquals(300, local.getLayoutParams().width);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void dragKeepsTheSmallWindowInsideTheScreen() {
        call(81);
        View placeholder = TRTCViewModule.Companion.getTrtcVideoLayout().getImageView();
        // A drag of -5000 px on both axes would push the window past the top-left corner, so the
        // margins are clamped to 10 dp left and 90 dp top. The fixed xxhdpi screen (density 3)
        // makes those 30 px and 270 px.
        touch(placeholder, 5, 5, -5000, -5000);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) placeholder.getLayoutParams();
        assertEquals(DensityUtil.dip2px(activity, 10), p.leftMargin);
        assertEquals(DensityUtil.dp2px(activity, 90), p.topMargin);

        // The opposite drag is clamped too, so the window's right and bottom edges stay within the
        // screen's width and height.
        touch(placeholder, 5, 5, 5000, 5000);
        p = (RelativeLayout.LayoutParams) placeholder.getLayoutParams();
        assertTrue(p.leftMargin > 0 && p.leftMargin + p.width <= DensityUtil.getScreenWidth(activity));
        assertTrue(p.topMargin > 0 && p.topMargin + p.height <= DensityUtil.getScreenHeight(activity));
    }
}
