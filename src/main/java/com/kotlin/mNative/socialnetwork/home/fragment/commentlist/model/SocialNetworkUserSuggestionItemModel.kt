package com.kotlin.mNative.socialnetwork.home.fragment.commentlist.model

/** A user who may be tagged in a post. */
data class SocialNetworkUserSuggestionItemModel(val userId: String? = null, val name: String? = null)
