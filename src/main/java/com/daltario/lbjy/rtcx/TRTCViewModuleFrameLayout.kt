/*
 * A frame layout that records its window attachment in TRTCViewModule.isAttached and calls the
 * module's hangRTC when detached.
 */
package com.daltario.lbjy.rtcx

import android.content.Context
import android.widget.FrameLayout
import com.daltario.lbjy.util.AppLog

class TRTCViewModuleFrameLayout(val module: TRTCViewModule, context: Context) : FrameLayout(context) {

    override fun requestLayout() {
        super.requestLayout()
        // Each layout request also queues a manual measure-and-layout pass; see
        // TRTCViewModuleLayoutRunnable.
        post(TRTCViewModuleLayoutRunnable(this))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        AppLog.log("TRTCViewModule", "onAttachedToWindow  FrameLayout")
        TRTCViewModule.isAttached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        AppLog.log("TRTCViewModule", "onDetachedFromWindow  FrameLayout")
        TRTCViewModule.isAttached = false
        module.hangRTC()
    }
}
