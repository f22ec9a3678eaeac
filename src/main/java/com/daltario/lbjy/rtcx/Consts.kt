/*
 * Collects compile-time constants naming call screen buttons and their containers, call state
 * events and callbacks, SDK app ids and barrier types.
 */
package com.daltario.lbjy.rtcx

/**
 * Names of call UI elements, call events, callbacks and SDK settings.
 */
object Consts {

    //按钮名称
    const val ACCEPT = "acceptButton"
    /**
     * Because these are const val, each value is inlined into calling code at compile time, so a
     * changed value reaches only callers that are recompiled.
     */
    const val REFUSE = "refuseButton"
    const val MUTE = "muteButton"
    const val SPEAKER = "speakerButton"
    const val HANG_UP = "hangUpButton"
    const val CANCEL = "cancelButton"
    /**
     * These three sit among the buttons but hold callback names, and the matching events below add
     * an "_Event" suffix to them, e.g. "onCallCancel" becomes "onCallCancel_Event".
     */
    const val ON_CALL_CANCEL = "onCallCancel"
    const val ON_CALL_REFUSE = "onCallRefuse"
    const val ON_CALL_END = "onCallEnd"
    const val SWITCH_CAMERA = "switchCameraButton"

    //按钮容器名称
    const val CONTAINER_HANG_UP = "hangUpContainer"
    const val CONTAINER_ACCEPT = "acceptContainer"
    const val CONTAINER_CANCEL = "cancelContainer"
    const val CONTAINER_AVATAR = "avatarContainer"
    const val MINI_ICON = "miniIconButton"

    //通话状态改变事件
    const val CANCEL_EVENT = "onCallCancel_Event"
    const val REFUSE_EVENT = "onCallRefuse_Event"
    const val END_EVENT = "onCallEnd_Event"
    const val HIDE_BUTTONS_EVENT = "onButtonsHidden_Event"
    const val CONNECTED_EVENT = "onCallConnected_Event"
    const val DISCONNECTED_EVENT = "onCallDisconnected_Event"
    const val MINI_ICON_CLICK_EVENT = "onMiniIconClick_event"
    const val ENTER_ROOM_EVENT = "onEnterRoom_EVENT"
    const val ENTER_ROOM_ERROR_EVENT = "onEnterRoomError_EVENT"
    const val PREVIEW_VIDEO_VIEW_ATTACH_EVENT = "onPreviewVideoAttach_Event"
    const val FU_HANDLER_INITIALIZE_EVENT = "onFUHandlerInitialized_Event"

    //通话状态改变回调
    const val ON_CALL_CONNECTED = "onCallConnected"
    const val ON_CALL_DISCONNECTED = "onCallDisconnected"
    /**
     * The value "onZoomAction" does not follow the constant's name, so look up its users by the
     * string itself.
     */
    const val ON_MINI_ICON_CLICK = "onZoomAction"
    const val ON_CALL_ENTER = "onCallEnter"
    const val ON_CALL_ERROR = "onCallError"
    const val ON_BUTTONS_HIDDEN = "onButtonsHidden"
    const val ON_PREVIEW_VIDEO_VIEW_ATTACH = "onPreviewVideoAttach"
    const val ON_FU_HANDLER_INITIALIZE = "onFUHandlerInitialized"

    //App id
    const val SDK_APPID = 0
    const val SDK_APPID_Dev = 0

    //屏障类型
    const val BARRIER_TYPE_CLOSE_CAMERA = "barrierTypeCloseCamera"
    const val BARRIER_TYPE_SEX = "barrierTypeSex"
}
