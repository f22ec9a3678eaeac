/*
 * Shows or hides the barrier on the shared video layout when run, then stores the requested state
 * in isShowBarrier.
 */
package com.daltario.lbjy.rtcx

class BarrierRunnable(val show: Boolean) : Runnable {
    override fun run() {

        if (show) {
            TRTCViewModule.trtcVideoLayout?.showBarrier(show, "barrierTypeCloseCamera")
        } else if (TRTCViewModule.isShowSexBarrier) {
            TRTCViewModule.trtcVideoLayout?.showBarrier(true, "barrierTypeSex")
        } else {
            TRTCViewModule.trtcVideoLayout?.showBarrier(show, "barrierTypeCloseCamera")
        }

        TRTCViewModule.isShowBarrier = show
    }
}
