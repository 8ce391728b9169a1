package com.kotlin.mNative.socialnetwork

import android.view.*
import android.webkit.WebView
import android.widget.*
import com.kotlin.mNative.activity.videoplay.activity.VideoPlayActivity
import com.kotlin.mNative.socialnetwork.home.fragment.posts.model.DataItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ScreensTest : AppTest() {
    private val app by lazy { launch() }
    private val ui get() = app.feed().adapter!!.viewClickInterface

    private fun post(user: String, status: String) = serviceAs(user, "U$user")
        .post("$url/webservices/SocialNetworkPost.php", mapOf("status" to status), listOf()).data!!.asJsonObject["id"].asInt

    private fun screens() = app.supportFragmentManager.fragments

    private fun views(v: View = screens().last().requireView()): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: listOf())

    private fun shows(vararg rows: String) =
        waitUntil { views().filterIsInstance<ListView>()[0].adapter?.run { List(count, ::getItem) } == rows.toList() }

    private fun badge() = shadowOf(app).optionsMenu.findItem(1)?.title

    @Test
    fun notifications() {
        serviceAs("2", "U2").call("likeUnlike", "postId" to "${post("1", "mine")}")
        waitUntil { badge() == "Notifications 1" }
        shadowOf(app).clickMenuItem(1)
        shows("U2 liked your post")
        app.onBackPressed()
        waitUntil { badge() == "Notifications 0" }
    }

    @Test
    fun search() {
        post("2", "cats")
        post("2", "dogs")
        ui.onSearchPost("")
        ui.onSearchPost("CAT")
        shows("U2: cats")
        assertEquals(2, screens().size)
    }

    @Test
    fun profile() {
        post("3", "three")
        post("2", "two")
        ui.openUserProfile(DataItem(userId = "3", username = "U3"))
        shows("U3: three")
        assertEquals("U3", app.title)
    }

    @Test
    fun link() {
        ui.onOverrideUrl(url, null)
        waitUntil { views()[0] is WebView }
        assertEquals(url, shadowOf(views()[0] as WebView).lastLoadedUrl)
    }

    @Test
    fun images() {
        ui.openImageArray(listOf("a", "b", "c"), 1)
        waitUntil { views().filterIsInstance<ImageView>().size == 2 }
    }

    @Test
    fun videos() {
        shadowOf(app.application).checkActivities(true)
        ui.playVideo(DataItem(tag = "t"), true)
        val player = Robolectric.buildActivity(VideoPlayActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val video = views(player.window.decorView).filterIsInstance<VideoView>()[0]
        assertEquals("http://www.youtube.com/watch?v=t", shadowOf(video).videoURIString)
        ui.playVideo(DataItem(id = post("2", "clip"), videoUrl = "v"), false)
        assertEquals("v", shadowOf(app).nextStartedActivity.getStringExtra("videoUrl"))
        waitUntil { "\"viewCount\":1" in serviceAs("2", "U2").call("getPosts").data.toString() }
    }

    @Test
    fun newPost() {
        ui.onWriteNewPost()
        waitUntil { screens().size == 2 }
        views().filterIsInstance<EditText>()[0].setText("news")
        views().last().performClick()
        waitUntil { app.feed().adapter!!.currentList.any { it.message == "news" } }
        assertEquals(1, screens().size)
    }

    @Test
    fun likes() {
        val id = post("2", "liked")
        serviceAs("3", "U3").call("likeUnlike", "postId" to "$id")
        ui.onLikesCountClicked(DataItem(id = id))
        shows("U3")
    }

    @Test
    fun comments() {
        ui.onCommentButtonClicked(DataItem(id = post("2", "talk")))
        shows()
        views().filterIsInstance<EditText>()[0].setText("hi")
        views().filterIsInstance<Button>()[0].performClick()
        shows("Alice: hi")
        assertEquals("Comment added", ShadowToast.getTextOfLatestToast())
    }
}
