/*
 * Draws a rounded speech bubble behind its children, with a triangular arrow on the left or right
 * edge; BubblePopupHelper shows such a bubble in a popup window.
 */
package com.kotlin.mNative.socialnetwork.utils

import android.content.Context
import android.graphics.*
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

class BubbleLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Both the side inset of the body and the arrow's depth and height.
     */
    private val a = 24f
    var cornersRadius = 0f
    var bubbleColor = 0
        set(value) { field = value; invalidate() }
    var arrowDirection = ArrowDirection.LEFT

    init {
        // A ViewGroup skips onDraw unless this is cleared.
        setWillNotDraw(false)
        setPadding(24, 16, 24, 16)
    }

    override fun onDraw(canvas: Canvas) {
        // Mirrors x for RIGHT: x(0) is width, so the tip sits on the right edge.
        val x = { v: Float -> if (arrowDirection == ArrowDirection.LEFT) v else width - v }
        val y = height / 2f
        val path = Path().apply {
            // The body is inset by a on both sides so the arrow fits on either one.
            addRoundRect(a, 0f, width - a, height.toFloat(), cornersRadius, cornersRadius, Path.Direction.CW)
            moveTo(x(a), y - a / 2)
            lineTo(x(0f), y)
            // The arrow tip is at mid-height and its base spans 12 pixels above and below it.
            lineTo(x(a), y + a / 2)
        }
        canvas.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = bubbleColor })
    }
}

object BubblePopupHelper {
    fun create(context: Context, bubble: BubbleLayout) = PopupWindow(context).apply {
        (bubble.parent as? ViewGroup)?.removeView(bubble)
        contentView = bubble
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        // A transparent background, so only the drawn bubble shows.
        setBackgroundDrawable(ColorDrawable(0))
    }
}
