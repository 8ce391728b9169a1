package com.kotlin.mNative.socialnetwork.home.fragment.newpost.view

// PLACEHOLDER
import com.kotlin.mNative.socialnetwork.base.SocialNetworkBaseFragment

class SocialNetworkNewPostFragment : SocialNetworkBaseFragment()
