package com.kotlin.mNative.socialnetwork

import android.Manifest.permission
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class FeedComposerTest : AppTest() {
    private val app by lazy { launch() }

    private fun view(label: String, root: View = app.window.decorView): TextView {
        val find = { root.touchables.filterIsInstance<TextView>().firstOrNull { "${it.text}" == label || "${it.hint}" == label } }
        waitUntil { find() != null }
        return find()!!
    }

    private fun tap(label: String, root: View = app.window.decorView) = view(label, root).performClick()

    private fun siblings(label: String) = (view(label).parent as ViewGroup).run {
        (0 until childCount).map { "${(getChildAt(it) as? TextView)?.text}" }
    }

    private fun pick(media: String) {
        shadowOf(app.application).grantPermissions(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE)
        tap(media)
        tap("+")
        waitUntil { shadowOf(getLatestAlertDialog()).items?.joinToString() == "Camera, Gallery, Cancel" }
        shadowOf(getLatestAlertDialog()).clickOnItem(1)
        val picked = Intent().setData(Uri.fromFile(File.createTempFile("pick", null)))
        shadowOf(app).run { receiveResult(nextStartedActivityForResult.intent, RESULT_OK, picked) }
    }

    private fun feedOf(id: String, name: String) = "${serviceAs(id, name).call("getPosts").data}"

    @Test
    fun postsTaggedPrivatePhoto() {
        feedOf("2", "Bob")
        assertEquals("Alice", siblings("Search")[0])
        tap("Post")
        assertEquals("Please Enter Status", "${shadowOf(getLatestAlertDialog()).message}")
        pick("Photo")
        assertEquals(listOf("null", "x", "+"), siblings("+"))
        view("Status").append("Hi #bo")
        tap("Bob")
        tap("Private")
        tap("Post")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Post added successfully" }
        assertEquals(1, (view("Hi Bob").parent as View).touchables.count { it is ImageView })
        assertEquals("", "${view("Status").text}")
        assertEquals(true, "\"taggedUserId\":\"2\"" in feedOf("1", "Alice") && "Hi Bob" !in feedOf("2", "Bob"))
    }

    @Test
    fun videoTakesAddTilesPlace() {
        pick("Video")
        assertEquals(listOf("Video", "x"), siblings("x"))
        tap("x")
        assertEquals(listOf("+"), siblings("+"))
    }

    @Test
    fun likesUnlikesAndShares() {
        val message = "see http://a.co"
        postAs("2", "Bob", message)
        val row = view(message).parent as View
        tap("Like", row)
        view("1 likes", row)
        tap("Unlike", row)
        view("0 likes", row)
        tap("Share", row)
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.getStringExtra(Intent.EXTRA_TEXT)
        assertEquals("http://a.co\n Social Network \n\n Social Network \n $message", shared)
    }
}
