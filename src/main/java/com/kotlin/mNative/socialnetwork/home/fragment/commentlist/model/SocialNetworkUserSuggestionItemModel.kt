/*
 * One user suggested for tagging: an optional id and display name.
 */
package com.kotlin.mNative.socialnetwork.home.fragment.commentlist.model

data class SocialNetworkUserSuggestionItemModel(val userId: String? = null, val name: String? = null)
