/*
 * Measures and lays out the frame again at its current bounds, posted from its requestLayout
 * override.
 */
package com.daltario.lbjy.rtcx

import android.view.View

class TRTCViewModuleLayoutRunnable(val view: TRTCViewModuleFrameLayout) : Runnable {
    override fun run() {

        // Skipped while the view has no size yet, such as before its first layout.
        if (view.width > 0 && view.height > 0) {
            val measureSpecWidth = View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
            val measureSpecHeight = View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
            view.measure(measureSpecWidth, measureSpecHeight)
            view.layout(view.left, view.top, view.right, view.bottom)
        }
    }
}
