package com.kotlin.mNative.socialnetwork

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The app's start (README): launches the feed on the stub service, posts -Dstatus if given, prints the screen. */
class AppLauncher : AppTest() {
    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        val activity = launch()
        val feed = activity.feed()
        System.getProperty("status")?.let {
            feed.adapter!!.viewClickInterface.onCreatePost(it, "0", null)
            waitUntil { ShadowToast.getLatestToast() != null }
        }
        waitUntil { feed.viewModel.loadingStatus.value == false && activity.pageResponse != null }
        println("Title: ${activity.title}")
        println("Menu: " + (0 until shadowOf(activity).optionsMenu.size()).map { shadowOf(activity).optionsMenu.getItem(it).title })
        val list = feed.binding!!.recyclerView
        (0 until list.childCount).forEach { println("Row $it: " + texts(list.getChildAt(it)).filter { t -> t.isNotBlank() }.joinToString(" | ")) }
    }
}
