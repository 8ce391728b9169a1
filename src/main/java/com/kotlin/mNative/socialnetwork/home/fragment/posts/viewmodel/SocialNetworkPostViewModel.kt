/*
 * Keeps the feed state in LiveData and runs service calls on the shared background pool. load
 * writes a success into its target or the error text into errorViewLiveDataObserver as (false,
 * text), and clears loadingStatus only for the post list. One-off actions each return a new
 * LiveData built by reply, which maps both server replies and exceptions to the same pair.
 */
package com.kotlin.mNative.socialnetwork.home.fragment.posts.viewmodel

import androidx.lifecycle.*
import com.kotlin.mNative.socialnetwork.home.fragment.commentlist.model.SocialNetworkUserSuggestionItemModel
import com.kotlin.mNative.socialnetwork.home.fragment.posts.model.DataItem
import com.kotlin.mNative.socialnetwork.utils.SocialNetworkService
import com.kotlin.mNative.socialnetwork.utils.SocialNetworkService.Companion.background

/** The feed's posts and notification count, and the actions on posts, each answering (status, message). */
class SocialNetworkPostViewModel(private val service: SocialNetworkService) : ViewModel() {
    val loadingStatus = MutableLiveData<Boolean>()
    val latestPost = MutableLiveData<List<DataItem>>()
    val errorViewLiveDataObserver = MutableLiveData<Pair<Boolean, String>>()
    val notificationCountObserver = MutableLiveData<String?>()
    val userSuggestionList = MutableLiveData<List<SocialNetworkUserSuggestionItemModel>>()

    /**
     * Posts start loading as soon as the view model is created.
     */
    init {
        invalidatePageList()
    }

    /**
     * observeForever, so results land even with no UI observer attached.
     */
    private fun <T> load(target: MutableLiveData<T>, work: () -> T) = background(work).observeForever {
        // When the exception has no message, its toString is used.
        it.onSuccess(target::setValue).onFailure { e -> errorViewLiveDataObserver.value = Pair(false, e.message ?: "$e") }
        if (target === latestPost) loadingStatus.value = false
    }

    fun invalidatePageList() {
        loadingStatus.value = true
        load(latestPost) { service.list(DataItem::class.java, "getPosts") }
    }

    fun getNotificationCount() = load(notificationCountObserver) { service.call("getNotificationCount").data?.asString }

    fun getUserSuggestionList(key: String) = load(userSuggestionList) {
        service.list(SocialNetworkUserSuggestionItemModel::class.java, "getUserSuggestions", "key" to key)
    }

    /**
     * A failure becomes (false, its message), and a null msg becomes "".
     */
    private fun reply(work: () -> SocialNetworkService.Reply) = Transformations.map(background(work)) { r ->
        r.fold({ Pair(it.status, it.msg ?: "") }, { Pair(false, it.message ?: "$it") })
    }

    private fun action(method: String, vararg fields: Pair<String, String?>) = reply { service.call(method, *fields) }

    fun deletePost(postId: String) = action("deletePost", "postId" to postId)

    /** [type] "post" reports the post [id]; "user" blocks the user [id]. */
    fun reportOrBlockUser(id: String, type: String) = action("reportOrBlock", "id" to id, "type" to type)

    fun likeUnLikePost(postId: String) = action("likeUnlike", "postId" to postId)

    fun viewVideo(postId: String) = action("viewVideo", "postId" to postId)

    fun readNotification() = action("readNotifications")

    /**
     * The caller supplies the upload URL; a null taggedUserId is sent as an empty part.
     */
    fun postSocialNetworkPost(media: List<Pair<String, String>>, status: String, isPrivate: String, url: String, taggedUserId: String?) =
        reply { service.post(url, mapOf("status" to status, "isPrivate" to isPrivate, "taggedUserId" to taggedUserId), media) }
}
