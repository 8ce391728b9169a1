package com.kotlin.mNative.socialnetwork.home.model

import android.graphics.Color
import com.google.gson.annotations.SerializedName

class SocialNetworkPageResponse(
    @SerializedName("pageTitle") private val title: String? = null,
    private val backgroundColor: String? = null,
    private val menuBgColor: String? = null,
    val iconColor: String? = null,
    private val menuTextColor: String? = null,
    private val menuFont: String? = null,
    val setting: Setting? = null,
    val language: Map<String, String>? = null
) {
    class Setting(val homeButtonStatus: String? = null)

    private fun color(value: String?, default: Int) = try {
        Color.parseColor(value)
    } catch (e: RuntimeException) {
        default
    }

    fun getPageTitle() = title

    fun getMainScreenPageTitle() = title ?: "Social Network"

    fun provideBackgroundColor() = color(backgroundColor, Color.WHITE)

    fun provideMenuBgColor() = color(menuBgColor, Color.DKGRAY)

    fun provideMenuTextColor() = color(menuTextColor, Color.WHITE)

    fun provideMenuFont() = menuFont
}

object SocialNetworkConstants {
    var filterKey = ""
    var postId = ""
}
