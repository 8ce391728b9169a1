/*
 * Page settings parsed from the service, plus shared values that screens pass to one another. Each
 * color getter falls back when its field is absent (no background gives white, for example), and
 * Color.parseColor throws on text it can't read.
 */
package com.kotlin.mNative.socialnetwork.home.model

import android.graphics.Color

class SocialNetworkPageResponse(
    private val title: String? = null,
    private val backgroundColor: String? = null,
    private val menuBgColor: String? = null,
    val iconColor: String? = null,
    private val menuTextColor: String? = null,
    private val menuFont: String? = null,
    val setting: Setting? = null,
    val language: Map<String, String>? = null
) {
    class Setting(val homeButtonStatus: String? = null)

    fun getPageTitle() = title

    fun getMainScreenPageTitle() = title ?: "Social Network"

    fun provideBackgroundColor() = Color.parseColor(backgroundColor ?: "#FFFFFF")

    fun provideMenuBgColor() = Color.parseColor(menuBgColor ?: "#444444")

    fun provideMenuTextColor() = Color.parseColor(menuTextColor ?: "#FFFFFF")

    fun provideMenuFont() = menuFont
}

/**
 * Global mutable values; set filterKey before opening search and postId before opening likes.
 */
object SocialNetworkConstants {
    var filterKey = ""
    var postId = ""
}
