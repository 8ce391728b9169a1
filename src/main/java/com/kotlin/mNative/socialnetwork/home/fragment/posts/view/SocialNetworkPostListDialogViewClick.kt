/*
 * Handles a tap on an entry of a post's three-dot popup. It closes the fragment's popup, then uses
 * the entry's id to pick an action: 0 deletes the post, 1 reports the post and 2 reports or blocks
 * its author. Each action goes through the fragment's view model. Every branch observes the
 * returned pair and shows its message. On success it invalidates the page list, and in every case
 * it builds a fresh adapter and attaches it.
 */
package com.kotlin.mNative.socialnetwork.home.fragment.posts.view

import androidx.lifecycle.Observer
import com.kotlin.mNative.socialnetwork.home.fragment.posts.model.DataItem
import com.kotlin.mNative.socialnetwork.utils.DialogAdapter
import com.kotlin.mNative.socialnetwork.utils.DialogModel
import com.snappy.core.ui.extensions.showToastL

class SocialNetworkPostListDialogViewClick(private val fragment: SocialNetworkPostListFragment)
    : DialogAdapter.OnViewClick {

    override fun onViewClick(item: DialogModel?) {
        // extraParam holds the DataItem that onThreeDotIconClicked put into each DialogModel. A
        // missing value or a different type gives null, and the ids sent below then become "".
        val dataItem = item?.extraParam as? DataItem
        // The popup is dismissed before any request starts, so the menu closes whatever the
        // result.
        fragment.popUpWindow?.dismiss()
        when (item?.id) {
            0 -> {
                fragment.viewModel.deletePost((dataItem?.id ?: "").toString())
                        .observe(fragment.viewLifecycleOwner, Observer{
                            showToastL(fragment,it.second)
                            if(it.first){fragment.viewModel.invalidatePageList()}
                            // The adapter is rebuilt and reattached even when it.first is false,
                            // so the list is redrawn after a failure too.
                            fragment.createPostAdapter()
                            fragment.binding?.recyclerView?.adapter = fragment.adapter
                        })
            }
            1 -> {
                fragment.viewModel.reportOrBlockUser((dataItem?.id ?: "").toString(),"post")
                        .observe(fragment.viewLifecycleOwner, Observer {
                            showToastL(fragment,it.second)
                            if(it.first){fragment.viewModel.invalidatePageList()}
                            fragment.createPostAdapter()
                            fragment.binding?.recyclerView?.adapter = fragment.adapter
                        })
            }
            2 -> {
                // Unlike branch 1, this branch sends the author's userId with kind "user", not the
                // post id.
                fragment.viewModel.reportOrBlockUser((dataItem?.userId ?: "").toString(),"user")
                        .observe(fragment.viewLifecycleOwner, Observer {
                            showToastL(fragment,it.second)
                            if(it.first){fragment.viewModel.invalidatePageList()}
                            fragment.createPostAdapter()
                            fragment.binding?.recyclerView?.adapter = fragment.adapter
                        })
            }
        }
    }
}
