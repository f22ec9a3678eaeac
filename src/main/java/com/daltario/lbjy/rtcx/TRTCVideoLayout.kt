/*
 * Runs a two-window video call screen: one full-screen window and one draggable small window,
 * filled by the local camera view, the remote user's view or a placeholder picture shown while no
 * remote user is present. SendCustomCameraData captures the local camera, and RenderVideoFrame
 * draws it on a TextureView that is registered with TRTC as the local render listener. The
 * FURenderer taken from that capture object receives every beauty setting, but only after its
 * handler reports that it is initialized. The companion flag isCameraBig records which window is
 * big, and every swap, tap and drag branches on it. The usual sequence is startPreview, then
 * addTxVideo and removeTxVideo as the remote user joins and leaves; setOnShotPreview turns a
 * preview frame into an uploaded JPEG and reports its URL.
 */
package com.daltario.lbjy.rtcx

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.Camera
import android.os.Environment
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.TextureView
import android.widget.ImageView
import android.widget.RelativeLayout
import com.facebook.react.bridge.Callback
import com.faceunity.beautycontrolview.FURenderer
import com.faceunity.beautycontrolview.OnFaceUnityControlListener
import com.faceunity.beautycontrolview.entity.Effect
import com.faceunity.beautycontrolview.entity.Filter
import com.google.gson.Gson
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.upyun.upload.Uploader
import com.upyun.upload.listener.UploadCompleteListener
import com.upyun.upload.listener.UploadProgressListener
import com.upyun.upload.utils.UploadUtils
import com.daltario.lbjy.R
import com.daltario.lbjy.rtcx.customCapture.RenderVideoFrame
import com.daltario.lbjy.rtcx.customCapture.SendCustomCameraData
import com.daltario.lbjy.util.AppLog
import com.daltario.lbjy.util.DensityUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Doubles as the FURenderer control listener, so beauty panels can drive it directly, and as the
 * capture object's camera-switch listener, which keeps isCameraClose current.
 */
open class TRTCVideoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        RelativeLayout(context, attrs), OnFaceUnityControlListener, SendCustomCameraData.OnCameraSwitchListener {
    private val smallVideoWidth = 300
    /**
     * Replaced in initView by a height scaled to the screen's aspect ratio, so the small window
     * has the screen's shape.
     */
    private var smallVideoHeight = 500
    private val mPreviewSize = intArrayOf(720, 1280)//摄像头采集到的原始的分辨率
    private val mLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
    /**
     * One params object is shared by whichever views sit in the small slot, so a drag that moves
     * it carries over when views are swapped.
     */
    private var mSmallLayoutParams = RelativeLayout.LayoutParams(smallVideoWidth, smallVideoHeight)

    /**
     * Holds exactly two entries, local at position 0 and remote at position 1, until
     * onDetachedFromWindow empties it.
     */
    private var mLayoutEntityList: MutableList<TRTCLayoutEntity>? = null
    var txCloudVideoView: TXCloudVideoView? = null // Tencent video view
    var txLocalVideoView: TXCloudVideoView? = null
    var imageView: ImageView? = null
    private var previewWidth = 0
    private var previewHeight = 0
    private var mScreenWidth = 0
    private var leftMargin = 0
    private var topMargin = 0
    private var rightMargin = 0
    private var bottomMargin = 0
    private var isRemoteUserEnter = false

    private var mCustomCameraCapture: SendCustomCameraData? = null
    private var mCustomRender: RenderVideoFrame? = null
    private var mCustomRemoteRenderMap: HashMap<String, RenderVideoFrame?>? = null

    private var mTRTCCloud: TRTCCloud? = null
    private var bitmapSurfaceView: BitmapSurfaceView? = null

    /**
     * Set only by the FURenderer handler callback; every beauty forwarder below does nothing until
     * it is true.
     */
    private var isHandlerInitialized = false
    private var fuRenderer: FURenderer? = null
    private var listener: OnBigVideoClickListener? = null
    private var handlerListener: OnFUHandlerInitializedListener? = null

