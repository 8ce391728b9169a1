/*
 * Drives the social network app end to end under Robolectric, against a local service process
 * whose address is the reseller value in the settings asset. AppTest builds the home activity
 * lazily. It offers helpers that pump the main looper while polling, find clickable text views by
 * text or hint, and flatten the view tree. FeedTest mostly acts through the feed adapter's click
 * interface, or through service calls made as other users, then waits until views, toasts or
 * service data show the result.
 */
package com.kotlin.mNative.socialnetwork

import android.Manifest.permission
import android.app.ActionBar
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.*
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.kotlin.mNative.socialnetwork.home.fragment.posts.model.DataItem
import com.kotlin.mNative.socialnetwork.home.fragment.posts.view.SocialNetworkPostListFragment
import com.kotlin.mNative.socialnetwork.home.view.SocialNetworkHomeActivity
import com.kotlin.mNative.socialnetwork.utils.SocialNetworkService
import com.snappy.core.ads.InterstitialAdStandIn
import com.snappy.core.database.entitiy.core.CoreUserInfo
import java.io.File
import java.net.Socket
import java.net.URL
import java.time.Duration
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import org.robolectric.shadows.ShadowToast

/** A fresh stubs/server.py per test class; the app as Robolectric starts it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /**
         * Takes capture group 1 of the reseller entry; the !! makes class setup fail if the asset
         * lacks it.
         */
        val url = Regex("\"reseller\": \"([^\"]+)\"").find(File("src/main/assets/app_data.json").readText())!!.groupValues[1]
        private var server: Process? = null

        @BeforeClass @JvmStatic
        fun startServer() {
            val address = URL(url)
            server = ProcessBuilder("python3", "stubs/server.py", "${address.port}").inheritIO().start()
            // Polls up to 100 times, 100 ms apart, until a TCP connect succeeds; if it never does,
            // the tests run anyway and fail on their own calls.
            repeat(100) { if (runCatching { Socket(address.host, address.port).close() }.isSuccess) return; Thread.sleep(100) }
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server?.destroy()
            // Waiting for exit lets a later startServer reuse the port.
            server?.waitFor()
        }
    }

    /**
     * Lazy, so the activity is built on its first use in a test; setup takes it through create,
     * start and resume and makes it visible.
     */
    val app by lazy { Robolectric.buildActivity(SocialNetworkHomeActivity::class.java).setup().get() }
    val feed get() = app.supportFragmentManager.fragments.filterIsInstance<SocialNetworkPostListFragment>().first()
    val clicks get() = feed.adapter!!.viewClickInterface

    /**
     * A client acting as another user, so tests can create data that the app then loads; the name
     * defaults to U plus the id, so user 2 is U2.
     */
    fun serviceAs(userId: String, name: String = "U$userId") = SocialNetworkService(url, CoreUserInfo(userId, name))

    /**
     * Returns the new post's id from the reply's data object.
     */
    fun postAs(userId: String, status: String): String =
        serviceAs(userId).post("$url/webservices/SocialNetworkPost.php", mapOf("status" to status), listOf()).data!!.asJsonObject["id"].asString

    fun waitUntil(done: () -> Boolean) {
        // Each round runs the main-looper tasks due in the next 50 ms, checks, then sleeps 50 ms
        // of real time for background work; 200 rounds allow about 10 s of sleep.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
        // A final check makes a timeout fail with a message instead of returning.
        assertTrue("timed out", done())
    }

    fun view(label: String, root: View = app.window.decorView): TextView {
        // Only enabled clickable views count, so text on a plain label is not matched; matching
        // the hint finds empty input fields.
        val find = { root.touchables.filterIsInstance<TextView>().firstOrNull { "${it.text}" == label || "${it.hint}" == label } }
        waitUntil { find() != null }
        return find()!!
    }

    fun tap(label: String, root: View = app.window.decorView) = view(label, root).performClick()

    fun screens() = app.supportFragmentManager.fragments

    fun top() = screens().last().requireView()

    /**
     * Depth first, each parent before its children.
     */
    fun views(view: View = top()): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf()

    fun texts(view: View) = views(view).filterIsInstance<TextView>().map { "${it.text}" }
}

/** The app's start (README): the feed on the stub service; posts -Dstatus through the composer; prints the screen. */
class AppLauncher : AppTest() {
    @Test
    fun start() {
        System.getProperty("status")?.let {
            clicks.onCreatePost(it, "0", null)
            waitUntil { ShadowToast.getLatestToast() != null }
        }
        // Both the list load and the page settings must have arrived before anything is printed.
        waitUntil { feed.viewModel.loadingStatus.value == false && app.pageResponse != null }
        val menu = shadowOf(app).optionsMenu
        println("Title: ${app.title}\nMenu: " + (0 until menu.size()).map { menu.getItem(it).title })
        val rows = feed.binding!!.recyclerView
        (0 until rows.childCount).forEach { println("Row $it: " + texts(rows.getChildAt(it)).joinToString(" | ")) }
    }
}

class FeedTest : AppTest() {
    private fun messages() = feed.adapter!!.currentList.map { it.message }

    /**
     * All texts under the labelled view's parent, in tree order, so a label's neighbours can be
     * checked.
     */
    private fun siblings(label: String) = texts(view(label).parent as ViewGroup)

    /**
     * Waits until the first ListView on the top screen holds exactly these items in order; with no
     * arguments it waits for an empty list.
     */
    private fun shows(vararg rows: String) =
        waitUntil { views().filterIsInstance<ListView>()[0].adapter?.run { List(count, ::getItem) } == rows.toList() }

