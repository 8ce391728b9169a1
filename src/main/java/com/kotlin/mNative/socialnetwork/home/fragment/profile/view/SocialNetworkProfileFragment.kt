package com.kotlin.mNative.socialnetwork.home.fragment.profile.view

// PLACEHOLDER
import com.kotlin.mNative.socialnetwork.base.SocialNetworkBaseFragment

class SocialNetworkProfileFragment : SocialNetworkBaseFragment()
