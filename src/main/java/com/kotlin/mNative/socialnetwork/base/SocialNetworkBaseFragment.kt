package com.kotlin.mNative.socialnetwork.base

import com.kotlin.mNative.socialnetwork.home.model.SocialNetworkPageResponse
import com.kotlin.mNative.socialnetwork.home.view.SocialNetworkHomeActivity
import com.snappy.core.ui.fragment.CoreBaseFragment

/** A social network page, on the page settings of the activity. */
abstract class SocialNetworkBaseFragment : CoreBaseFragment() {
    /** Defaults until the service's arrive. */
    fun providePageResponse() = (activity as? SocialNetworkHomeActivity)?.pageResponse ?: SocialNetworkPageResponse()

    open fun onPageResponseUpdated() {}

    override fun providePageBackground() = providePageResponse().provideBackgroundColor()

    override fun provideScreenTitle(): String? = providePageResponse().getPageTitle()
}