    init {
        initView(context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppLog.d(TAG, "onAttachedToWindow")
    }

    /**
     * After this runs, the entity list is empty and both view references are null, so
     * addCameraView and addTxVideo find no entity to attach. isCameraBig is also reset for every
     * instance, because it lives in the companion object.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppLog.d(TAG, "onDetachedFromWindow")
        removeAllViews()
        txLocalVideoView = null
        txCloudVideoView = null
        mLayoutEntityList!!.clear()
        isCameraBig = true
    }

    /**
     * A userId of "" marks a slot that no user holds yet. index and type are 0 for the local slot
     * and 1 for the remote slot.
     */
    private class TRTCLayoutEntity {
        var txLayout: TXCloudVideoView? = null
        var index = -1
        var userId: String = ""
        var type = -1
    }

    /**
     * Builds the local and remote views and the placeholder, but adds none of them to the layout;
     * addCameraView, addTxVideo and removeTxVideo attach them later.
     */
    private fun initView(context: Context) {
        AppLog.d(TAG, "initView")

        setBackgroundColor(Color.WHITE)
        // Example: with a 1080 px wide screen and a real height of 2340 px, smallVideoHeight = 300
        // * 2340 / 1080 = 650, so the small window is 300 x 650.
        previewWidth = DensityUtil.getScreenWidth(context)
        previewHeight = DensityUtil.getRealScreenHeight(context)
        mScreenWidth = DensityUtil.getScreenWidth(context)
        //根据当前屏幕比例来缩放小窗口的高度
        smallVideoHeight = smallVideoWidth * previewHeight / previewWidth
        mSmallLayoutParams = RelativeLayout.LayoutParams(smallVideoWidth, smallVideoHeight)
        // Puts the small window's right edge 10 dp in from the screen's right edge. On a 1080 px
        // screen at density 3, leftMargin = 1080 - 300 - 30 = 750. topMargin becomes 90 dp, which
        // is 270 px at density 3.
        leftMargin = mScreenWidth - smallVideoWidth - DensityUtil.dip2px(context, 10)
        //小窗口顶部距Y轴90dp的位置
        topMargin = DensityUtil.dp2px(context, 90F)

        mLayoutEntityList = ArrayList()
        //初始化本地的窗口
        txLocalVideoView = TXCloudVideoView(context)
        txLocalVideoView!!.outlineProvider = RoundOutlineProvider(0f)
        txLocalVideoView!!.clipToOutline = true
        txLocalVideoView!!.layoutParams = mLayoutParams
        // The local view starts full screen with square corners; the remote view and placeholder
        // start in the small slot with 20 px rounded corners.
        var entity = TRTCLayoutEntity()
        entity.index = 0
        entity.txLayout = txLocalVideoView
        entity.type = 0
        mLayoutEntityList!!.add(entity)

        //初始化Floating窗口即远程的窗口
        entity = TRTCLayoutEntity()
        entity.index = 1
        txCloudVideoView = TXCloudVideoView(context)
        txCloudVideoView!!.outlineProvider = RoundOutlineProvider(20f)
        txCloudVideoView!!.clipToOutline = true
        mSmallLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
        txCloudVideoView!!.layoutParams = mSmallLayoutParams
        entity.txLayout = txCloudVideoView
        entity.type = 1
        mLayoutEntityList!!.add(entity)

        imageView = ImageView(context)
        imageView!!.outlineProvider = RoundOutlineProvider(20f)
        imageView!!.clipToOutline = true
        imageView!!.layoutParams = mSmallLayoutParams
        imageView!!.tag = "placeholderImage"
        imageView!!.setBackgroundResource(R.drawable.ic_close_camera_tips)
        initGestureListener()
        mTRTCCloud = TRTCCloud.sharedInstance(context)

        mCustomCameraCapture = SendCustomCameraData(context)
        mCustomRender = RenderVideoFrame()
        mCustomRemoteRenderMap = HashMap()
        fuRenderer = mCustomCameraCapture?.fURenderer
        // handlerListener is read when the callback fires, so a listener set after initialization
        // has finished never hears about it.
        fuRenderer?.setOnHandlerInitializedListener(object : FURenderer.OnHandlerInitializedListener {
            override fun onHandlerInitialized() {
                isHandlerInitialized = true
                handlerListener?.onFUHandlerInitialized()
            }
        })
        mCustomCameraCapture?.setOnCameraSwitchListener(this)
    }

    open fun getFURender(): FURenderer? {
        return fuRenderer
    }

    /**
     * Sets up one gesture detector for each of the three views. A tap on whichever view is small
     * swaps the windows; a tap on the big one goes to OnBigVideoClickListener. Only the small view
     * can be dragged.
     */
    private fun initGestureListener() {
        val touchMoveLimit = DensityUtil.dip2px(context, 10)
        AppLog.d("TRTCVideo", "screenWidth=" + DensityUtil.getScreenWidth(context) + ",screenHeight=" + DensityUtil.getScreenHeight(context))
        val txCloudVideoGestureListener = object : GestureDetector.SimpleOnGestureListener() {
            //单击响应
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (isCameraBig) {
                    switchVideoView()
                } else {
                    if (listener != null) {
                        listener!!.onBigVideoClick()
                    }
                }
                return true
            }

            //拖动响应
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // A scroll that arrives without a down event is consumed and ignored.
                if (e1 == null) return true
                if (isCameraBig) {
                    if (txCloudVideoView!!.layoutParams is RelativeLayout.LayoutParams) {
                        val rp = txCloudVideoView!!.layoutParams as RelativeLayout.LayoutParams
                        // Adds the finger's offset from the down point to the current margins.
                        // Each axis is then clamped so the window stays on screen.
                        val newLeftMargin = (rp.leftMargin + (e2.x - e1.x)).toInt()
                        val newTopMargin = (rp.topMargin + (e2.y - e1.y)).toInt()
                        // Horizontal range is [touchMoveLimit, screenWidth - touchMoveLimit -
                        // 300]. On a 1080 px screen at density 3, that is [30, 750]; a drag to 800
                        // stops at 750.
                        if (newLeftMargin < touchMoveLimit) {
                            rp.leftMargin = touchMoveLimit
                        } else if (newLeftMargin > DensityUtil.getScreenWidth(context) - touchMoveLimit - smallVideoWidth) {
                            rp.leftMargin = DensityUtil.getScreenWidth(context) - touchMoveLimit - smallVideoWidth
                        } else {
                            rp.leftMargin = newLeftMargin
                        }
                        // Vertical range keeps topMargin clear at both the top and the bottom:
                        // [topMargin, screenHeight - topMargin - smallVideoHeight].
                        if (newTopMargin < topMargin) {
                            rp.topMargin = topMargin
                        } else if (newTopMargin > DensityUtil.getScreenHeight(context) - topMargin - smallVideoHeight) {
                            rp.topMargin = DensityUtil.getScreenHeight(context) - topMargin - smallVideoHeight
                        } else {
                            rp.topMargin = newTopMargin
                        }
                        AppLog.i("TRTCVideoLayout", "topMargin=" + topMargin + ",leftMargin=" + leftMargin)
                        // Keeps the shared small-slot params in step, so the next swap places the
                        // small window where it was dragged.
                        mSmallLayoutParams.setMargins(rp.leftMargin, rp.topMargin, rightMargin, bottomMargin)
                        txCloudVideoView!!.layoutParams = rp
                    }
                }
                return true
            }


            // Returning true on down is required; otherwise the detector gets no later events and
            // taps and scrolls never fire.
            override fun onDown(e: MotionEvent): Boolean {
                return true;
            }
        }

