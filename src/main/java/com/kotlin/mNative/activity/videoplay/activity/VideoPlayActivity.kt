/*
 * Plays one video full-screen: startVideoPlayIntent packs the URL and title as extras, and
 * onCreate reads them back, sets the window title and starts a VideoView on the parsed URI at
 * once.
 */
package com.kotlin.mNative.activity.videoplay.activity

import android.app.Activity
import android.content.*
import android.net.Uri
import android.os.Bundle
import android.widget.VideoView

class VideoPlayActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        setContentView(VideoView(this).apply {
            setVideoURI(Uri.parse(intent.getStringExtra("videoUrl")))
            start()
        })
    }

    companion object {
        /**
         * Only builds the intent; the caller must start it.
         */
        fun startVideoPlayIntent(context: Context, url: String, title: String): Intent =
            Intent(context, VideoPlayActivity::class.java).putExtra("videoUrl", url).putExtra("title", title)
    }
}
