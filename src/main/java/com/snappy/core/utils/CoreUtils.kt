/*
 * Holds a plain LinearLayoutManager subclass and a video capture contract.
 */
package com.snappy.core.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import androidx.recyclerview.widget.LinearLayoutManager

class CoreLinearLayoutManagerWrapper(context: Context?) : LinearLayoutManager(context)

class CameraVideoContract : ActivityResultContract<Uri, Uri?>() {
    /**
     * Set in createIntent and read in parseResult, and handed back only when the camera reports
     * RESULT_OK.
     */
    private var output: Uri? = null

    override fun createIntent(context: Context, input: Uri): Intent {
        output = input
        return Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?) = if (resultCode == Activity.RESULT_OK) output else null
}
