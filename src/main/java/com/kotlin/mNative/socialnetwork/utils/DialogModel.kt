package com.kotlin.mNative.socialnetwork.utils

/** A row of the post menu: [icon] names a drawable; [extraParam] goes back with the pick. */
data class DialogModel(
    val id: Int,
    val icon: String,
    val iconColor: String?,
    val title: String,
    val textColor: Int,
    val font: String?,
    val extraParam: Any?
)

/** The side of the bubble that its arrow stands on. */
enum class ArrowDirection { LEFT, RIGHT }
