package com.kotlin.mNative.socialnetwork

import android.Manifest.permission
import android.app.ActionBar
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.*
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.kotlin.mNative.socialnetwork.home.fragment.posts.model.DataItem
import com.kotlin.mNative.socialnetwork.home.fragment.posts.view.SocialNetworkPostListFragment
import com.kotlin.mNative.socialnetwork.home.model.SocialNetworkPageResponse
import com.kotlin.mNative.socialnetwork.home.view.getLanguageSetting
import com.snappy.core.ads.InterstitialAdStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class FeedTest : AppTest() {
    private fun messages() = feed.adapter!!.currentList.map { it.message }

    private fun siblings(label: String) = texts(view(label).parent as ViewGroup)

    private fun screens() = app.supportFragmentManager.fragments

    private fun shows(vararg rows: String) =
        waitUntil { views().filterIsInstance<ListView>()[0].adapter?.run { List(count, ::getItem) } == rows.toList() }

    private fun played() = shadowOf(app).nextStartedActivity.getStringExtra("videoUrl")

    private fun pick(media: String) {
        shadowOf(app.application).grantPermissions(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE)
        tap(media)
        tap("+")
        waitUntil { shadowOf(getLatestAlertDialog()).items?.joinToString() == "Camera, Gallery, Cancel" }
        shadowOf(getLatestAlertDialog()).clickOnItem(1)
        val picked = Intent().setData(Uri.fromFile(File.createTempFile("pick", null)))
        shadowOf(app).run { receiveResult(nextStartedActivityForResult.intent, RESULT_OK, picked) }
    }

    /** Opens the menu of the post [message] as its three-dot control does and picks [row]; gives the menu's rows. */
    private fun menu(message: String, row: Int): List<String> {
        waitUntil { message in messages() }
        clicks.onThreeDotIconClicked(feed.requireView(), feed.adapter!!.currentList.first { it.message == message })
        waitUntil { feed.popUpWindow?.isShowing == true && feed.bubbleLayout!!.touchables.isNotEmpty() }
        val rows = feed.bubbleLayout!!.touchables.filterIsInstance<TextView>()
        rows[row].performClick()
        return rows.map { "${it.text}" }
    }

    @Test
    fun startShowsFeedToolbarBadgeAdAndPageSettings() {
        postAs("2", "first")
        serviceAs("2").call("likeUnlike", "postId" to postAs("1", "mine"))
        val ads = InterstitialAdStandIn.shownCount
        val menu = shadowOf(app).optionsMenu
        waitUntil { app.pageResponse != null && menu.getItem(0).title == "Notifications 1" && messages().isNotEmpty() }
        assertEquals(listOf("mine", "first"), messages().take(2))
        assertEquals(listOf("Alice", "", "Search"), siblings("Search").take(3))
        assertEquals(ads + 1, InterstitialAdStandIn.shownCount)
        assertEquals("Social Network", app.title)
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, app.actionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
        assertEquals(listOf("Notifications 1", "Menu"), (0 until menu.size()).map { menu.getItem(it).title })
        assertEquals(Color.parseColor("#F2F2F2"), (feed.view!!.background as ColorDrawable).color)
        assertEquals(Color.parseColor("#37474F"), feed.bubbleLayout!!.bubbleColor)
        assertEquals("Remove", SocialNetworkPageResponse(language = mapOf("sdelete" to "Remove")).getLanguageSetting("sdelete", "Delete"))
        shadowOf(app).clickMenuItem(1)
        shows("U2 liked your post")
        assertEquals("0", serviceAs("1").call("getNotificationCount").data!!.asString)
        shadowOf(app).clickMenuItem(android.R.id.home)
        waitUntil { menu.getItem(0).title == "Notifications 0" }
    }

    @Test
    fun pullToRefreshDropsMediaAndReloadsIntoNewAdapter() {
        waitUntil { feed.viewModel.loadingStatus.value == false }
        feed.imagesMutableList.add(Pair("gallery", "/a.jpg"))
        postAs("2", "new")
        val old = feed.adapter
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(feed.binding!!.swipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { "new" in messages() }
        assertNotSame(old, feed.adapter)
        assertEquals(listOf<Pair<String, String>>(), feed.imagesMutableList)
    }

    @Test
    fun composerPostsTaggedPrivatePhoto() {
        serviceAs("5", "Bob").call("getPosts")
        tap("Post")
        assertEquals("Please Enter Status", "${shadowOf(getLatestAlertDialog()).message}")
        pick("Photo")
        assertEquals(listOf("x", "+"), siblings("+"))
        view("Status").append("Hi #bo")
        tap("Bob")
        tap("Private")
        tap("Post")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Post added successfully" }
        assertEquals(1, (view("Hi Bob").parent as View).touchables.count { it is ImageView })
        assertEquals("", "${view("Status").text}")
        assertEquals(true, "\"isPrivate\":\"1\",\"taggedUserId\":\"5\"" in "${serviceAs("1").call("getPosts").data}")
    }

    @Test
    fun videoTakesTheAddTilesPlaceUntilRemoved() {
        pick("Video")
        assertEquals(listOf("Video", "x"), siblings("x"))
        tap("x")
        assertEquals(listOf("+"), siblings("+"))
    }

    @Test
    fun likesUnlikesAndShares() {
        val message = "see http://a.co"
        postAs("2", message)
        val row = view(message).parent as View
        tap("Like", row)
        view("1 likes", row)
        tap("Unlike", row)
        view("0 likes", row)
        tap("Share", row)
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
        assertEquals("http://a.co\n Social Network \n\n Social Network \n $message", shared!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun menuDeletesOwnPostsAndReportsOrBlocksOthers() {
        postAs("1", "own")
        postAs("3", "carol one")
        postAs("3", "carol two")
        assertEquals(listOf("Delete"), menu("own", 0))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Post deleted" && "own" !in messages() }
        assertEquals(listOf("Report Abuse", "Block User"), menu("carol one", 0))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Post reported" && "carol one" !in messages() && "carol two" in messages() }
        menu("carol two", 1)
        waitUntil { ShadowToast.getTextOfLatestToast() == "User blocked" && "carol two" !in messages() }
    }

    @Test
    fun cameraRefusedForGoodOffersAppSettings() {
        clicks.onMediaSelection(0)
        waitUntil { feed.actionDialog.isAdded }
        feed.onItemClick(0, "Camera", "0")
        val request = shadowOf(app).lastRequestedPermission
        assertEquals(listOf(permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(app).clearNextStartedActivities()
        app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        tap("Settings", getLatestAlertDialog().window!!.decorView)
        waitUntil { shadowOf(app).peekNextStartedActivity()?.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
    }

    @Test
    fun serviceRefusalsAndOutagesAreShown() {
        val reply = feed.viewModel.deletePost(postAs("2", "bob's"))
        reply.observeForever { }
        waitUntil { reply.value != null }
        assertEquals(Pair(false, "Only the author can delete this post"), reply.value)
        stopServer()
        feed.viewModel.invalidatePageList()
        waitUntil { ShadowToast.getLatestToast() != null && feed.viewModel.loadingStatus.value == false }
        startServer()
    }

    @Test
    fun searchAndProfileListTheirPosts() {
        postAs("6", "cats")
        postAs("7", "dogs")
        clicks.onSearchPost("")
        clicks.onSearchPost("CAT")
        shows("U6: cats")
        assertEquals(2, screens().size)
        clicks.openUserProfile(DataItem(userId = "7", username = "U7"))
        shows("U7: dogs")
        assertEquals("U7", app.title)
        shadowOf(app).clickMenuItem(3)
        waitUntil { app.topFragment() is SocialNetworkPostListFragment }
    }

    @Test
    fun linkAndImagesOpenTheirScreens() {
        clicks.onOverrideUrl(url, null)
        waitUntil { (views()[0] as? WebView)?.url == url }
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
        waitUntil { "news" in messages() }
    }

    @Test
    fun likesAndCommentsListThem() {
        val id = postAs("2", "talk")
        serviceAs("3").call("likeUnlike", "postId" to id)
        clicks.onLikesCountClicked(DataItem(id = id.toInt()))
        shows("U3")
        clicks.onCommentButtonClicked(DataItem(id = id.toInt()))
        shows()
        views().filterIsInstance<EditText>()[0].setText("hi")
        tap("Send", screens().last().requireView())
        shows("Alice: hi")
    }
}
