/*
 * Lists the user's notifications, one message per row.
 */
package com.kotlin.mNative.socialnetwork.home.fragment.notification.view

import com.kotlin.mNative.socialnetwork.utils.SNListFragment

class SocialNetworkNotificationFragment : SNListFragment("getNotifications", "message")
