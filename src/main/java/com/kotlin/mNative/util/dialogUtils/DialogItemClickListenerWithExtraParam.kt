/*
 * Callback for a list-dialog tap: index, label and extra value.
 */
package com.kotlin.mNative.util.dialogUtils

interface DialogItemClickListenerWithExtraParam {
    fun onItemClick(position: Int, value: String?, extraParam: Any?)
}
