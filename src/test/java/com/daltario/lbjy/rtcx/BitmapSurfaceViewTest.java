/*
 * Checks that the BitmapSurfaceView first in the call layout after showBarrier(true, false) sends
 * exactly one texture frame per drawn frame to TRTC's local render listener.
 */
package com.daltario.lbjy.rtcx;

import static org.junit.Assert.assertEquals;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BitmapSurfaceViewTest extends RtcxTest {
    @Test
    public void drawingSendsATextureFrameToTheCall() {
        call(78).getModule().showBarrier(true, false);
        idle();
        List<TRTCCloudDef.TRTCVideoFrame> frames = new ArrayList<>();
        TRTCCloud.sharedInstance(activity).setLocalVideoRenderListener(2, 3, (user, type, frame) -> frames.add(frame));
        BitmapSurfaceView view = (BitmapSurfaceView) TRTCViewModule.Companion.getTrtcVideoLayout().getChildAt(0);
        // A dynamic proxy gives a GL10 whose every method returns null.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> null);
        view.onSurfaceCreated(gl, new EGLConfig() { });
        // Surface size 720x1280; the frame's width is expected to be 1280.
        view.onSurfaceChanged(gl, 720, 1280);
        view.onDrawFrame(gl);
        assertEquals(1, frames.size());
        assertEquals(TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, frames.get(0).bufferType);
        assertEquals(1280, frames.get(0).width);
    }
}
