/*
 * Lists one user's posts as username and message rows, titled with user_name and queried by
 * user_id.
 */
package com.kotlin.mNative.socialnetwork.home.fragment.profile.view

import com.kotlin.mNative.socialnetwork.utils.SNListFragment

class SocialNetworkProfileFragment : SNListFragment("getUserPosts", "username", "message") {
    override fun provideScreenTitle() = arguments?.getString("user_name")

    override fun fields() = listOf("profileUserId" to arguments?.getString("user_id"))
}
