/*
 * Lists a post's comments as "username: comment" rows, under a text box and a Send button. Send
 * calls addComment with the same post id that fields supplies, then clears the box and reloads,
 * but only on a true status.
 */
package com.kotlin.mNative.socialnetwork.home.fragment.commentlist.view

import android.view.View
import android.widget.*
import com.kotlin.mNative.socialnetwork.utils.*

class SocialNetworkPostCommentListFragment : SNListFragment("getComments", "username", "comment") {
    override fun fields() = listOf("postId" to arguments?.getString("comment_post_id"))

    override fun content(list: View): View {
        val input = EditText(context)
        return column(input, Button(context).apply {
            text = "Send"
            setOnClickListener {
                val comment = "comment" to input.text.toString()
                // fields()[0] is the postId pair, so the comment goes to the post being listed.
                send({ call("addComment", fields()[0], comment) }) {
                    input.text.clear()
                    reload()
                }
            }
        }, list)
    }
}
