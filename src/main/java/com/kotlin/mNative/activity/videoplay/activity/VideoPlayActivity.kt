package com.kotlin.mNative.activity.videoplay.activity

// PLACEHOLDER
import android.app.Activity
import android.content.Context
import android.content.Intent

class VideoPlayActivity : Activity() {
    companion object {
        fun startVideoPlayIntent(context: Context, url: String, title: String) = Intent(context, VideoPlayActivity::class.java)
    }
}
