/*
 * Gives fragments access to one CoreComponent kept in a file-level variable. The first call builds
 * it from the application context and later calls reuse it, so the settings asset is parsed once
 * per process.
 */
package com.snappy.core.ui.extensions

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.snappy.core.database.entitiy.core.CoreUserInfo
import com.snappy.core.di.CoreComponent

private var component: CoreComponent? = null

fun coreComponent(context: Context): CoreComponent =
    component ?: CoreComponent(context.applicationContext).also { component = it }

fun coreComponent(fragment: Fragment) = coreComponent(fragment.requireContext())

fun coreUserData(fragment: Fragment): CoreUserInfo? = coreComponent(fragment).userInfo()

/**
 * Each call returns a new holder of the current user.
 */
fun coreUserLiveData(fragment: Fragment): LiveData<CoreUserInfo> = MutableLiveData(coreComponent(fragment).userInfo())

fun showToastL(fragment: Fragment, message: String?) {
    fragment.context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
}
