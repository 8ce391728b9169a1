package com.kotlin.mNative.socialnetwork.utils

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