    /**
     * Reading the next started activity also removes it from the shadow's queue.
     */
    private fun played() = shadowOf(app).nextStartedActivity.getStringExtra("videoUrl")

    private fun pick(media: String) {
        shadowOf(app.application).grantPermissions(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE)
        tap(media)
        tap("+")
        waitUntil { shadowOf(getLatestAlertDialog()).items?.joinToString() == "Camera, Gallery, Cancel" }
        // Item 1 is Gallery; the started picker is then answered with a new temp file as the
        // chosen content.
        shadowOf(getLatestAlertDialog()).clickOnItem(1)
        val picked = Intent().setData(Uri.fromFile(File.createTempFile("pick", null)))
        shadowOf(app).run { receiveResult(nextStartedActivityForResult.intent, RESULT_OK, picked) }
    }

    private fun menu(message: String, row: Int): List<String> {
        waitUntil { message in messages() }
        // Opens the three-dot menu through the click interface, waits for its popup rows, taps the
        // one at the given index and returns all the labels.
        clicks.onThreeDotIconClicked(feed.requireView(), feed.adapter!!.currentList.first { it.message == message })
        waitUntil { feed.popUpWindow?.isShowing == true && feed.bubbleLayout!!.touchables.isNotEmpty() }
        val rows = feed.bubbleLayout!!.touchables.filterIsInstance<TextView>()
        rows[row].performClick()
        return rows.map { "${it.text}" }
    }

    @Test
    fun startShowsFeedToolbarBadgeAdAndPageSettings() {
        // User 2 posts and likes user 1's post, which gives user 1 one notification and puts mine
        // before first in the feed.
        postAs("2", "first")
        serviceAs("2").call("likeUnlike", "postId" to postAs("1", "mine"))
        // Counted before the lazy activity is first touched, so starting the feed must add exactly
        // one show.
        val ads = InterstitialAdStandIn.shownCount
        val menu = shadowOf(app).optionsMenu
        waitUntil { app.pageResponse != null && menu.getItem(0).title == "Notifications 1" && messages().isNotEmpty() }
        assertEquals(listOf("mine", "first"), messages().take(2))
        assertEquals("Alice", siblings("Search")[0])
        assertEquals(ads + 1, InterstitialAdStandIn.shownCount)
        assertEquals("Social Network", app.title)
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, app.actionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
        assertEquals(listOf("Notifications 1", "Menu"), (0 until menu.size()).map { menu.getItem(it).title })
        assertEquals(Color.parseColor("#F2F2F2"), (feed.view!!.background as ColorDrawable).color)
        assertEquals(Color.parseColor("#37474F"), feed.bubbleLayout!!.bubbleColor)
        // Item 1 opens notifications, which should clear the count on the service; going up
        // afterwards must show 0.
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
        // Reads SwipeRefreshLayout's private listener by reflection and calls it, as a pull would.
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
        // The partial tag #bo should offer Bob; choosing him turns the text into Hi Bob, and the
        // post carries taggedUserId 5.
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
    fun rowLikesListsLikersSharesAndComments() {
        val message = "see http://a.co"
        postAs("2", message)
        val row = view(message).parent as View
        tap("Like", row)
        tap("1 likes", row)
        shows("Alice")
        shadowOf(app).clickMenuItem(android.R.id.home)
        tap("Unlike", row)
        view("0 likes", row)
        tap("Share", row)
        // A chooser intent carries the send intent in EXTRA_INTENT.
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
        assertEquals("http://a.co\n Social Network \n\n Social Network \n $message", shared!!.getStringExtra(Intent.EXTRA_TEXT))
        tap("Comment (0)", row)
        shows()
        views().filterIsInstance<EditText>()[0].setText("hi")
        tap("Send", top())
        shows("Alice: hi")
    }

    @Test
    fun menuDeletesOwnPostsAndReportsOrBlocksOthers() {
        postAs("1", "own")
        postAs("3", "carol one")
        postAs("3", "carol two")
        assertEquals(listOf("Delete"), menu("own", 0))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Post deleted" && "own" !in messages() }
        // Others' posts offer Report Abuse and Block User; reporting hides only that post, so
        // carol two stays until index 1 blocks its author.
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
        // Cleared so the wait below sees only activities started after the denial.
        shadowOf(app).clearNextStartedActivities()
        // With no rationale to show, this denial counts as a denial for good, and the dialog that
        // follows must offer Settings.
        app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        tap("Settings", getLatestAlertDialog().window!!.decorView)
        waitUntil { shadowOf(app).peekNextStartedActivity()?.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
    }

    @Test
    fun serviceRefusalsAndOutagesAreShown() {
        val reply = feed.viewModel.deletePost(postAs("2", "bob's"))
        reply.observeForever { }
        waitUntil { reply.value == Pair(false, "Only the author can delete this post") }
        // With the server down, a reload must end in a toast and a finished loading state; the
        // server is restarted for later tests.
        stopServer()
        feed.viewModel.invalidatePageList()
        waitUntil { ShadowToast.getLatestToast() != null && feed.viewModel.loadingStatus.value == false }
        startServer()
    }

    @Test
    fun searchAndProfileListTheirPosts() {
        postAs("6", "cats")
        postAs("7", "dogs")
        // Two searches leave two screens, the feed and one search screen, and CAT still finds
        // cats.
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
        // Starting an activity that can't be resolved now throws, so each player launch must
        // resolve.
        shadowOf(app.application).checkActivities(true)
        // A tagged item plays as a YouTube watch URL built from its tag; one with a video URL
        // plays that URL and adds a view on the service.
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
        tap("Post", top())
        waitUntil { "news" in messages() }
    }
}
