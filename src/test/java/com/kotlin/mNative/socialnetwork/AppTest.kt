package com.kotlin.mNative.socialnetwork

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kotlin.mNative.socialnetwork.home.fragment.posts.view.SocialNetworkPostListFragment
import com.kotlin.mNative.socialnetwork.home.view.SocialNetworkHomeActivity
import com.kotlin.mNative.socialnetwork.utils.SocialNetworkService
import com.snappy.core.database.entitiy.core.CoreUserInfo
import org.junit.*
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.Socket
import java.net.URL
import java.time.Duration

/** The tests' harness: a fresh stubs/server.py per test class, and the app started as Robolectric runs it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val url = Regex("\"reseller\": \"([^\"]+)\"").find(File("src/main/assets/app_data.json").readText())!!.groupValues[1]
        private var server: Process? = null

        @BeforeClass @JvmStatic
        fun startServer() {
            val address = URL(url)
            server = ProcessBuilder("python3", "stubs/server.py", "${address.port}").inheritIO().start()
            repeat(100) { if (runCatching { Socket(address.host, address.port).close() }.isSuccess) return; Thread.sleep(100) }
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server?.destroy()
            server?.waitFor()
        }
    }

    val app by lazy { Robolectric.buildActivity(SocialNetworkHomeActivity::class.java).setup().get() }
    val feed get() = app.supportFragmentManager.fragments.filterIsInstance<SocialNetworkPostListFragment>().first()
    val clicks get() = feed.adapter!!.viewClickInterface

    fun serviceAs(userId: String, name: String = "U$userId") = SocialNetworkService(url, CoreUserInfo(userId, name))

    fun postAs(userId: String, status: String): String =
        serviceAs(userId).post("$url/webservices/SocialNetworkPost.php", mapOf("status" to status), listOf()).data!!.asJsonObject["id"].asString

    fun waitUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
        assertTrue("timed out", done())
    }

    fun view(label: String, root: View = app.window.decorView): TextView {
        val find = { root.touchables.filterIsInstance<TextView>().firstOrNull { "${it.text}" == label || "${it.hint}" == label } }
        waitUntil { find() != null }
        return find()!!
    }

    fun tap(label: String, root: View = app.window.decorView) = view(label, root).performClick()

    fun views(view: View = app.supportFragmentManager.fragments.last().requireView()): List<View> =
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
        waitUntil { feed.viewModel.loadingStatus.value == false && app.pageResponse != null }
        val menu = shadowOf(app).optionsMenu
        println("Title: ${app.title}\nMenu: " + (0 until menu.size()).map { menu.getItem(it).title })
        val rows = feed.binding!!.recyclerView
        (0 until rows.childCount).forEach { println("Row $it: " + texts(rows.getChildAt(it)).filter { it.isNotBlank() }.joinToString(" | ")) }
    }
}
