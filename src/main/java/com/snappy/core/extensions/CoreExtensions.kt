/*
 * Helpers for media and sharing: files are created in a private media folder and exposed through
 * the package's FileProvider authority. Content picked elsewhere is copied into that same folder.
 */
package com.snappy.core.extensions

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.FileProvider
import java.io.File
import java.util.Locale

/**
 * Makes the folder if needed, then a uniquely named file such as IMG_<digits>.jpg, because
 * createTempFile puts digits between the prefix and the suffix.
 */
private fun createMediaFile(context: Context, prefix: String, extension: String): File? =
    File(context.filesDir, "media").run { mkdirs(); File.createTempFile(prefix, ".$extension", this) }

fun createImageMediaFile(context: Context, extension: String) = createMediaFile(context, "IMG_", extension)

fun createVideoMediaFile(context: Context, extension: String) = createMediaFile(context, "VID_", extension)

fun getFileProviderUri(context: Context, file: File): Uri =
    FileProvider.getUriForFile(context, context.packageName + ".provider", file)

fun getSharableIntent(text: String): Intent =
    Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null)

fun View.hideSoftKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(windowToken, 0)
}

fun isNotNullOrEmpty(value: String?) = !value.isNullOrEmpty()

fun isRTLLocale() = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

fun provideFileFromUri(context: Context, uri: Uri): File? {
    // A URI that can't be opened gives null instead of throwing.
    val input = runCatching { context.contentResolver.openInputStream(uri) }.getOrNull() ?: return null
    // The extension is the text after the last dot of the URI's last segment, so photo.png gives
    // png; with no dot or no segment it is bin.
    val file = createMediaFile(context, "PICK_", uri.lastPathSegment?.substringAfterLast('.', "bin") ?: "bin") ?: return null
    input.use { file.outputStream().use(it::copyTo) }
    return file
}

fun Context.showInfoDialog(title: String, message: String, button: String) {
    AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(button, null).show()
}
