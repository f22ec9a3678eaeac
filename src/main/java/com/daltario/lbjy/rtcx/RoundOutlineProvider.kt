package com.daltario.lbjy.rtcx

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Clips a view to its bounds with corners of the given radius (0 for square corners).
 */
class RoundOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // The view's current size is read at each call, so one provider fits views of any size.
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
