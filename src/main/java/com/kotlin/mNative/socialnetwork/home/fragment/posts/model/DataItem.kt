/*
 * One feed post as parsed from the service; likeCount and isLiked are var so the adapter can flip
 * them in place after a like succeeds.
 */
package com.kotlin.mNative.socialnetwork.home.fragment.posts.model

data class DataItem(
    val id: Int? = null,
    val userId: String? = null,
    val username: String? = null,
    val message: String? = null,
    val images: List<String>? = null,
    val videoUrl: String? = null,
    val tag: String? = null,
    val sharebleList: List<String>? = null,
    var likeCount: Int? = null,
    var isLiked: Boolean? = null,
    val commentCount: Int? = null
)
