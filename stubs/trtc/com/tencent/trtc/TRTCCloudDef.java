// Stand-in for the Tencent real-time video SDK's TRTCCloudDef: the room parameters, the video frame
// and the constants the app passes.
package com.tencent.trtc;

import javax.microedition.khronos.egl.EGLContext;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_VIDEO_RENDER_MODE_FILL = 0;
    public static final int TRTC_VIDEO_PIXEL_FORMAT_I420 = 1;
    public static final int TRTC_VIDEO_PIXEL_FORMAT_Texture_2D = 2;
    public static final int TRTC_VIDEO_PIXEL_FORMAT_NV21 = 4;
    public static final int TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY = 2;
    public static final int TRTC_VIDEO_BUFFER_TYPE_TEXTURE = 3;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId = "";
        public String userSig = "";
        public int roomId;
        public String streamId = "";
    }

    /**
     * Only the EGL10 context is kept here; the SDK's texture also carries an EGL14 context.
     */
    public static class TRTCTexture {
        public int textureId;
        public EGLContext eglContext10;
    }

    public static class TRTCVideoFrame {
        public int pixelFormat;
        public int bufferType;
        public TRTCTexture texture;
        public byte[] data;
        public int width;
        public int height;
        public long timestamp;
    }
}
