/*
 * Hosts the social network screens: on first creation it adds the post list, and on every creation
 * it fetches page settings in the background. A true-status reply is parsed into pageResponse,
 * each attached SocialNetworkBaseFragment gets onPageResponseUpdated, and the toolbar is redrawn;
 * a failure or false status leaves the defaults.
 */
package com.kotlin.mNative.socialnetwork.home.view

import android.os.Bundle
import com.kotlin.mNative.socialnetwork.base.SocialNetworkBaseFragment
import com.kotlin.mNative.socialnetwork.home.fragment.posts.view.SocialNetworkPostListFragment
import com.kotlin.mNative.socialnetwork.home.model.SocialNetworkPageResponse
import com.kotlin.mNative.socialnetwork.utils.SocialNetworkService
import com.snappy.core.activity.CoreBaseActivity

/**
 * Falls back to default when the language map or the key is absent.
 */
fun SocialNetworkPageResponse.getLanguageSetting(key: String, default: String) = language?.get(key) ?: default

class SocialNetworkHomeActivity : CoreBaseActivity() {
    var pageResponse: SocialNetworkPageResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start, since restored fragments are already re-added.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, SocialNetworkPostListFragment()).commit()
        }
        SocialNetworkService.background { SocialNetworkService.of(this).call("getPageSettings") }.observe(this) { result ->
            val reply = result.getOrNull()?.takeIf { it.status } ?: return@observe
            pageResponse = SocialNetworkService.gson.fromJson(reply.data, SocialNetworkPageResponse::class.java)
            supportFragmentManager.fragments.filterIsInstance<SocialNetworkBaseFragment>().forEach { it.onPageResponseUpdated() }
            updateToolbar()
        }
    }
}
