/*
 * Lists DialogModel options as clickable text rows with icons, each click passing its model back
 * through OnViewClick. updateItems swaps the whole list and redraws every row. ArrowDirection
 * picks the side BubbleLayout draws its arrow on.
 */
package com.kotlin.mNative.socialnetwork.utils

import android.graphics.Color
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class DialogAdapter(private val onViewClick: OnViewClick) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnViewClick { fun onViewClick(item: DialogModel?) }

    private var items = listOf<DialogModel>()

    fun updateItems(items: List<DialogModel>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as TextView).apply {
            text = item.title
            setTextColor(item.textColor)
            // A null font gives a null typeface, which shows the default.
            typeface = item.font?.let { Typeface.create(it, Typeface.NORMAL) }
            // The icon is looked up by drawable name at runtime; an unknown name gives 0, which
            // shows no icon.
            setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getIdentifier(item.icon, "drawable", context.packageName), 0, 0, 0)
            setPadding(32, 24, 32, 24)
            // mutate keeps the tint off other users of the same drawable; parseColor throws on
            // unreadable text.
            item.iconColor?.let { compoundDrawablesRelative[0]?.mutate()?.setTint(Color.parseColor(it)) }
            setOnClickListener { onViewClick.onViewClick(item) }
        }
    }
}

data class DialogModel(
    val id: Int,
    val icon: String,
    val iconColor: String?,
    val title: String,
    val textColor: Int,
    val font: String?,
    val extraParam: Any?
)

enum class ArrowDirection { LEFT, RIGHT }
