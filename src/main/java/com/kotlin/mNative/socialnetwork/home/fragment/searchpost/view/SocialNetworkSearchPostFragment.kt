/*
 * Lists posts matching the shared SocialNetworkConstants.filterKey, which must be set before this
 * screen loads.
 */
package com.kotlin.mNative.socialnetwork.home.fragment.searchpost.view

import com.kotlin.mNative.socialnetwork.home.model.SocialNetworkConstants
import com.kotlin.mNative.socialnetwork.utils.SNListFragment

class SocialNetworkSearchPostFragment : SNListFragment("searchPosts", "username", "message") {
    override fun fields() = listOf("key" to SocialNetworkConstants.filterKey)
}
