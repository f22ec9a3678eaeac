/*
 * Builds a horizontal LinearLayout that holds a single hang-up icon, added once when the layout is
 * constructed.
 */
package com.daltario.lbjy.rtcx

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.daltario.lbjy.R
import com.daltario.lbjy.util.DensityUtil

/**
 * 取消聊天按钮布局
 */
class CancelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        initView(context)
    }

    private fun initView(context: Context) {

        val cancelImageView = ImageView(context).apply {
            // The icon is a fixed 50dp square, converted to pixels for the screen density; gravity
            // centers it on the layout's vertical axis.
            layoutParams = LayoutParams(
                DensityUtil.dp2px(context, 50f),
                DensityUtil.dp2px(context, 50f)
            ).apply {
                gravity = Gravity.CENTER
            }

            setImageResource(R.drawable.ic_hang_up)
        }

        addView(cancelImageView)
    }
}
