/*
 * Bridges a React Native view named BeautyVideoPreview to a native beauty-camera preview and a
 * TRTC room. createViewInstance builds a PreviewLayout around the inflated TRTCVideoLayout. It
 * stores that layout, the video layout and the TRTCCloud instance in companion fields, so all
 * manager instances and methods act on the most recently created view. The sign prop, or
 * openCamera, checks runtime permissions and calls showPreview, which starts the local preview and
 * enters the room; if permissions are missing, onRequestPermissionResult starts it once they are
 * granted. The update methods scale slider values onto the video layout's beauty settings, and a
 * detached PreviewLayout tears down its preview and the room.
 */
package com.daltario.lbjy.rtcx

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.faceunity.beautycontrolview.Filters
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.daltario.lbjy.MainActivity
import com.daltario.lbjy.R
import com.daltario.lbjy.util.AppLog
import com.daltario.lbjy.util.ToastHelper

/**
 * Implements both listener interfaces so the activity's permission result and the video layout's
 * beauty-handler callback come back here, where they start the preview or emit the attach event.
 */
class BeautyVideoPreviewView(var mApplicationContext: ReactApplicationContext) :
    SimpleViewManager<LinearLayout>(), MainActivity.OnRequestPermissionResultListener, TRTCVideoLayout.OnFUHandlerInitializedListener {

    /**
     * Companion state is shared across every manager instance and view; each createViewInstance
     * replaces mLinearLayout, videoView and currentActivity with the newest ones.
     */
    companion object {
        const val BEAUTY_VIEW = "BeautyVideoPreview"
        const val TAG = "BeautyVideoPreviewView"
        private var mLinearLayout: LinearLayout? = null
        private var currentActivity: MainActivity? = null
        /**
         * Request code passed to requestPermissions and matched in onRequestPermissionResult;
         * results with any other code start nothing.
         */
        private var REQ_PERMISSION_CODE = 0x1001
        private var isDev = false

        private var videoView: TRTCVideoLayout? = null
        private var mTRTCCloud: TRTCCloud? = null
        /** The preview layout whose preview last entered the room. */
        private var roomLayout: LinearLayout? = null

        /**
         * Sent as userSig and userId when entering the room; userId also becomes the numeric room
         * id, so it must parse as an Int.
         */
        private var mSign = ""
        private var userId = ""
    }

    override fun getName(): String {
        return BEAUTY_VIEW
    }

    override fun createViewInstance(reactContext: ThemedReactContext): LinearLayout {
        // The cast throws unless React's current activity is a MainActivity, which is needed to
        // register the permission listener below.
        currentActivity = mApplicationContext.currentActivity as MainActivity
        // The root handed back to React; its requestLayout override re-runs measure and layout
        // whenever its children change.
        mLinearLayout = PreviewLayout(reactContext, reactContext)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mLinearLayout?.layoutParams = layoutParams

        //依据布局文件，填充内容
        val layout = LayoutInflater.from(reactContext.currentActivity!!).inflate(R.layout.layout_beauty_video_preivew, null) as LinearLayout
        videoView = layout.findViewById(R.id.trtc_video_layout)
        //获取子类的内部数据，装载进来
        mLinearLayout?.addView(layout)
        // sharedInstance returns the process-wide singleton; it is destroyed again when the newest
        // preview layout detaches.
        mTRTCCloud = TRTCCloud.sharedInstance(reactContext)

        // Lets onFUHandlerInitialized emit the attach event once the video layout reports its
        // beauty handler ready.
        videoView?.setOnFUHandlerInitializedListener(this)


        // Added on every view creation; MainActivity keeps a listener once, so a grant opens one preview.
        currentActivity?.addOnRequestPermissionResultListener(this)

        return mLinearLayout!!
    }

    @ReactMethod
    fun closeCameraPreview() {
        // Releases only the newest video layout's preview; the room and TRTCCloud are left as they
        // are.
        videoView?.release()

    }

    @ReactMethod
    fun updateBeautyWhite(level: Float) {
        AppLog.debug("BeautyVideoPreviewView", "Hello=====$level")
        // Slider values are divided by 100 before reaching the video layout, e.g. 60 becomes 0.6;
        // every update method below scales the same way and does nothing while videoView is null.
        videoView?.setWhiteLevel(level / 100)
    }

    //模糊
    @ReactMethod
    fun updateBlurLevel(level: Float) {
        videoView?.blurLevel = level / 100
    }

    //红润
    @ReactMethod
    fun updateRedLevel(level: Float) {
        videoView?.redLevel = level / 100
    }

    //亮眼
    @ReactMethod
    fun updateBrightEye(level: Float) {
        videoView?.brightEyeLevel = level / 100
    }

    //美牙
    @ReactMethod
    fun updateBeautyTeeth(level: Float) {
        videoView?.beautyTeethLevel = level / 100
    }

    //大眼
    @ReactMethod
    fun updateEyeBigger(level: Float) {
        videoView?.eyeEnlargeLevel = level / 100
    }

    //瘦脸
    @ReactMethod
    fun updateCheekThinner(level: Float) {
        videoView?.cheekThinLevel = level / 100
    }

    //下巴
    @ReactMethod
    fun updateChinLevel(level: Float) {
        videoView?.chinLevel = level / 100
    }

    //额头
    @ReactMethod
    fun updateForeheadLevel(level: Float) {
        videoView?.foreheadLevel = level / 100
    }

    //瘦鼻
    @ReactMethod
    fun updateThinNoseLevel(level: Float) {
        videoView?.noseThinLevel = level / 100
    }

    //嘴型
    @ReactMethod
    fun updateMouthShapeLevel(level: Float) {
        videoView?.mouthShapeLevel = level / 100
    }

    //滤镜
    @ReactMethod
    fun setFilterName(index: Int) {
        // Index must be below filter.size, since a larger index throws when filter[index] is read;
        // a negative index is ignored.
        var filter = Filters.ofType(1);

        if (index >= 0) {
            AppLog.info("BeautyVideoPreviewView", "Filter设置了 filter.length=${filter.size} 索引=${index}")
            videoView?.setFilter(filter[index]);
            // This check only logs; when videoView is null the setFilter call above has already
            // been skipped.
            if (videoView == null) {
                AppLog.info("BeautyVideoPreviewView", "Filter设置了 is null ~~~~~~~~~~~~~~")
            } else {
                AppLog.info("BeautyVideoPreviewView", "Filter设置了 不为null")
            }
        }
    }

    @ReactMethod
    fun setFilterLevel(level: Float) {
        AppLog.info("BeautyVideoPreviewView", "Filter设置了 值是" + level)
        // Same scaling as the beauty levels, e.g. 80 becomes 0.8.
        videoView?.filterLevel = level / 100
    }

    @ReactMethod
    fun openCamera(sign: String) {
        // Only the signature is updated here; the user id and dev flag keep whatever the last sign
        // prop set. The preview changes views, so it starts on the UI thread.
        mSign = sign
        currentActivity!!.runOnUiThread {
            if (checkPermission()) {
                showPreview()
            } else {
                ToastHelper.showToast(mApplicationContext, "请打开相机权限")
            }
        }
    }

    /**
     * Runs when React sets the sign prop, a map that must carry sign, userId and isDev, since a
     * missing string makes the !! throw. Each new value calls showPreview again.
     */
    @ReactProp(name = "sign")
    fun setPreview(view: LinearLayout?, props: ReadableMap) {
        mSign = props.getString("sign")!!
        userId = props.getString("userId")!!
        isDev = props.getBoolean("isDev")
        AppLog.info("BeautyVideoPreviewView", "userId=$userId,isDev=$isDev")
        // When a permission is missing, checkPermission has already sent the request; the preview
        // then starts from onRequestPermissionResult.
        if (checkPermission()) {
            showPreview()
        } else {
            ToastHelper.showToast(mApplicationContext, "请打开相机权限")
        }

    }

    //打开相机预览
    private fun showPreview() {
        // Taken again here, since a preview that left the window destroyed the shared instance.
        mTRTCCloud = TRTCCloud.sharedInstance(mApplicationContext)
        // Records which layout owns the room, so only that layout's detach exits the room and
        // stops audio.
        roomLayout = mLinearLayout
        var params = TRTCCloudDef.TRTCParams()

        if (isDev) {
            params.sdkAppId = 0 // 开发环境 SDKAppID
        } else {
            params.sdkAppId = 0 // SDKAppID
        }

        params.userId = userId
        params.userSig = mSign
        // For example userId "1024" enters room 1024; a non-numeric id throws
        // NumberFormatException before any TRTCCloud call below.
        params.roomId = userId.toInt()
        params.streamId = ""
        mTRTCCloud?.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL)
        mTRTCCloud?.enableCustomVideoCapture(true)
        videoView?.startPreview(userId)
        mTRTCCloud?.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL)
        mTRTCCloud?.startLocalAudio()
        // The listener is set after enterRoom; onEnterRoom sends its event to mLinearLayout, the
        // newest layout, which can differ from roomLayout if another view was created since.
        mTRTCCloud?.setListener(object : TRTCCloudListener() {
            override fun onEnterRoom(result: Long) {
                super.onEnterRoom(result)
                AppLog.info("BeautyVideoPreviewView", "进房成功")
                mApplicationContext.getJSModule(RCTEventEmitter::class.java)
                    .receiveEvent(mLinearLayout!!.id, "onPreviewVideoAttach_Event", Arguments.createMap())
            }

            // Errors only log and toast; the room and preview are not torn down here.
            override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
                super.onError(errCode, errMsg, extraInfo)
                AppLog.info("BeautyVideoPreviewView", "errorCode=$errCode, errorMsg=$errMsg")
                ToastHelper.showToast(mApplicationContext, "开启预览失败errorCode=${errCode}")
            }

        })
    }

    /**
     * Maps the native event name to the JS prop onPreviewVideoAttach, which both onEnterRoom and
     * onFUHandlerInitialized fire.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any>? {
        val stringMapBuilder = MapBuilder.builder<String, Any>()
        stringMapBuilder.put(
            "onPreviewVideoAttach_Event",
            MapBuilder.of("registrationName", "onPreviewVideoAttach")
        )
        return stringMapBuilder.build()
    }

    /**
     * Root view of each preview; its overrides re-lay out children and tear down the preview when
     * it leaves the window.
     */
    inner class PreviewLayout(private val reactContext: ThemedReactContext, context: Context?) : LinearLayout(context) {
        override fun requestLayout() {
            super.requestLayout()

            // 子 View 变化后手动重新测量与布局
            post(Runnable {
                // Each requestLayout posts its own run, which reads the size when it runs; until
                // the view has a size there is nothing to measure against.
                if (width <= 0 || height <= 0) return@Runnable
                measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                )
                // Uses the current bounds, so the view itself stays put and only its children are
                // measured and placed again.
                layout(left, top, right, bottom)
            })
        }


        override fun onAttachedToWindow() {

            super.onAttachedToWindow()
            AppLog.info(TAG, "onAttachedToWindow  FrameLayout")


        }

        override fun onDetachedFromWindow() {

            super.onDetachedFromWindow()

            AppLog.info(TAG, "onDetachedFromWindow  FrameLayout")
            // Tear-down order: stop this layout's own preview first, then leave the room and stop
            // audio if its preview is the one in the room, and only then destroy the shared
            // TRTCCloud, unless a newer preview layout has been created and uses it.
            findViewById<TRTCVideoLayout>(R.id.trtc_video_layout)?.release()
            if (roomLayout === this) {
                mTRTCCloud?.exitRoom()
                mTRTCCloud?.stopLocalAudio()
            }
            if (mLinearLayout === this) {
                TRTCCloud.destroySharedInstance()
            }
        }

    }

    /**
     * Returns true below API 23. Otherwise it gathers each of the four permissions not yet granted
     * and, if any, requests them all in one call and returns false, e.g. only CAMERA missing
     * requests just CAMERA.
     */
    private fun checkPermission(): Boolean {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = ArrayList<String>()
            /**
             * 判断是否缺少权限
             */
            if (ActivityCompat.checkSelfPermission(
                    currentActivity!!,
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
            }
            if (ActivityCompat.checkSelfPermission(currentActivity!!, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.CAMERA")
            }
            if (ActivityCompat.checkSelfPermission(currentActivity!!, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.RECORD_AUDIO")
            }
            if (ActivityCompat.checkSelfPermission(
                    currentActivity!!,
                    "android.permission.READ_EXTERNAL_STORAGE"
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissions.add("android.permission.READ_EXTERNAL_STORAGE")
            }
            if (permissions.size != 0) {
                ActivityCompat.requestPermissions(
                    currentActivity!!,
                    permissions.toTypedArray(),
                    REQ_PERMISSION_CODE
                )
                return false
            }
        }
        return true
    }


    /**
     * Counts granted entries; e.g. results [GRANTED, DENIED] give list.size 1 against 2, so no
     * preview starts.
     */
    override fun onRequestPermissionResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        var list = ArrayList<Int>()
        // Other request codes, or a null result array, only log.
        if (requestCode == REQ_PERMISSION_CODE && grantResults != null) {
            AppLog.info(TAG, "grantResults.size=${grantResults?.size}")
            for (x in grantResults) {
                AppLog.debug(TAG, "x=$x")
                if (x == PackageManager.PERMISSION_GRANTED) {
                    list.add(x)
                }
            }
            AppLog.info(TAG, "list.size=${list.size},grantResults.size=${grantResults.size}")
            // Preview starts only when every requested permission was granted; an empty result
            // array, as a cancelled request gives, starts nothing.
            if (grantResults.isNotEmpty() && list.size == grantResults.size) {
                showPreview()
            } else {
                AppLog.debug(TAG, "失败了")
            }
        } else {
            AppLog.debug(TAG, "去授权相关权限")
        }
    }

    /**
     * Emits the same event as onEnterRoom to the newest layout's id; createViewInstance sets
     * mLinearLayout before registering this listener.
     */
    override fun onFUHandlerInitialized() {
        mApplicationContext.getJSModule(RCTEventEmitter::class.java)
            .receiveEvent(mLinearLayout!!.id, "onPreviewVideoAttach_Event", Arguments.createMap())
    }


}
