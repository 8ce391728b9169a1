/*
 * Shows a list dialog whose taps report the position, the label and a caller-supplied extra value
 * to a listener. setData must run before the fragment builds its dialog, or the builder block adds
 * nothing.
 */
package com.kotlin.mNative.util.dialogUtils

import android.app.AlertDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

class ActionDialogWithExtraParam<T> : DialogFragment() {
    private var content: AlertDialog.Builder.() -> Unit = {}

    fun setData(title: String, items: List<String>, extraParam: T?, listener: DialogItemClickListenerWithExtraParam) {
        content = {
            if (title.isNotEmpty()) setTitle(title)
            setItems(items.toTypedArray()) { _, i -> listener.onItemClick(i, items[i], extraParam) }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = AlertDialog.Builder(requireContext()).apply(content).create()
}
