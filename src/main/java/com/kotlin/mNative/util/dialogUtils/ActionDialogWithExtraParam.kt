package com.kotlin.mNative.util.dialogUtils

// PLACEHOLDER
import androidx.fragment.app.DialogFragment

class ActionDialogWithExtraParam<T> : DialogFragment() {
    fun setData(title: String, items: List<String>, extraParam: T?, listener: DialogItemClickListenerWithExtraParam) {}
}
