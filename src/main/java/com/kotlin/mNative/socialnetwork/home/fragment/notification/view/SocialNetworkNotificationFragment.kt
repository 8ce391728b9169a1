package com.kotlin.mNative.socialnetwork.home.fragment.notification.view

// PLACEHOLDER
import com.kotlin.mNative.socialnetwork.base.SocialNetworkBaseFragment

class SocialNetworkNotificationFragment : SocialNetworkBaseFragment()
