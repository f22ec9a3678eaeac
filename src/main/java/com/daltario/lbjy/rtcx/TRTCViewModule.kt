/*
 * Manages the call view that JavaScript places and the room behind it. createViewInstance builds
 * the layout and keeps it in fields. Setting the sign prop enters the room with custom camera
 * capture. The SDK's callbacks add or remove the remote video and are passed on as direct events
 * on that view. The same instance also serves JavaScript methods to hang up, show a barrier, ring
 * and grab a preview frame, all acting on the view made last.
 */
package com.daltario.lbjy.rtcx

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.daltario.lbjy.util.AppLog
import com.daltario.lbjy.util.DensityUtil
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener

/**
 * The video call's view manager: a TRTCVideoLayout (the camera, and the other party or a
 * placeholder in the small window) with the cancel button. It enters the room from its props and
 * tells JavaScript how the call goes.
 */
class TRTCViewModule(var mApplicationContext: ReactApplicationContext) :
    SimpleViewManager<TRTCViewModuleFrameLayout>(), TRTCVideoLayout.OnBigVideoClickListener {

    /**
     * Kept in the companion, so these are shared by every instance and outlive any one view.
     * trtcVideoLayout and mediaPlayer are replaced, not added to, each time they are set.
     */
    companion object {
        const val TRTC_VIEW = "TRTCView"
        const val TAG = "TRTCViewModule"
        var trtcVideoLayout: TRTCVideoLayout? = null
        var isShowBarrier = false
        var isShowSexBarrier = false
        var isAttached = false
        var mediaPlayer: MediaPlayer? = null
    }

    /**
     * The most recently created view; its React tag is where every event goes.
     */
    private var frameLayout: TRTCViewModuleFrameLayout? = null
    private var mTRTCCloud: TRTCCloud? = null
    /**
     * React methods run off the UI thread, so view changes are posted to this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val listener = object : TRTCCloudListener() {
        // Sent without looking at result.
        override fun onEnterRoom(result: Long) {
            sendEvent(Consts.ENTER_ROOM_EVENT)
        }

        override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
            sendEvent(Consts.ENTER_ROOM_ERROR_EVENT, Arguments.createMap().apply {
                putInt("code", errCode)
                putString("message", errMsg)
            })
        }

        override fun onRemoteUserEnterRoom(userId: String) {
            // The remote view is added to the layout first, so that txCloudVideoView exists for
            // the SDK to draw into.
            trtcVideoLayout?.addTxVideo(userId)
            trtcVideoLayout?.txCloudVideoView?.let { mTRTCCloud?.startRemoteView(userId, it) }
            sendEvent(Consts.CONNECTED_EVENT)
        }

        override fun onRemoteUserLeaveRoom(userId: String, reason: Int) {
            // Rendering stops before the view it draws into is removed.
            mTRTCCloud?.stopRemoteView(userId)
            trtcVideoLayout?.removeTxVideo(userId)
            sendEvent(Consts.DISCONNECTED_EVENT)
        }
    }

    override fun getName(): String {
        return TRTC_VIEW
    }

    override fun createViewInstance(reactContext: ThemedReactContext): TRTCViewModuleFrameLayout {
        val layout = TRTCViewModuleFrameLayout(this, reactContext)
        val videoLayout = TRTCVideoLayout(reactContext)
        videoLayout.setOnBigVideoClickListener(this)
        layout.addView(videoLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val cancelLayout = CancelLayout(reactContext)
        // The cancel event goes out first, and then the same steps as the hangRTC method run.
        cancelLayout.setOnClickListener {
            sendEvent(Consts.CANCEL_EVENT)
            hangRTC()
        }
        layout.addView(cancelLayout, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        ).apply { bottomMargin = DensityUtil.dip2px(reactContext, 40) })
        // Overwritten for each new view, so the call methods and events act only on the view made
        // last.
        trtcVideoLayout = videoLayout
        frameLayout = layout
        return layout
    }

    /**
     * Enters the call's room: sign, userId, roomId and isDev must all be in the map.
     */
    @ReactProp(name = "sign")
    fun setCall(view: TRTCViewModuleFrameLayout, props: ReadableMap) {
        // The !! operators, getBoolean and getInt all throw when a key is missing, so a partial
        // map fails here before anything starts.
        val userId = props.getString("userId")!!
        val params = TRTCCloudDef.TRTCParams()
        // isDev picks which app id the room is entered under.
        params.sdkAppId = if (props.getBoolean("isDev")) Consts.SDK_APPID_Dev else Consts.SDK_APPID
        params.userId = userId
        params.userSig = props.getString("sign")!!
        params.roomId = props.getInt("roomId")
        mTRTCCloud = TRTCCloud.sharedInstance(view.context)
        // The listener is set before enterRoom so that the enter callback is not missed.
        mTRTCCloud?.setListener(listener)
        mTRTCCloud?.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL)
        // Switched on before entering the room, so the SDK takes frames pushed through
        // sendCustomVideoData by SendCustomCameraData instead of using its own camera.
        mTRTCCloud?.enableCustomVideoCapture(true)
        trtcVideoLayout?.startPreview(userId)
        // Until the other party comes, the small window shows the placeholder.
        trtcVideoLayout?.imageView?.let {
            // A view that already has a parent cannot be added again, so setting the prop a second
            // time skips this step. bringChildToFront puts the placeholder above the video views.
            if (it.parent == null) {
                trtcVideoLayout?.addView(it)
                trtcVideoLayout?.bringChildToFront(it)
            }
        }
        // Entered as a video call. The outcome comes back through the listener, as
        // ENTER_ROOM_EVENT or ENTER_ROOM_ERROR_EVENT.
        mTRTCCloud?.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL)
        mTRTCCloud?.startLocalAudio()
    }

    /** Leaves the room and stops the camera, the microphone and the ring. */
    @ReactMethod
    fun hangRTC() {
        // Called from JavaScript and by the cancel button. The ring stops last, after the room has
        // been left.
        trtcVideoLayout?.closeCamera()
        mTRTCCloud?.stopLocalAudio()
        mTRTCCloud?.exitRoom()
        stopRing()
    }

    /** Shows or hides the camera-closed barrier; isSexBarrier keeps the sex barrier up when it is hidden. */
    @ReactMethod
    fun showBarrier(isShow: Boolean, isSexBarrier: Boolean) {
        // Stored before the post, so the runnable reads the new value when it runs on the main
        // thread.
        isShowSexBarrier = isSexBarrier
        mainHandler.post(BarrierRunnable(isShow))
    }

    /** Rings (the default ringtone, looping) until stopRing or hangRTC. */
    @ReactMethod
    fun startRing() {
        // Releases any earlier player first, so at most one ring plays at a time.
        stopRing()
        try {
            mediaPlayer = MediaPlayer().apply {
                setDataSource(mApplicationContext, Settings.System.DEFAULT_RINGTONE_URI)
                isLooping = true
                // Playback is left to the prepared listener, because prepareAsync returns before
                // the player is ready.
                setOnPreparedListener(MediaPlayerPreparedListener)
                prepareAsync()
            }
        } catch (e: Exception) {
            // A ring that fails to set up is logged and dropped, and the call goes on without it.
            AppLog.w(TAG, "ring failed: " + e.message)
            stopRing()
        }
    }

    @ReactMethod
    fun stopRing() {
        // Does nothing when no player exists.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /** Uploads the next camera frame under key; the callback gets its url, or "" on failure. */
    @ReactMethod
    fun shotPreview(key: String, callback: Callback) {
        // Nothing happens when no view has been made yet.
        trtcVideoLayout?.setOnShotPreview(key, callback)
    }

    override fun onBigVideoClick() {
        // A tap on the large video asks JavaScript to hide the call buttons.
        sendEvent(Consts.HIDE_BUTTONS_EVENT)
    }

    private fun sendEvent(name: String, event: WritableMap = Arguments.createMap()) {
        // Before any view exists there is no tag to send to, so the event is dropped.
        val id = frameLayout?.id ?: return
        mApplicationContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(id, name, event)
    }

    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any>? {
        // Each native event name is registered as a direct event under the JS prop named next to
        // it; for example, CANCEL_EVENT reaches the prop named by ON_CALL_CANCEL.
        val builder = MapBuilder.builder<String, Any>()
        for ((event, callback) in listOf(
            Consts.ENTER_ROOM_EVENT to Consts.ON_CALL_ENTER,
            Consts.ENTER_ROOM_ERROR_EVENT to Consts.ON_CALL_ERROR,
            Consts.CONNECTED_EVENT to Consts.ON_CALL_CONNECTED,
            Consts.DISCONNECTED_EVENT to Consts.ON_CALL_DISCONNECTED,
            Consts.CANCEL_EVENT to Consts.ON_CALL_CANCEL,
            Consts.HIDE_BUTTONS_EVENT to Consts.ON_BUTTONS_HIDDEN
        )) {
            builder.put(event, MapBuilder.of("registrationName", callback))
        }
        return builder.build()
    }
}
