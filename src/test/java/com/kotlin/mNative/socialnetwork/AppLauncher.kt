package com.kotlin.mNative.socialnetwork

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The app's start (README): the feed on the stub service; posts -Dstatus through the composer; prints the screen. */
class AppLauncher : AppTest() {
    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text).filter { it.isNotBlank() }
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
        val menu = shadowOf(activity).optionsMenu
        println("Title: ${activity.title}\nMenu: " + (0 until menu.size()).map { menu.getItem(it).title })
        val rows = feed.binding!!.recyclerView
        (0 until rows.childCount).forEach { println("Row $it: " + texts(rows.getChildAt(it)).joinToString(" | ")) }
    }
}
