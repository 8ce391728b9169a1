/*
 * Dagger wiring for the post list: the component takes BaseData and CoreUserInfo from
 * CoreComponent and injects SocialNetworkPostListFragment. The module gets the view model from a
 * ViewModelProvider scoped to its fragment, so the factory runs only when that fragment has no
 * instance yet.
 */
package com.kotlin.mNative.socialnetwork.home.fragment.posts.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.kotlin.mNative.socialnetwork.home.fragment.posts.view.SocialNetworkPostListFragment
import com.kotlin.mNative.socialnetwork.home.fragment.posts.viewmodel.SocialNetworkPostViewModel
import com.kotlin.mNative.socialnetwork.utils.SocialNetworkService
import com.snappy.core.database.entitiy.core.CoreUserInfo
import com.snappy.core.di.BaseData
import com.snappy.core.di.CoreComponent
import dagger.*

@Component(dependencies = [CoreComponent::class], modules = [SocialNetworkPostModule::class])
interface SocialNetworkPostComponent {
    fun inject(fragment: SocialNetworkPostListFragment)
}

@Module
class SocialNetworkPostModule(private val fragment: Fragment) {
    @Suppress("UNCHECKED_CAST")
    @Provides
    fun provideViewModel(baseData: BaseData, user: CoreUserInfo): SocialNetworkPostViewModel = ViewModelProvider(fragment, object : ViewModelProvider.Factory {
        // The unchecked cast holds because get only ever asks for SocialNetworkPostViewModel.
        override fun <T : ViewModel> create(modelClass: Class<T>) = SocialNetworkPostViewModel(SocialNetworkService(baseData.appData.reseller, user)) as T
    }).get(SocialNetworkPostViewModel::class.java)
}
