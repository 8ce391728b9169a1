package com.kotlin.mNative.socialnetwork

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.mNative.socialnetwork.home.fragment.posts.model.DataItem
import com.kotlin.mNative.socialnetwork.home.fragment.posts.view.SocialNetworkPostListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class PostMenuTest : AppTest() {
    private fun seed(id: String, name: String, vararg messages: String) = messages.forEach {
        serviceAs(id, name).post("$url/webservices/SocialNetworkPost.php", mapOf("status" to it), emptyList())
    }

    /** Opens the menu of the post [message] as its three-dot control does, and gives the menu's rows. */
    private fun SocialNetworkPostListFragment.menu(message: String): List<TextView> {
        waitUntil { adapter!!.currentList.any { it.message == message } }
        popUpWindow?.dismiss()
        adapter!!.viewClickInterface.onThreeDotIconClicked(binding!!.recyclerView, adapter!!.currentList.first { it.message == message })
        val rows = bubbleLayout!!.requireViewById<RecyclerView>(R.id.dialog_list_recycler_view)
        waitUntil { popUpWindow!!.isShowing && rows.childCount > 0 }
        return (0 until rows.childCount).map { rows.getChildAt(it) as TextView }
    }

    /** Taps [row] of the menu of [message], waits for [toast] and the reloaded feed, and gives its messages. */
    private fun SocialNetworkPostListFragment.pick(message: String, row: Int, toast: String): List<String?> {
        menu(message)[row].performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == toast && adapter!!.currentList.isNotEmpty() }
        return adapter!!.currentList.map { it.message }
    }

    @Test
    fun menuOffersDeleteOnOwnPostOnlyAndReportOrBlockOnOthers() {
        seed("1", "Alice", "alice menu")
        seed("2", "Bob", "bob menu")
        val feed = launch().feed()
        assertEquals(listOf("Delete"), feed.menu("alice menu").map { it.text.toString() })
        assertEquals(listOf("Report Abuse", "Block User"), feed.menu("bob menu").map { it.text.toString() })
    }

    @Test
    fun deleteRemovesOwnPostFromServiceAndFeed() {
        seed("1", "Alice", "to delete", "kept")
        assertFalse("to delete" in launch().feed().pick("to delete", 0, "Post deleted"))
        assertFalse(serviceAs("1", "Alice").list(DataItem::class.java, "getPosts").any { it.message == "to delete" })
    }

    @Test
    fun reportHidesThePostAndBlockHidesAllTheAuthorsPosts() {
        seed("1", "Alice", "alice stays")
        seed("3", "Carol", "carol one", "carol two")
        val feed = launch().feed()
        assertEquals(listOf("carol two"), feed.pick("carol one", 0, "Post reported").filter { it!!.startsWith("carol") })
        assertFalse(feed.pick("carol two", 1, "User blocked").any { it!!.startsWith("carol") })
    }
}
