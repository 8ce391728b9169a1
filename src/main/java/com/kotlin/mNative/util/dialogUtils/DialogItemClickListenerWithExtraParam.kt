package com.kotlin.mNative.util.dialogUtils

/** Gets the pick of an ActionDialogWithExtraParam: its position, its text and the dialog's extraParam. */
interface DialogItemClickListenerWithExtraParam {
    fun onItemClick(position: Int, value: String?, extraParam: Any?)
}
