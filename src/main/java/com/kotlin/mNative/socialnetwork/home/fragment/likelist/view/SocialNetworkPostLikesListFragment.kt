package com.kotlin.mNative.socialnetwork.home.fragment.likelist.view

// PLACEHOLDER
import com.kotlin.mNative.socialnetwork.base.SocialNetworkBaseFragment

class SocialNetworkPostLikesListFragment : SocialNetworkBaseFragment()
