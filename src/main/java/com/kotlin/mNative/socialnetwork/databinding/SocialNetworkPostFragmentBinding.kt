/*
 * Looks up the post screen's views by ID into typed fields; inflate inflates the layout and wraps
 * its root. requireViewById throws when the binding is built if an ID is missing, so a layout
 * change fails at once.
 */
package com.kotlin.mNative.socialnetwork.databinding

import android.view.*
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.kotlin.mNative.socialnetwork.R

class SocialNetworkLoadingLayoutBinding(val root: View) {
    val loadingProgressBar: ProgressBar = root.requireViewById(R.id.loadingProgressBar)
}

/** Written by hand: no binding compiler here. */
class SocialNetworkPostFragmentBinding(val root: View) {
    val swipeRefreshLayout: SwipeRefreshLayout = root.requireViewById(R.id.swipeRefreshLayout)
    val recyclerView: RecyclerView = root.requireViewById(R.id.recyclerView)
    /**
     * The container is found in root and then bound on its own, so loadingProgressBar must sit
     * inside progressBarContainer.
     */
    val progressBarContainer = SocialNetworkLoadingLayoutBinding(root.requireViewById(R.id.progressBarContainer))

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            SocialNetworkPostFragmentBinding(inflater.inflate(R.layout.social_network_post_fragment, parent, attach))
    }
}
