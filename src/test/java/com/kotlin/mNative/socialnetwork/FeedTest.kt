package com.kotlin.mNative.socialnetwork

import org.junit.Assert.assertEquals
import org.junit.Test

class FeedTest : AppTest() {
    @Test
    fun feedShowsComposerThenPostsNewestFirst() {
        serviceAs("2", "Bob").post("$url/webservices/SocialNetworkPost.php", mapOf("status" to "first"), emptyList())
        serviceAs("2", "Bob").post("$url/webservices/SocialNetworkPost.php", mapOf("status" to "second"), emptyList())
        val activity = launch()
        val adapter = activity.feed().adapter!!
        waitUntil { adapter.currentList.size == 2 }
        assertEquals(listOf("second", "first"), adapter.currentList.map { it.message })
        assertEquals(3, adapter.itemCount)
    }
}
