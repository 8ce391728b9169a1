/*
 * Parses the bundled app_data.json once, when CoreComponent is built, and serves both the app
 * settings and the user from that single parse. A missing or malformed asset throws from the
 * constructor.
 */
package com.snappy.core.di

import android.content.Context
import com.google.gson.Gson
import com.snappy.core.database.entitiy.core.CoreUserInfo

class AppData(val appName: String?, val reseller: String, val layoutType: String?)

/** The settings asset; its user stands in for the sign-in service. */
class BaseData(val appData: AppData, val user: CoreUserInfo)

class CoreComponent(context: Context) {
    private val baseData = context.assets.open("app_data.json").reader().use { Gson().fromJson(it, BaseData::class.java) }

    fun baseData(): BaseData = baseData

    fun userInfo(): CoreUserInfo = baseData.user
}
