/*
 * Lists the names of users who liked the post whose id is in the shared
 * SocialNetworkConstants.postId, which must be set first.
 */
package com.kotlin.mNative.socialnetwork.home.fragment.likelist.view

import com.kotlin.mNative.socialnetwork.home.model.SocialNetworkConstants
import com.kotlin.mNative.socialnetwork.utils.SNListFragment

class SocialNetworkPostLikesListFragment : SNListFragment("getLikes", "name") {
    override fun fields() = listOf("postId" to SocialNetworkConstants.postId)
}
