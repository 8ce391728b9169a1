package com.kotlin.mNative.socialnetwork.home.fragment.searchpost.view

// PLACEHOLDER
import com.kotlin.mNative.socialnetwork.base.SocialNetworkBaseFragment

class SocialNetworkSearchPostFragment : SocialNetworkBaseFragment()
