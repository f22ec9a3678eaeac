/*
 * Takes the call module through its lifecycle, each test in its own room from 70 to 77. It covers
 * remote users joining and leaving, hanging up or detaching, the barrier over camera frames, the
 * ringtone, snapshot upload, and the cancel and hide-buttons events. enter() must run first: it
 * fills the fields that ring() and every test use. Room membership is driven and checked through
 * the TRTCCloud test class, and emitted events are counted with events().
 */
package com.daltario.lbjy.rtcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Environment;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltario.lbjy.R;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TRTCViewModuleTest extends RtcxTest {
    /**
     * One 1280x720 preview frame in NV21 size: a full luma plane plus half as much chroma,
     * 1280*720*3/2 = 1,382,400 bytes.
     */
    private static final byte[] NV21 = new byte[1280 * 720 * 3 / 2];
    private TRTCViewModuleFrameLayout view;
    private TRTCVideoLayout layout;
    private TRTCViewModule manager;

    /**
     * Starts a call in roomId and keeps its frame, that frame's module and the companion's shared
     * video layout for the test.
     */
    private void enter(int roomId) {
        view = call(roomId);
        manager = view.getModule();
        layout = TRTCViewModule.Companion.getTrtcVideoLayout();
    }

    /**
     * Registers the default ringtone with the media player shadow at 1000 ms duration and no
     * preparation delay, so it can be prepared. idle() runs the posted prepare callback, and the
     * player is then read back from the companion.
     */
    private MediaPlayer ring() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        manager.startRing();
        idle();
        return TRTCViewModule.Companion.getMediaPlayer();
    }

    @Test
    public void remoteUserEnteringAndLeavingSwapsRemoteViewAndPlaceholder() {
        enter(70);
        assertEquals(1, events(Consts.ENTER_ROOM_EVENT));
        assertNotNull(layout.findViewWithTag("placeholderImage"));

        // When a user joins, the remote view replaces the tagged placeholder inside the layout and
        // gets a surface view.
        TRTCCloud.remoteUserJoins(70, "8");
        idle();
        assertEquals(1, events(Consts.CONNECTED_EVENT));
        assertNull(layout.findViewWithTag("placeholderImage"));
        assertSame(layout, layout.getTxCloudVideoView().getParent());
        assertNotNull(layout.getTxCloudVideoView().getSurfaceView());

        // A new String with the same characters, so the leaving user must be matched by equals
        // rather than by identity.
        TRTCCloud.remoteUserLeaves(70, new String("8"));
        idle();
        assertEquals(1, events(Consts.DISCONNECTED_EVENT));
        assertNotNull(layout.findViewWithTag("placeholderImage"));
        assertNull(layout.getTxCloudVideoView().getParent());

        // A second user joining after the first has left takes the remote view slot again.
        TRTCCloud.remoteUserJoins(70, "9");
        idle();
        assertNull(layout.findViewWithTag("placeholderImage"));
        assertSame(layout, layout.getTxCloudVideoView().getParent());
    }

    @Test
    public void hangRTCLeavesAndStopsCameraAndRingAlsoWhenTheFrameLeaves() throws Exception {
        enter(71);
        Camera camera = camera(layout);
        MediaPlayer player = ring();
        // One hang-up empties the room, releases the camera, ends the player and clears the
        // companion's player reference.
        manager.hangRTC();
        assertTrue(TRTCCloud.usersIn(71).isEmpty());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(TRTCViewModule.Companion.getMediaPlayer());

        enter(72);
        assertTrue(TRTCViewModule.Companion.isAttached());
        // Replacing the activity's content detaches the frame, and detaching alone must also empty
        // room 72.
        activity.setContentView(new FrameLayout(activity));
        assertFalse(TRTCViewModule.Companion.isAttached());
        assertTrue(TRTCCloud.usersIn(72).isEmpty());
    }

    @Test
    public void barrierStopsFramesAndTheSexBarrierStaysWhenHidden() throws Exception {
        enter(73);
        int[] frames = {0};
        // Counts each local frame handed to the render listener, so a blocked frame leaves the
        // count unchanged.
        TRTCCloud.sharedInstance(activity).setLocalVideoRenderListener(2, 3, (user, type, frame) -> frames[0]++);
        Camera camera = camera(layout);
        // With the first flag set, the barrier shows and preview frames stop reaching the
        // listener.
        manager.showBarrier(true, false);
        idle();
        shadowOf(camera).invokePreviewCallback(NV21);
        assertTrue(TRTCViewModule.Companion.isShowBarrier());
        assertEquals(0, frames[0]);
        // Keeps the layout's first child, the picture the barrier added, so later steps can check
        // whether it is still attached.
        BitmapSurfaceView picture = (BitmapSurfaceView) layout.getChildAt(0);

        // With only the second flag set, isShowBarrier reads false, yet frames stay blocked and
        // the picture stays in the layout.
        manager.showBarrier(false, true);
        idle();
        shadowOf(camera).invokePreviewCallback(NV21);
        assertFalse(TRTCViewModule.Companion.isShowBarrier());
        assertEquals(0, frames[0]);
        assertSame(layout, picture.getParent());

        // With both flags off, exactly one frame passes and the picture leaves the layout.
        manager.showBarrier(false, false);
        idle();
        shadowOf(camera).invokePreviewCallback(NV21);
        assertEquals(1, frames[0]);
        assertNull(picture.getParent());
    }

    @Test
    public void ringsLoopingOncePrepared() {
        enter(74);
        MediaPlayer player = ring();
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
    }

    @Test
    public void snapshotUploadAnswersItsUrlOrEmpty() throws Exception {
        // External storage is marked mounted before the call starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        enter(75);
        List<Object> answers = new ArrayList<>();
        // The shot is taken from the next preview frame. The answer is the upload path with a
        // leading slash, and the file is written under files/upyun.
        manager.shotPreview("shots/7.jpg", args -> answers.add(args[0]));
        shadowOf(camera(layout)).invokePreviewCallback(NV21);
        idle();
        assertEquals("/shots/7.jpg", answers.get(0));
        assertTrue(new File(activity.getFilesDir(), "upyun/shots/7.jpg").length() > 0);

        // Pointing the upyun.dir property at the file just written, rather than at a folder, makes
        // the second upload fail with an empty answer. The finally block clears the property so no
        // later test sees it.
        File notAFolder = new File(activity.getFilesDir(), "upyun/shots/7.jpg");
        System.setProperty("upyun.dir", notAFolder.getPath());
        try {
            manager.shotPreview("8.jpg", args -> answers.add(args[0]));
            shadowOf(camera(layout)).invokePreviewCallback(NV21);
            idle();
        } finally {
            System.clearProperty("upyun.dir");
        }
        assertEquals("", answers.get(1));
    }

    @Test
    public void cancelButtonShowsHangUpAndCancelsTheCall() {
        enter(76);
        // The frame's second child is the cancel layout, and its first child shows the hang-up
        // icon.
        CancelLayout cancel = (CancelLayout) view.getChildAt(1);
        assertEquals(R.drawable.ic_hang_up, shadowOf(((ImageView) cancel.getChildAt(0)).getDrawable()).getCreatedFromResId());
        cancel.performClick();
        assertEquals(1, events(Consts.CANCEL_EVENT));
        assertTrue(TRTCCloud.usersIn(76).isEmpty());
    }

    @Test
    public void tapOnTheBigVideoHidesTheButtons() {
        enter(77);
        // The local camera starts in the big slot, so a tap on it emits the hide-buttons event
        // once.
        touch(layout.getTxLocalVideoView(), 5, 5, 0, 0);
        assertEquals(1, events(Consts.HIDE_BUTTONS_EVENT));
    }
}
