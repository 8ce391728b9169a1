package com.kotlin.mNative.socialnetwork.home.fragment.posts.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.kotlin.mNative.socialnetwork.home.fragment.commentlist.model.SocialNetworkUserSuggestionItemModel
import com.kotlin.mNative.socialnetwork.home.fragment.posts.model.DataItem
import com.kotlin.mNative.socialnetwork.utils.SocialNetworkService
import com.kotlin.mNative.socialnetwork.utils.SocialNetworkService.Companion.background

/** The feed's data: the posts and the notification count, and the actions on posts. */
class SocialNetworkPostViewModel(private val service: SocialNetworkService) : ViewModel() {
    val loadingStatus = MutableLiveData<Boolean>()
    val latestPost = MediatorLiveData<List<DataItem>>()
    /** A failed load: (false, message). */
    val errorViewLiveDataObserver = MutableLiveData<Pair<Boolean, String>>()
    val notificationCountObserver = MediatorLiveData<String?>()
    val userSuggestionList = MediatorLiveData<List<SocialNetworkUserSuggestionItemModel>>()

    init {
        invalidatePageList()
    }

    /** Runs [work] off the main thread and gives its result to [target]; a failure goes to errorViewLiveDataObserver. */
    private fun <T> load(target: MediatorLiveData<T>, work: () -> T) {
        val result = background(work)
        target.addSource(result) {
            target.removeSource(result)
            it.onSuccess(target::setValue).onFailure { e ->
                errorViewLiveDataObserver.value = Pair(false, e.message ?: e.toString())
            }
            if (target === latestPost) loadingStatus.value = false
        }
    }

    /** Reloads the feed. */
    fun invalidatePageList() {
        loadingStatus.value = true
        load(latestPost) { service.list(DataItem::class.java, "getPosts") }
    }

    fun getNotificationCount() = load(notificationCountObserver) { service.call("getNotificationCount").data?.asString }

    fun getUserSuggestionList(key: String) = load(userSuggestionList) {
        service.list(SocialNetworkUserSuggestionItemModel::class.java, "getUserSuggestions", "key" to key)
    }

    /** Calls [method]; the LiveData gets the service's (status, message), or (false, the failure). */
    private fun action(method: String, vararg fields: Pair<String, String?>) = reply { service.call(method, *fields) }

    private fun reply(work: () -> SocialNetworkService.Reply): LiveData<Pair<Boolean, String>> {
        val result = MediatorLiveData<Pair<Boolean, String>>()
        result.addSource(background(work)) { r ->
            result.value = r.fold({ Pair(it.status, it.msg ?: "") }, { Pair(false, it.message ?: it.toString()) })
        }
        return result
    }

    fun deletePost(postId: String) = action("deletePost", "postId" to postId)

    /** [type] "post" reports the post [id]; "user" blocks the user [id]. */
    fun reportOrBlockUser(id: String, type: String) = action("reportOrBlock", "id" to id, "type" to type)

    fun likeUnLikePost(postId: String) = action("likeUnlike", "postId" to postId)

    fun viewVideo(postId: String) = action("viewVideo", "postId" to postId)

    fun readNotification() = action("readNotifications")

    /** Posts [status] with the (tag, path) files of [media] as a multipart request to [url]. */
    fun postSocialNetworkPost(media: List<Pair<String, String>>, status: String, isPrivate: String, url: String,
                              taggedUserId: String?) = reply {
        service.post(url, mapOf("status" to status, "isPrivate" to isPrivate, "taggedUserId" to taggedUserId), media)
    }
}
