/*
 * Draws a BitmapTexture on a GL surface and hands the result to TRTCCloud as custom video data.
 * The view is its own renderer. onSurfaceCreated builds the texture object and onSurfaceChanged
 * stores the surface size. onDrawFrame then draws, wraps the texture ID and current EGL context in
 * a frame, and sends it.
 */
package com.daltario.lbjy.rtcx

import android.content.Context
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.daltario.lbjy.util.AppLog
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.opengles.GL10

class BitmapSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GLSurfaceView(context, attrs), GLSurfaceView.Renderer {

    private var mImageWidth: Int = 0
    private var mImageHeight: Int = 0

    private var trtcCloud: TRTCCloud? = null
    private var bitmapTexture: BitmapTexture? = null
    private var textureID: Int = 0

    init {
        init(context)
    }

    private fun init(context: Context) {
        trtcCloud = TRTCCloud.sharedInstance(context)
        setEGLContextClientVersion(2)
        setRenderer(this)
        // Continuous mode calls onDrawFrame again and again, so a frame is sent on each pass
        // rather than only after requestRender.
        renderMode = RENDERMODE_CONTINUOUSLY
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        // Built here because GL objects need the context that exists once the surface is created;
        // onDrawFrame relies on this being non-null.
        bitmapTexture = BitmapTexture(context)
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)

        mImageWidth = width
        mImageHeight = height
    }

    override fun onDrawFrame(gl: GL10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        AppLog.log("BitmapSurfaceView", "Hello")
        bitmapTexture!!.draw()
        textureID = bitmapTexture!!.textureId


        val egl: EGL10 = EGLContext.getEGL() as EGL10
        // The texture belongs to the GL thread's current context, so that context is passed with
        // it as eglContext10.
        val eglContext: EGLContext = egl.eglGetCurrentContext()

        val trtcTexture = TRTCCloudDef.TRTCTexture().apply {
            eglContext10 = eglContext
            textureId = this@BitmapSurfaceView.textureID
        }

        val videoFrame = TRTCCloudDef.TRTCVideoFrame().apply {
            texture = trtcTexture
            width = mImageHeight
            height = mImageWidth
            pixelFormat = TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D
            bufferType = TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE
            timestamp = 0
        }

        trtcCloud!!.sendCustomVideoData(videoFrame)
    }

    override fun onPause() {
        super.onPause()
    }
}
