package com.kotlin.mNative.socialnetwork.utils

// PLACEHOLDER: replaced by the real dialog adapter, bubble and popup helper.
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView

class DialogAdapter(private val onViewClick: OnViewClick) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnViewClick { fun onViewClick(item: DialogModel?) }
    fun updateItems(items: List<DialogModel>) {}
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = TODO()
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    override fun getItemCount() = 0
}

class BubbleLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var cornersRadius = 0f
    var bubbleColor = 0
    var arrowDirection = ArrowDirection.LEFT
}

object BubblePopupHelper {
    fun create(context: Context, bubble: BubbleLayout) = PopupWindow(bubble)
}
