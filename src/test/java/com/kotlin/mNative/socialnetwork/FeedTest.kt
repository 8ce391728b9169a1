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
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.kotlin.mNative.socialnetwork.home.fragment.newpost.view.SocialNetworkNewPostFragment
import com.kotlin.mNative.socialnetwork.home.fragment.posts.view.SocialNetworkPostListFragment
import com.kotlin.mNative.socialnetwork.home.model.SocialNetworkPageResponse
import com.kotlin.mNative.socialnetwork.home.view.getLanguageSetting
import com.snappy.core.ads.InterstitialAdStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class FeedTest : AppTest() {
    private fun messages() = feed.adapter!!.currentList.map { it.message }

    private fun siblings(label: String) = texts(view(label).parent as ViewGroup)

    private fun toast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    /** Answers the media dialog of the [media] strip with a gallery pick. */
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
    private fun menu(message: String, row: Int? = null): List<String> {
        waitUntil { message in messages() }
        clicks.onThreeDotIconClicked(feed.requireView(), feed.adapter!!.currentList.first { it.message == message })
        waitUntil { feed.popUpWindow?.isShowing == true && feed.bubbleLayout!!.touchables.isNotEmpty() }
        val rows = feed.bubbleLayout!!.touchables.filterIsInstance<TextView>()
        row?.let { rows[it].performClick() }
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
        assertEquals(feed.adapter!!.currentList.size + 1, feed.adapter!!.itemCount)
        assertEquals(listOf("Alice", "", "Search"), siblings("Search").take(3))
        assertEquals(ads + 1, InterstitialAdStandIn.shownCount)
        assertEquals("Social Network", app.title)
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, app.actionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
        assertEquals(listOf("Notifications 1", "Menu"), (0 until menu.size()).map { menu.getItem(it).title })
        assertEquals(Color.parseColor("#F2F2F2"), (feed.view!!.background as ColorDrawable).color)
        assertEquals(Color.parseColor("#37474F"), feed.bubbleLayout!!.bubbleColor)
        assertEquals("Remove", SocialNetworkPageResponse(language = mapOf("sdelete" to "Remove")).getLanguageSetting("sdelete", "Delete"))
    }

    @Test
    fun backAndMenuItemsReturnToTheFeed() {
        for (item in listOf(android.R.id.home, 3)) {
            clicks.onWriteNewPost()
            waitUntil { app.topFragment() is SocialNetworkNewPostFragment }
            shadowOf(app).clickMenuItem(item)
            waitUntil { app.topFragment() is SocialNetworkPostListFragment }
        }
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
        toast("Post added successfully")
        assertEquals(1, (view("Hi Bob").parent as View).touchables.count { it is ImageView })
        assertEquals("", "${view("Status").text}")
        assertEquals(true, "\"taggedUserId\":\"5\"" in "${serviceAs("1").call("getPosts").data}")
        assertFalse("Hi Bob" in "${serviceAs("5").call("getPosts").data}")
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
        toast("Post deleted")
        assertEquals(listOf("Report Abuse", "Block User"), menu("carol one", 0))
        toast("Post reported")
        waitUntil { "carol one" !in messages() && "carol two" in messages() && "own" !in messages() }
        menu("carol two", 1)
        toast("User blocked")
        waitUntil { "carol two" !in messages() }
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
}
