package com.kotlin.mNative.socialnetwork

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import com.kotlin.mNative.socialnetwork.home.fragment.posts.model.DataItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ScreensTest : AppTest() {
    private fun screens() = app.supportFragmentManager.fragments

    private fun views(view: View = screens().last().requireView()): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf()

    private fun shows(vararg rows: String) =
        waitUntil { views().filterIsInstance<ListView>()[0].adapter?.run { List(count, ::getItem) } == rows.toList() }

    private fun badge() = shadowOf(app).optionsMenu.findItem(1)?.title

    private fun played() = shadowOf(app).nextStartedActivity.getStringExtra("videoUrl")

    @Test
    fun notificationItemMarksReadAndListsThem() {
        serviceAs("2").call("likeUnlike", "postId" to postAs("1", "mine"))
        waitUntil { badge() == "Notifications 1" }
        shadowOf(app).clickMenuItem(1)
        shows("U2 liked your post")
        app.onBackPressed()
        waitUntil { badge() == "Notifications 0" }
        assertEquals("0", serviceAs("1").call("getNotificationCount").data!!.asString)
    }

    @Test
    fun searchListsMatchingPostsAndAnEmptyKeyOpensNothing() {
        postAs("2", "cats")
        postAs("2", "dogs")
        clicks.onSearchPost("")
        clicks.onSearchPost("CAT")
        shows("U2: cats")
        assertEquals(2, screens().size)
    }

    @Test
    fun profileShowsTheUsersNameAndPosts() {
        postAs("3", "three")
        postAs("2", "two")
        clicks.openUserProfile(DataItem(userId = "3", username = "U3"))
        shows("U3: three")
        assertEquals("U3", app.title)
    }

    @Test
    fun linkOpensInAWebView() {
        clicks.onOverrideUrl(url, null)
        waitUntil { (views()[0] as? WebView)?.url == url }
    }

    @Test
    fun imageOpensTheGalleryFromTheTappedOne() {
        clicks.openImageArray(listOf("a", "b", "c"), 1)
        waitUntil { views().filterIsInstance<ImageView>().size == 2 }
    }

    @Test
    fun videosPlayInThePlayer() {
        shadowOf(app.application).checkActivities(true)
        clicks.playVideo(DataItem(tag = "t"), true)
        assertEquals("http://www.youtube.com/watch?v=t", played())
        clicks.playVideo(DataItem(id = postAs("2", "clip").toInt(), videoUrl = "v"), false)
        assertEquals("v", played())
        waitUntil { "\"viewCount\":1" in "${serviceAs("2").call("getPosts").data}" }
    }

    @Test
    fun newPostTellsTheFeedWhichReloads() {
        clicks.onWriteNewPost()
        waitUntil { screens().size == 2 }
        views().filterIsInstance<EditText>()[0].setText("news")
        tap("Post", screens().last().requireView())
        waitUntil { feed.adapter!!.currentList.any { it.message == "news" } }
    }

    @Test
    fun likesListShowsWhoLiked() {
        val id = postAs("2", "liked")
        serviceAs("3").call("likeUnlike", "postId" to id)
        clicks.onLikesCountClicked(DataItem(id = id.toInt()))
        shows("U3")
    }

    @Test
    fun commentsListAndAddOne() {
        clicks.onCommentButtonClicked(DataItem(id = postAs("2", "talk").toInt()))
        shows()
        views().filterIsInstance<EditText>()[0].setText("hi")
        tap("Send", screens().last().requireView())
        shows("Alice: hi")
    }
}
