package com.kotlin.mNative.socialnetwork

import android.Manifest
import android.app.ActionBar
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.kotlin.mNative.socialnetwork.home.fragment.newpost.view.SocialNetworkNewPostFragment
import com.kotlin.mNative.socialnetwork.home.fragment.posts.view.SocialNetworkPostListFragment
import com.kotlin.mNative.socialnetwork.home.model.SocialNetworkPageResponse
import com.kotlin.mNative.socialnetwork.home.view.getLanguageSetting
import com.snappy.core.ads.InterstitialAdStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class ShellTest : AppTest() {
    @Test
    fun feedShowsComposerThenPostsNewestFirst() {
        postAs("2", "Bob", "first")
        postAs("2", "Bob", "second")
        val adapter = launch().feed().adapter!!
        waitUntil { adapter.currentList.isNotEmpty() }
        assertEquals(listOf("second", "first"), adapter.currentList.take(2).map { it.message })
        assertEquals(adapter.currentList.size + 1, adapter.itemCount)
    }

    @Test
    fun startShowsToolbarBadgeAdAndPageSettings() {
        serviceAs("2", "Bob").call("likeUnlike", "postId" to postAs("1", "Alice", "mine"))
        val ads = InterstitialAdStandIn.shownCount
        val activity = launch()
        val menu = shadowOf(activity).optionsMenu
        waitUntil { activity.pageResponse != null && menu.getItem(0).title == "Notifications 1" }
        assertEquals(ads + 1, InterstitialAdStandIn.shownCount)
        assertEquals("Social Network", activity.title)
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, activity.actionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
        assertEquals(listOf("Notifications 1", "Menu"), (0 until menu.size()).map { menu.getItem(it).title })
        val feed = activity.feed()
        assertEquals(Color.parseColor("#F2F2F2"), (feed.view!!.background as ColorDrawable).color)
        assertEquals(Color.parseColor("#37474F"), feed.bubbleLayout!!.bubbleColor)
        assertEquals("Remove", SocialNetworkPageResponse(language = mapOf("sdelete" to "Remove")).getLanguageSetting("sdelete", "Delete"))
    }

    @Test
    fun backAndMenuItemsReturnToTheFeed() {
        val activity = launch()
        for (item in listOf(android.R.id.home, 3)) {
            activity.feed().adapter!!.viewClickInterface.onWriteNewPost()
            waitUntil { activity.topFragment() is SocialNetworkNewPostFragment }
            shadowOf(activity).clickMenuItem(item)
            waitUntil { activity.topFragment() is SocialNetworkPostListFragment }
        }
    }

    @Test
    fun pullToRefreshDropsMediaAndReloadsIntoNewAdapter() {
        val feed = launch().feed()
        waitUntil { feed.viewModel.loadingStatus.value == false }
        feed.imagesMutableList.add(Pair("gallery", "/a.jpg"))
        postAs("2", "Bob", "new")
        val old = feed.adapter
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(feed.binding!!.swipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { feed.adapter!!.currentList.any { it.message == "new" } }
        assertNotSame(old, feed.adapter)
        assertEquals(listOf<Pair<String, String>>(), feed.imagesMutableList)
    }

    @Test
    fun cameraRefusedForGoodOffersAppSettings() {
        val activity = launch()
        val feed = activity.feed()
        feed.adapter!!.viewClickInterface.onMediaSelection(0)
        waitUntil { feed.actionDialog.isAdded }
        feed.onItemClick(0, "Camera", "0")
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(activity).clearNextStartedActivities()
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity()?.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
    }

    @Test
    fun serviceRefusalsAndOutagesAreShown() {
        val feed = launch().feed()
        val reply = feed.viewModel.deletePost(postAs("2", "Bob", "bob's"))
        reply.observeForever { }
        waitUntil { reply.value != null }
        assertEquals(Pair(false, "Only the author can delete this post"), reply.value)
        stopServer()
        feed.viewModel.invalidatePageList()
        waitUntil { ShadowToast.getLatestToast() != null && feed.viewModel.loadingStatus.value == false }
        startServer()
    }
}
