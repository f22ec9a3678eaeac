/*
 * Runs the front camera through the old Camera API and pushes its preview frames, after beauty
 * rendering, into the shared TRTC instance as custom video. startCapture opens the camera and
 * starts the preview, and then onPreviewFrame runs for each frame until closeCamera. A one-shot
 * callback, when set, gets the raw frame before the barrier check decides whether the frame is
 * sent.
 */
package com.daltario.lbjy.rtcx.customCapture

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import com.faceunity.beautycontrolview.FURenderer
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef

/**
 * Custom capture: the front camera's NV21 preview frames go through the beauty renderer to TRTC.
 * While a barrier is shown no frame is sent, and the switch listener hears the camera as closed.
 */
class SendCustomCameraData(context: Context) : Camera.PreviewCallback {
    private val appContext = context.applicationContext
    val fURenderer = FURenderer(context)
    private var camera: Camera? = null
    /**
     * While true, frames are dropped instead of sent.
     */
    private var isBarrierShown = false
    private var shotCallback: Camera.PreviewCallback? = null
    private var switchListener: OnCameraSwitchListener? = null

    interface OnCameraSwitchListener {
        fun onCameraSwitchListener(isClose: Boolean)
    }

    fun setOnCameraSwitchListener(listener: OnCameraSwitchListener) {
        switchListener = listener
    }

    fun openCamera() {
        // A camera already held cannot be opened again, so a second call does nothing.
        if (camera != null) return
        var cameraId = 0
        val info = Camera.CameraInfo()
        // Keeps the last front-facing index. With no front camera, cameraId stays 0, the first
        // camera.
        for (i in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) cameraId = i
        }
        camera = Camera.open(cameraId).apply {
            val params = parameters
            // The 1280×720 NV21 setting must match WIDTH and HEIGHT, which describe every frame to
            // the renderer and to TRTC.
            params.setPreviewSize(WIDTH, HEIGHT)
            params.previewFormat = ImageFormat.NV21
            parameters = params
            // A dummy SurfaceTexture gives the preview a target; the old Camera API delivers no
            // preview frames without one.
            setPreviewTexture(SurfaceTexture(0))
        }
        // A freshly opened camera is reported as closed only while a barrier is shown.
        switchListener?.onCameraSwitchListener(isBarrierShown)
    }

    fun startCapture() {
        openCamera()
        camera?.setPreviewCallback(this)
        camera?.startPreview()
    }

    fun closeCamera() {
        // The callback is cleared before release so that no frame arrives for a released camera.
        camera?.setPreviewCallback(null)
        camera?.stopPreview()
        camera?.release()
        camera = null
        switchListener?.onCameraSwitchListener(true)
    }

    fun showBarrier(isShow: Boolean, type: String) {
        isBarrierShown = isShow
        // The listener hears "closed" when a barrier is up or when no camera is open.
        switchListener?.onCameraSwitchListener(isShow || camera == null)
    }

    /** The callback gets the next preview frame only. */
    fun setPreviewCallback(callback: Camera.PreviewCallback) {
        shotCallback = callback
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        if (data == null) return
        // Cleared before the call, so the callback gets only this one frame. It gets the raw
        // camera frame, even while a barrier is shown.
        shotCallback?.let {
            shotCallback = null
            it.onPreviewFrame(data, camera)
        }
        if (isBarrierShown) return
        val frame = TRTCCloudDef.TRTCVideoFrame().apply {
            // renderFrame is given the same WIDTH×HEIGHT that the camera was set to.
            this.data = fURenderer.renderFrame(data, WIDTH, HEIGHT)
            width = WIDTH
            height = HEIGHT
            pixelFormat = TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_NV21
            bufferType = TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY
        }
        // The frame goes out as NV21 bytes to the same shared TRTC instance that TRTCViewModule
        // entered the room with.
        TRTCCloud.sharedInstance(appContext).sendCustomVideoData(frame)
    }

    companion object {
        const val WIDTH = 1280
        const val HEIGHT = 720
    }
}