        val txCloudVideoDetector = GestureDetector(context, txCloudVideoGestureListener)
        // The detector's result becomes the touch listener's result, so the view consumes the
        // touches the detector handles.
        txCloudVideoView!!.setOnTouchListener { _, event -> txCloudVideoDetector.onTouchEvent(event) }

        val placeholderGestureListener = object : GestureDetector.SimpleOnGestureListener() {
            //单击响应
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (isCameraBig) {
                    switchVideoView()
                } else {
                    if (listener != null) {
                        listener!!.onBigVideoClick()
                    }
                }
                return true
            }

            //拖动响应
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                if (e1 == null) return true
                if (isCameraBig) {
                    if (imageView!!.layoutParams is RelativeLayout.LayoutParams) {
                        val rp = imageView!!.layoutParams as RelativeLayout.LayoutParams
                        val newLeftMargin = (rp.leftMargin + (e2.x - e1.x)).toInt()
                        val newTopMargin = (rp.topMargin + (e2.y - e1.y)).toInt()
                        if (newLeftMargin < touchMoveLimit) {
                            rp.leftMargin = touchMoveLimit
                        } else if (newLeftMargin > DensityUtil.getScreenWidth(context) - touchMoveLimit - smallVideoWidth) {
                            rp.leftMargin = DensityUtil.getScreenWidth(context) - touchMoveLimit - smallVideoWidth
                        } else {
                            rp.leftMargin = newLeftMargin
                        }
                        if (newTopMargin < topMargin) {
                            rp.topMargin = topMargin
                        } else if (newTopMargin > DensityUtil.getScreenHeight(context) - topMargin - smallVideoHeight) {
                            rp.topMargin = DensityUtil.getScreenHeight(context) - topMargin - smallVideoHeight
                        } else {
                            rp.topMargin = newTopMargin
                        }
                        AppLog.i("TRTCVideoLayout", "topMargin=" + topMargin + ",leftMargin=" + leftMargin)
                        mSmallLayoutParams.setMargins(rp.leftMargin, rp.topMargin, rightMargin, bottomMargin)
                        imageView!!.layoutParams = rp
                    }
                }
                return true
            }


            override fun onDown(e: MotionEvent): Boolean {
                return true;
            }
        }
        val placeholderDetector = GestureDetector(context, placeholderGestureListener)
        imageView!!.setOnTouchListener { _, event -> placeholderDetector.onTouchEvent(event) }
        // The conditions here are the inverse of the remote and placeholder detectors: the local
        // view is small when isCameraBig is false.
        val localVideoGestureListener: GestureDetector.OnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
            //单击响应
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (!isCameraBig) {
                    switchVideoView()
                } else {
                    if (listener != null) {
                        listener!!.onBigVideoClick()
                    }
                }
                return true
            }

            //拖动响应
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                if (e1 == null) return true
                if (!isCameraBig) {
                    if (txLocalVideoView!!.layoutParams is RelativeLayout.LayoutParams) {
                        val rp = txLocalVideoView!!.layoutParams as RelativeLayout.LayoutParams
                        val newLeftMargin = (rp.leftMargin + (e2.x - e1.x)).toInt()
                        val newTopMargin = (rp.topMargin + (e2.y - e1.y)).toInt()
                        if (newLeftMargin < touchMoveLimit) {
                            rp.leftMargin = touchMoveLimit
                        } else if (newLeftMargin > DensityUtil.getScreenWidth(context) - touchMoveLimit - smallVideoWidth) {
                            rp.leftMargin = DensityUtil.getScreenWidth(context) - touchMoveLimit - smallVideoWidth
                        } else {
                            rp.leftMargin = newLeftMargin
                        }
                        if (newTopMargin < topMargin) {
                            rp.topMargin = topMargin
                        } else if (newTopMargin > DensityUtil.getScreenHeight(context) - topMargin - smallVideoHeight) {
                            rp.topMargin = DensityUtil.getScreenHeight(context) - topMargin - smallVideoHeight
                        } else {
                            rp.topMargin = newTopMargin
                        }
                        mSmallLayoutParams.setMargins(rp.leftMargin, rp.topMargin, rightMargin, bottomMargin)
                        txLocalVideoView!!.layoutParams = rp
                    }
                }
                return true
            }


            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

        }

        val localVideoDetector = GestureDetector(context, localVideoGestureListener)
        txLocalVideoView!!.setOnTouchListener { _, event -> localVideoDetector.onTouchEvent(event) }
    }

    /**
     * Passes the barrier state to the capture object. The BitmapSurfaceView is added only once, at
     * index 0 so it sits beneath the other children, and hiding the barrier removes it and drops
     * the reference.
     */
    fun showBarrier(isShow: Boolean, barrierType: String) {
        if (mCustomCameraCapture != null) {
            mCustomCameraCapture!!.showBarrier(isShow, barrierType)
        }
        // While a barrier is shown, the camera-closed picture goes to the room in the camera's place.
        if (isShow && bitmapSurfaceView == null) {
            bitmapSurfaceView = BitmapSurfaceView(context)
            addView(bitmapSurfaceView, 0)
        } else if (!isShow) {
            removeView(bitmapSurfaceView)
            bitmapSurfaceView = null
        }
    }

    /**
     * Returns true when the local camera fills the screen and the other view is in the small slot.
     */
    fun getCameraWindowStatus(): Boolean {
        return isCameraBig
    }

    /**
     * callback always receives a string: the uploaded file's URL on success, or "" on any failure.
     * If the camera is closed, the method returns without ever calling callback.
     */
    fun setOnShotPreview(key: String, callback: Callback) {
        if (isCameraClose) {
            return
        }
        if (mCustomCameraCapture != null) {
            // Installs a preview callback on the capture object. The frame it receives is
            // converted NV21 -> JPEG -> Bitmap -> rotated Bitmap -> file -> upload.
            mCustomCameraCapture!!.setPreviewCallback(object : Camera.PreviewCallback {
                override fun onPreviewFrame(data: ByteArray, camera: Camera?) {
                    if (camera == null){
                        return
                    }
                    try {
                        val cameraParameters = camera.parameters
                        if (cameraParameters != null) {
                            val previewSize = cameraParameters.previewSize
                            // Interprets the raw frame as NV21 at the current preview size. An
                            // exception from this or later steps reports "" through callback.
                            val yuvImage = YuvImage(data, ImageFormat.NV21, previewSize.width, previewSize.height, null)
                            val jpegStream = ByteArrayOutputStream()
                            yuvImage.compressToJpeg(Rect(0, 0, previewSize.width, previewSize.height), 80, jpegStream)
                            val options = BitmapFactory.Options()
                            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which
                            // halves the decoded bitmap's memory.
                            options.inPreferredConfig = Bitmap.Config.RGB_565
                            var bitmap = BitmapFactory.decodeByteArray(jpegStream.toByteArray(), 0, jpegStream.size(), options)
                            // 图像旋转-90度
                            val matrix = Matrix()
                            // Rotating by -90 degrees swaps the dimensions: for example, a 1280 x
                            // 720 frame becomes a 720 x 1280 bitmap.
                            matrix.postRotate(-90f)
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)


                            // The file path is fixed, so each capture overwrites the same file
                            // under the package-named folder on external storage.
                            val directory = Environment.getExternalStorageDirectory().toString() + File.separator + context.packageName + File.separator + "Temp.jpg"
                            AppLog.i(TAG, "directory==$directory")
                            val resultFile = saveBitmap(bitmap, directory)
                            if (resultFile != null) {
                                val params = HashMap<String, Any>()
                                params["bucket"] = "resources-upyun"
                                params["save-key"] = key
                                // The upload runs with key as the save-key. The completion
                                // listener deletes the temporary file whether or not the upload
                                // succeeded.
                                Uploader.getInstance().upload(resultFile, params, "YOUR_OPERATOR", UploadUtils.md5("YOUR_PASSWORD"), object : UploadCompleteListener {
                                    override fun onComplete(success: Boolean, result: String?) {
                                        val deleteFile = File(directory)
                                        if (deleteFile.exists()) {
                                            if (deleteFile.delete()) {
                                                AppLog.i(TAG, "delete success")
                                            } else {
                                                AppLog.i(TAG, "delete failed")
                                            }
                                        }
                                        // On success, the JSON result is parsed with Gson into
                                        // UploadResult, and only its url field reaches callback.
                                        if (success) {
                                            val url = Gson().fromJson(result, UploadResult::class.java).url
                                            AppLog.i(TAG, "Hello==============Hello========http://resources.example$url")
                                            callback.invoke(url)
                                        } else {
                                            callback.invoke("")
                                        }
                                    }
                                }, UploadProgressListener { _, _ -> })
                            } else {
                                // saveBitmap returned null because storage is not mounted or
                                // writing failed.
                                callback.invoke("")
                            }
                            jpegStream.close()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.invoke("")
                    }
                }
            })
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 40 and then recycles it, so the caller must not use
     * the bitmap afterwards. Returns null when external storage is not mounted or an IOException
     * occurs.
     */
    fun saveBitmap(bitmap: Bitmap, path: String): File? {
        var f: File? = null
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            f = File(path)
            try {
                if (!f.exists()) {
                    f.parentFile.mkdirs()
                    f.createNewFile()
                }
                FileOutputStream(f).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos)
                    fos.flush()
                }

                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
                Log.i("tag", "saveBitmap success: " + f.absolutePath)
                return f
            } catch (e: IOException) {
                Log.e("tag", "saveBitmap: " + e.message)
                return null
            }
        }
        Log.e("tag", "saveBitmap failure : sdcard not mounted")
        return f
    }

    /**
     * Swaps the big and small slots between the local view and its partner. The partner is the
     * placeholder when it is attached, and the remote view otherwise. The view moved to the small
     * slot gets 20 px rounded corners and is brought to the front; isCameraBig is toggled.
     */
    fun switchVideoView() {
        AppLog.d("TRTCVideoLayout", "isCameraBig=$isCameraBig")
        // findViewWithTag finds the placeholder only while it is a child of this layout. That is
        // the case after removeTxVideo, and not after addTxVideo.
        val placeholderImage = findViewWithTag<ImageView>("placeholderImage")
        if (placeholderImage != null) {
            if (isCameraBig) {
                txLocalVideoView!!.layoutParams = mSmallLayoutParams
                imageView!!.layoutParams = mLayoutParams
                txLocalVideoView!!.outlineProvider = RoundOutlineProvider(20f)
                imageView!!.outlineProvider = RoundOutlineProvider(0f)
                bringChildToFront(txLocalVideoView)
                isCameraBig = false
            } else {
                txLocalVideoView!!.layoutParams = mLayoutParams
                imageView!!.layoutParams = mSmallLayoutParams
                txLocalVideoView!!.outlineProvider = RoundOutlineProvider(0f)
                imageView!!.outlineProvider = RoundOutlineProvider(20f)
                bringChildToFront(imageView)
                isCameraBig = true
            }
        } else {
            if (isCameraBig) {
                txLocalVideoView!!.layoutParams = mSmallLayoutParams
                txCloudVideoView!!.layoutParams = mLayoutParams
                txLocalVideoView!!.outlineProvider = RoundOutlineProvider(20f)
                txCloudVideoView!!.outlineProvider = RoundOutlineProvider(0f)
                bringChildToFront(txLocalVideoView)
                isCameraBig = false
            } else {
                txLocalVideoView!!.layoutParams = mLayoutParams
                txCloudVideoView!!.layoutParams = mSmallLayoutParams
                txLocalVideoView!!.outlineProvider = RoundOutlineProvider(0f)
                txCloudVideoView!!.outlineProvider = RoundOutlineProvider(20f)
                bringChildToFront(txCloudVideoView)
                isCameraBig = true
            }
        }
        AppLog.i("TRTCVideoLayout", "isCameraBig=$isCameraBig")
    }

    /**
     * Only opens the camera; capture starts in addCameraView or switchCameraVideoView.
     */
    fun openCameraPreview() {
        if (mCustomCameraCapture != null) {
            mCustomCameraCapture!!.openCamera()
        }
    }

    /**
     * Starts capture, routes local Texture_2D frames to mCustomRender, and puts the local view
     * full screen in front of the other children. It does not change isCameraBig.
     */
    fun switchCameraVideoView() {
        if (mCustomCameraCapture != null) {
            mCustomCameraCapture!!.startCapture()
        }
        // The listener is registered before the TextureView is bound, so mCustomRender receives
        // frames from this point on.
        mTRTCCloud?.setLocalVideoRenderListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, mCustomRender)
        if (mCustomRender != null) {
            val textureView = TextureView(context)
            txLocalVideoView!!.addVideoView(textureView)
            mCustomRender!!.bindTextureView(textureView)
            txLocalVideoView!!.layoutParams = mLayoutParams
            bringChildToFront(txLocalVideoView)
        }
    }

    /**
     * Starts capture and binds a new TextureView to the local view, sized according to
     * isCameraBig.
     */
    fun addCameraView(userId: String) {
        AppLog.i("Beauty", "addCameraView")
        if (mCustomCameraCapture != null) {
            mCustomCameraCapture!!.startCapture()
        }
        mTRTCCloud?.setLocalVideoRenderListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, mCustomRender)
        if (mCustomRender != null) {
            AppLog.i("Beauty", "addCameraView111111111111")
            val textureView = TextureView(context)
            txLocalVideoView!!.addVideoView(textureView)
            mCustomRender!!.bindTextureView(textureView)
            if (isCameraBig) {
                txLocalVideoView!!.layoutParams = mLayoutParams
            } else {
                txLocalVideoView!!.layoutParams = mSmallLayoutParams
            }
            // The local view is added only through the local entity while its userId is still "".
            // Assigning the userId marks the slot as taken.
            for (entity in mLayoutEntityList!!) {
                if (entity.userId === "") {
                    if (entity.txLayout == txLocalVideoView) {
                        entity.userId = userId
                        entity.index = 0
                        addView(txLocalVideoView)
                    }
                }
            }
            // Keeps the local view above the remote view or placeholder when both are attached.
            bringChildToFront(txLocalVideoView)
        }
    }

    /**
     * Replaces the placeholder with the remote view and gives the first unassigned remote entity
     * this userId.
     */
    fun addTxVideo(userId: String) {
        val placeholderImage = findViewWithTag<ImageView>("placeholderImage")
        if (placeholderImage != null) {
            removeView(placeholderImage)
        }
        isRemoteUserEnter = true
        for (entity in mLayoutEntityList!!) {
            if (entity.userId === "") {
                if (entity.txLayout == txCloudVideoView) {
                    entity.userId = userId
                    entity.index = 1
                    // Turns off the surface's on-top z-ordering so that normal child order decides
                    // what is drawn above, and bringChildToFront can lift the local view over it.
                    val surfaceView = txCloudVideoView!!.surfaceView
                    if (surfaceView != null) {
                        surfaceView.setZOrderOnTop(false)
                        surfaceView.setZOrderMediaOverlay(false)
                    }
                    // The remote view takes the slot the placeholder held: small while the camera is
                    // big, and otherwise full screen behind the local view.
                    txCloudVideoView!!.layoutParams = if (isCameraBig) mSmallLayoutParams else mLayoutParams
                    txCloudVideoView!!.outlineProvider = RoundOutlineProvider(if (isCameraBig) 20f else 0f)
                    addView(txCloudVideoView)
                    // When the remote view takes the full-screen slot, the local view, which is
                    // small, must be raised back above it.
                    if (!isCameraBig) bringChildToFront(txLocalVideoView)
                }
            }
        }
    }

    /**
     * Frees every entity holding userId and removes its view, then puts the placeholder back in
     * whichever slot the remote view used.
     */
    fun removeTxVideo(userId: String) {
        isRemoteUserEnter = false
        for (entity in mLayoutEntityList!!) {
            if (entity.userId == userId) {
                if (entity.txLayout != null) {
                    entity.userId = ""
                    removeView(entity.txLayout)
                }
            }
        }
        // isCameraBig means the remote view was small, so the placeholder goes to the small slot
        // on top. Otherwise the placeholder fills the screen and the small local view is raised
        // above it.
        if (isCameraBig) {
            imageView!!.layoutParams = mSmallLayoutParams
            imageView!!.outlineProvider = RoundOutlineProvider(20f)
            addView(imageView)
            bringChildToFront(imageView)
        } else {
            imageView!!.layoutParams = mLayoutParams
            imageView!!.outlineProvider = RoundOutlineProvider(0f)
            addView(imageView)
            bringChildToFront(txLocalVideoView)
        }
    }

    fun closeCamera() {
        if (mCustomCameraCapture != null) {
            mCustomCameraCapture!!.closeCamera()
        }
    }

    /**
     * Turns the FURenderer effect off without clearing the individual beauty levels stored below.
     */
    fun clearEffect() {
        fuRenderer?.setEffectOn(false)
    }

    /** Stops the camera preview. */
    fun release() {
        closeCamera()
    }

    /**
     * Opens the camera before addCameraView starts capture and attaches the local view.
     */
    fun startPreview(userId: String) {
        openCameraPreview()
        addCameraView(userId)
    }

    /**
     * Both shortcuts go through the listener methods below, so they have no effect until the
     * FURenderer handler is initialized.
     */
    fun setWhiteLevel(level: Float) = onColorLevelSelected(level)

    fun setFilter(filter: Filter) = onFilterSelected(filter)

    /**
     * Each level property stores its value and forwards it to the matching listener method. A
     * value set before the handler is initialized stays stored but is never applied to the
     * renderer.
     */
    var blurLevel = 0f
        set(value) { field = value; onBlurLevelSelected(value) }
    var redLevel = 0f
        set(value) { field = value; onRedLevelSelected(value) }
    var brightEyeLevel = 0f
        set(value) { field = value; onBrightEyesSelected(value) }
    var beautyTeethLevel = 0f
        set(value) { field = value; onBeautyTeethSelected(value) }
    var eyeEnlargeLevel = 0f
        set(value) { field = value; onEnlargeEyeSelected(value) }
    var cheekThinLevel = 0f
        set(value) { field = value; onCheekThinSelected(value) }
    var chinLevel = 0f
        set(value) { field = value; onChinLevelSelected(value) }
    var foreheadLevel = 0f
        set(value) { field = value; onForeheadLevelSelected(value) }
    var noseThinLevel = 0f
        set(value) { field = value; onThinNoseLevelSelected(value) }
    var mouthShapeLevel = 0f
        set(value) { field = value; onMouthShapeSelected(value) }
    var filterLevel = 0f
        set(value) { field = value; onFilterLevelSelected(value) }

    fun switchBarrier() {}

    /**
     * Fired when the big window is tapped; a tap on the small window swaps the windows instead.
     */
    interface OnBigVideoClickListener {
        fun onBigVideoClick()
    }

    /**
     * Fired from the FURenderer handler callback. Beauty settings sent before this point are
     * dropped.
     */
    interface OnFUHandlerInitializedListener {
        fun onFUHandlerInitialized()
    }

    fun setOnBigVideoClickListener(l: OnBigVideoClickListener) {
        listener = l
    }

    fun setOnFUHandlerInitializedListener(l: OnFUHandlerInitializedListener) {
        handlerListener = l
    }

    /**
     * Keeps isCameraClose current. setOnShotPreview checks it and does nothing while the camera is
     * closed.
     */
    override fun onCameraSwitchListener(isClose: Boolean) {
        isCameraClose = isClose
        AppLog.i(TAG, "icCameraClose=$isClose")
    }

    override fun onALLBlurLevelSelected(isAll: Float) {
    }

    /**
     * Every forwarder from here on follows the same rule: it passes the value to FURenderer only
     * when isHandlerInitialized is true and the renderer exists, and otherwise drops it silently.
     */
    override fun onBeautySkinTypeSelected(skinType: Float) {
        if (isHandlerInitialized) {
            fuRenderer?.onBeautySkinTypeSelected(skinType)
        }
    }

    override fun onBeautyTeethSelected(progress: Float) {
        if (isHandlerInitialized) {
            fuRenderer?.onBeautyTeethSelected(progress)
        }
    }

    override fun onEffectSelected(effectItemName: Effect?) {
        if (isHandlerInitialized) {
            fuRenderer?.onEffectSelected(effectItemName)
        }
    }

    override fun onBlurLevelSelected(level: Float) {
        if (isHandlerInitialized) {
            fuRenderer?.onBlurLevelSelected(level)
        }
    }

    override fun onBrightEyesSelected(progress: Float) {
        if (isHandlerInitialized) {
            fuRenderer?.onBrightEyesSelected(progress)
        }
    }

    override fun onCheekThinSelected(level: Float) {
        if (isHandlerInitialized) {
            fuRenderer?.onCheekThinSelected(level)
        }
    }

    override fun onChinLevelSelected(level: Float) {
        if (isHandlerInitialized) {
            fuRenderer?.onChinLevelSelected(level)
        }
    }

    override fun onColorLevelSelected(level: Float) {
        if (isHandlerInitialized) {
            fuRenderer?.onColorLevelSelected(level)
        }
    }

    override fun onFilterSelected(filterName: Filter?) {
        if (isHandlerInitialized) {
            fuRenderer?.onFilterSelected(filterName)
        }
    }

    /**
     * Logs the initialization flag and whether the renderer exists before forwarding, to show why
     * a filter level may not take effect.
     */
    override fun onFilterLevelSelected(level: Float) {
        AppLog.w(TAG, "onFilterLevelSelected handler===,$isHandlerInitialized")
        if (fuRenderer == null) {
            AppLog.w(TAG, "funRender is null")
        } else {
            AppLog.w(TAG, "funRender is not null")
        }
        if (isHandlerInitialized) {
            fuRenderer?.onFilterLevelSelected(level)
        }
    }

    override fun onEnlargeEyeSelected(level: Float) {
        if (isHandlerInitialized) {
            fuRenderer?.onEnlargeEyeSelected(level)
        }
    }

    override fun onFaceShapeSelected(faceShape: Float) {
        if (isHandlerInitialized) {
            fuRenderer?.onFaceShapeSelected(faceShape)
        }
    }

    override fun onForeheadLevelSelected(level: Float) {
        if (isHandlerInitialized) {
            fuRenderer?.onForeheadLevelSelected(level)
        }
    }

    override fun onMouthShapeSelected(level: Float) {
        if (isHandlerInitialized) {
            fuRenderer?.onMouthShapeSelected(level)
        }
    }

    override fun onRedLevelSelected(level: Float) {
        if (isHandlerInitialized) {
            fuRenderer?.onRedLevelSelected(level)
        }
    }

    override fun onThinNoseLevelSelected(level: Float) {
        if (isHandlerInitialized) {
            fuRenderer?.onThinNoseLevelSelected(level)
        }
    }

    override fun onMusicFilterTime(time: Long) {
    }

    /**
     * Both flags are shared by every TRTCVideoLayout instance, so a swap or camera change in one
     * instance is seen by all of them.
     */
    companion object {
        private val TAG = TRTCVideoLayout::class.java.simpleName
        private var isCameraBig = true
        /**
         * Starts as true, so screenshots do nothing until onCameraSwitchListener reports that the
         * camera is open.
         */
        private var isCameraClose = true
    }
}
