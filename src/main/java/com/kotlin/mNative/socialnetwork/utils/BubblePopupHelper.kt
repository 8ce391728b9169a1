package com.kotlin.mNative.socialnetwork.utils

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow

object BubblePopupHelper {
    fun create(context: Context, bubble: BubbleLayout) = PopupWindow(context).apply {
        (bubble.parent as? ViewGroup)?.removeView(bubble)
        contentView = bubble
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
    }
}
