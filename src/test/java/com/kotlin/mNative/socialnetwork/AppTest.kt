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
import java.net.URL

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

    fun serviceAs(userId: String, name: String) = SocialNetworkService(url, CoreUserInfo(userId, name))

    /** Posts [status] as another user; gives the post's id. */
    fun postAs(userId: String, name: String, status: String): String =
        serviceAs(userId, name).post("$url/webservices/SocialNetworkPost.php", mapOf("status" to status), listOf()).data!!.asJsonObject["id"].asString

    fun launch(): SocialNetworkHomeActivity = Robolectric.buildActivity(SocialNetworkHomeActivity::class.java).setup().get()

    fun SocialNetworkHomeActivity.feed() = supportFragmentManager.fragments.filterIsInstance<SocialNetworkPostListFragment>().first()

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
