package com.kotlin.mNative.socialnetwork.home.fragment.commentlist.view

// PLACEHOLDER
import com.kotlin.mNative.socialnetwork.base.SocialNetworkBaseFragment

class SocialNetworkPostCommentListFragment : SocialNetworkBaseFragment()
