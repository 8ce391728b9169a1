/*
 * Base for simple list screens, plus small helpers. SNListFragment reloads when its view is
 * created, calling method with fields() and showing one text row per JSON object; content lets a
 * subclass wrap the list. load runs a service call on the background pool and delivers its Result
 * on the fragment's view lifecycle; send adds a toast of the message and runs done only on a true
 * status.
 */
package com.kotlin.mNative.socialnetwork.utils

import android.os.Bundle
import android.view.*
import android.widget.*
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.kotlin.mNative.socialnetwork.base.SocialNetworkBaseFragment
import com.snappy.core.ui.extensions.showToastL

/** A row per item that [method] answers: its [keys]' values. */
abstract class SNListFragment(private val method: String, private vararg val keys: String) : SocialNetworkBaseFragment() {
    private lateinit var listView: ListView

    open fun fields() = listOf<Pair<String, String?>>()

    open fun content(list: View) = list

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        listView = ListView(context)
        reload()
        return content(listView)
    }

    fun reload() = load({ list(JsonObject::class.java, method, *fields().toTypedArray()) }) { result ->
        val rows = result.onFailure { showToastL(this, it.message) }.getOrDefault(listOf())
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1,
            rows.map { row -> keys.joinToString(": ") { row[it].asString } })
    }
}

fun Fragment.column(vararg views: View) = LinearLayout(context).apply {
    orientation = LinearLayout.VERTICAL
    views.forEach { addView(it) }
}

fun <T> Fragment.load(work: SocialNetworkService.() -> T, done: (Result<T>) -> Unit) {
    val service = SocialNetworkService.of(requireContext())
    SocialNetworkService.background { service.work() }.observe(viewLifecycleOwner, done)
}

fun Fragment.send(work: SocialNetworkService.() -> SocialNetworkService.Reply, done: () -> Unit) = load(work) { result ->
    showToastL(this, result.fold({ it.msg }, { it.message }))
    if (result.getOrNull()?.status == true) done()
}
