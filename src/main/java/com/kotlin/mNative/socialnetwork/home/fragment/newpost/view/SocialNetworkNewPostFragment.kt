/*
 * Composes a text-only post from a status box, a Private checkbox and a Post button. Post sends a
 * multipart form with no files to the reseller's SocialNetworkPost.php. On a true status it sends
 * the local broadcast social_network_posts_changed so listeners can refresh, then pops this
 * screen.
 */
package com.kotlin.mNative.socialnetwork.home.fragment.newpost.view

import android.content.Intent
import android.os.Bundle
import android.view.*
import android.widget.*
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.kotlin.mNative.socialnetwork.base.SocialNetworkBaseFragment
import com.kotlin.mNative.socialnetwork.utils.column
import com.kotlin.mNative.socialnetwork.utils.send

class SocialNetworkNewPostFragment : SocialNetworkBaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val status = EditText(context)
        val isPrivate = CheckBox(context).apply { text = "Private" }
        return column(status, isPrivate, Button(context).apply {
            text = "Post"
            setOnClickListener {
                val url = baseData.appData.reseller + "/webservices/SocialNetworkPost.php"
                // The checkbox is sent as "1" when checked and "0" otherwise.
                val fields = mapOf("status" to status.text.toString(), "isPrivate" to if (isPrivate.isChecked) "1" else "0")
                send({ post(url, fields, listOf()) }) {
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("social_network_posts_changed"))
                    parentFragmentManager.popBackStack()
                }
            }
        })
    }
}
