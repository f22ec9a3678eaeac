/*
 * Paints locally rendered video frames onto a TextureView through its canvas. Each frame's NV21
 * bytes are compressed to JPEG, decoded into a bitmap, and stretched to fill the whole canvas.
 */
package com.daltario.lbjy.rtcx.customCapture

import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.view.TextureView
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import java.io.ByteArrayOutputStream

/**
 * The local render listener: draws each NV21 frame the SDK renders locally into the bound
 * TextureView, once that view has a surface.
 */
class RenderVideoFrame : TRTCCloudListener.TRTCVideoRenderListener {
    private var textureView: TextureView? = null

    fun bindTextureView(view: TextureView) {
        textureView = view
    }

    override fun onRenderVideoFrame(userId: String?, streamType: Int, frame: TRTCCloudDef.TRTCVideoFrame?) {
        // A frame is skipped when it has no data, when no view is bound yet, or when the view has
        // no surface to lock.
        val data = frame?.data ?: return
        val view = textureView ?: return
        val canvas = view.lockCanvas() ?: return
        try {
            val out = ByteArrayOutputStream()
            // 80 is the JPEG quality; going through JPEG is how the NV21 bytes become a Bitmap
            // here.
            YuvImage(data, ImageFormat.NV21, frame.width, frame.height, null)
                .compressToJpeg(Rect(0, 0, frame.width, frame.height), 80, out)
            val bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size())
            canvas.drawBitmap(bitmap, null, Rect(0, 0, canvas.width, canvas.height), null)
        } finally {
            // In a finally block, so the canvas is posted and the surface unlocked even when the
            // conversion throws.
            view.unlockCanvasAndPost(canvas)
        }
    }
}
