/*
 * Tests the BeautyVideoPreview view manager on top of RtcxTest's mounting helpers. Setting the
 * "sign" prop must enter room 1001 as user 1001 and start the custom camera, but only once all
 * four permissions are granted. Leaving the window must exit the room. Each beauty setter must
 * reach the renderer's settings divided by 100. The camera can be closed and reopened, and a
 * second view replacing the first must keep running. Room membership is read through
 * TRTCCloud.usersIn.
 */
package com.daltario.lbjy.rtcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.LinearLayout;

import com.daltario.lbjy.R;
import com.facebook.react.uimanager.ThemedReactContext;
import com.faceunity.beautycontrolview.entity.Filter;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

public class BeautyVideoPreviewViewTest extends RtcxTest {
    /**
     * All four are required; grant results below use this same order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private BeautyVideoPreviewView manager;
    private LinearLayout view;

    /**
     * Grants only when asked, so preview(false) keeps whatever was granted or denied before. The
     * first idle runs attach work before the prop is set; the second runs the work the prop posts.
     */
    private void preview(boolean granted) {
        if (granted) shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        manager = host.getModule("BeautyVideoPreview");
        view = mount(manager);
        idle();
        manager.setProp(view, "sign", props("sign", "sig", "userId", "1001", "isDev", false));
        idle();
    }

    @Test
    public void signEntersRoomWhenGrantedAndLeavingWindowExits() throws Exception {
        preview(true);
        // one from the renderer's handler, one from onEnterRoom
        assertEquals(2, events("onPreviewVideoAttach_Event"));
        assertEquals(Collections.singleton("1001"), TRTCCloud.usersIn(1001));
        assertTrue(shadowOf(camera(view.findViewById(R.id.trtc_video_layout))).isPreviewing());

        // Replacing the content view detaches the preview, which must leave the room.
        activity.setContentView(new LinearLayout(activity));
        assertTrue(TRTCCloud.usersIn(1001).isEmpty());
    }

    @Test
    public void asksForPermissionsAndStartsOnlyWhenAllAreGranted() {
        preview(true);
        shadowOf(activity.getApplication()).denyPermissions(PERMISSIONS);
        preview(false); // the preview opened a second time, its permissions taken back
        // With permissions denied, the view asks for them under request code 0x1001 instead of
        // entering.
        assertEquals(0x1001, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(TRTCCloud.usersIn(1001).isEmpty());

        int g = PackageManager.PERMISSION_GRANTED;
        // Only RECORD_AUDIO is denied here, and one denial is enough to keep the user out.
        activity.onRequestPermissionsResult(0x1001, PERMISSIONS, new int[]{g, PackageManager.PERMISSION_DENIED, g, g});
        idle();
        assertTrue(TRTCCloud.usersIn(1001).isEmpty());
        int attached = events("onPreviewVideoAttach_Event");
        activity.onRequestPermissionsResult(0x1001, PERMISSIONS, new int[]{g, g, g, g});
        idle();
        assertEquals(Collections.singleton("1001"), TRTCCloud.usersIn(1001));
        // A grant result adds exactly one attach event, unlike the two from a first start.
        assertEquals(attached + 1, events("onPreviewVideoAttach_Event"));
    }

    @Test
    public void everySetterReachesTheRendererScaledToOne() throws Exception {
        manager = host.getModule("BeautyVideoPreview");
        view = mount(manager);
        idle();
        String[][] setters = {{"updateBeautyWhite", "onColorLevelSelected"}, {"updateBlurLevel", "onBlurLevelSelected"},
                {"updateRedLevel", "onRedLevelSelected"}, {"updateBrightEye", "onBrightEyesSelected"},
                {"updateBeautyTeeth", "onBeautyTeethSelected"}, {"updateEyeBigger", "onEnlargeEyeSelected"},
                {"updateCheekThinner", "onCheekThinSelected"}, {"updateChinLevel", "onChinLevelSelected"},
                {"updateForeheadLevel", "onForeheadLevelSelected"}, {"updateThinNoseLevel", "onThinNoseLevelSelected"},
                {"updateMouthShapeLevel", "onMouthShapeSelected"}, {"setFilterLevel", "onFilterLevelSelected"}};
        // Renderer settings are keyed by the renderer callback name each setter reaches.
        Map<String, Object> settings = ((TRTCVideoLayout) view.findViewById(R.id.trtc_video_layout)).getFURender().settings;
        for (int i = 0; i < setters.length; i++) {
            // Setter i gets 5 x (i + 1) and must store 0.05 x (i + 1). For example, setFilterLevel
            // (i = 11) passes 60 and expects 0.6; the setter name is the failure message.
            BeautyVideoPreviewView.class.getMethod(setters[i][0], float.class).invoke(manager, 5f * (i + 1));
            assertEquals(setters[i][0], 0.05f * (i + 1), (Float) settings.get(setters[i][1]), 1e-6);
        }
        // Filter index 2 must select the filter named "warm".
        manager.setFilterName(2);
        assertEquals("warm", ((Filter) settings.get("onFilterSelected")).getName());
    }

    @Test
    public void closeCameraPreviewReleasesTheCameraAndOpenCameraOpensItAgain() throws Exception {
        preview(true);
        TRTCVideoLayout layout = view.findViewById(R.id.trtc_video_layout);
        Camera camera = camera(layout);
        manager.closeCameraPreview();
        assertTrue(shadowOf(camera).isReleased());
        // openCamera runs through fromJs and must yield null. Its camera is read again after idle,
        // because a new one replaces the released one.
        assertNull(fromJs(() -> manager.openCamera("sig")));
        idle();
        assertTrue(shadowOf(camera(layout)).isPreviewing());
    }

    @Test
    public void anOldPreviewLeavingTheWindowLeavesTheNewOneRunning() throws Exception {
        preview(true);
        Camera old = camera(view.findViewById(R.id.trtc_video_layout));
        // The second view is created directly and given the same sign before the first is
        // detached. The old exit must release the old camera without taking user 1001 out of the
        // room.
        LinearLayout second = manager.createView(new ThemedReactContext(host.getReactContext(), activity));
        manager.setProp(second, "sign", props("sign", "sig", "userId", "1001", "isDev", false));
        activity.setContentView(second);
        idle();
        assertTrue(shadowOf(old).isReleased());
        assertTrue(shadowOf(camera(second.findViewById(R.id.trtc_video_layout))).isPreviewing());
        assertEquals(Collections.singleton("1001"), TRTCCloud.usersIn(1001));
    }
}
