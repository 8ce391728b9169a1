package com.kotlin.mNative.socialnetwork

import android.os.Looper
import com.kotlin.mNative.socialnetwork.home.fragment.posts.view.SocialNetworkPostListFragment
import com.kotlin.mNative.socialnetwork.home.view.SocialNetworkHomeActivity
import com.kotlin.mNative.socialnetwork.utils.SocialNetworkService
import com.snappy.core.database.entitiy.core.CoreUserInfo
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.Socket

/** The tests' harness: a fresh stubs/server.py per test class, and the app started as Robolectric runs it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val url: String = Regex("\"reseller\": \"([^\"]+)\"").find(File("src/main/assets/app_data.json").readText())!!.groupValues[1]
        private var server: Process? = null

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ProcessBuilder("python3", "stubs/server.py", url.substringAfterLast(':')).inheritIO().start()
            val port = url.substringAfterLast(':').toInt()
            repeat(100) { if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return; Thread.sleep(100) }
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server?.destroy()
            server?.waitFor()
        }
    }

    /** The service as another user sees it. */
    fun serviceAs(userId: String, name: String) = SocialNetworkService(url, CoreUserInfo(userId, name))

    fun launch(): SocialNetworkHomeActivity = Robolectric.buildActivity(SocialNetworkHomeActivity::class.java).setup().get()

    fun SocialNetworkHomeActivity.feed() =
        supportFragmentManager.fragments.filterIsInstance<SocialNetworkPostListFragment>().first()

    /** Idles the main looper until [done] holds, for at most ten seconds. */
    fun waitUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        assertTrue("timed out", done())
    }
}
