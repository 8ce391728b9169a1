/*
 * Gives the post adapter LiveData to watch: the current user suggestions for tagging, and the
 * (status, message) result of liking or unliking one post.
 */
package com.kotlin.mNative.socialnetwork.utils

import androidx.lifecycle.LiveData
import com.kotlin.mNative.socialnetwork.home.fragment.commentlist.model.SocialNetworkUserSuggestionItemModel
import com.kotlin.mNative.socialnetwork.home.fragment.posts.model.DataItem

interface SNLikeObserverInterface {
    fun getUserSuggestionObservable(): LiveData<List<SocialNetworkUserSuggestionItemModel>>
    fun getLikeLiveDataObserver(item: DataItem?): LiveData<Pair<Boolean, String>>
}
