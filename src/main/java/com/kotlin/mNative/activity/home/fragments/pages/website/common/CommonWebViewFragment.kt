/*
 * Shows one web page in a bare WebView: newInstance packs the title, URL and flag into the
 * arguments, onCreateView loads the URL, and the title becomes the screen title.
 */
package com.kotlin.mNative.activity.home.fragments.pages.website.common

import android.os.Bundle
import android.view.*
import android.webkit.WebView
import com.snappy.core.ui.fragment.CoreBaseFragment

class CommonWebViewFragment : CoreBaseFragment() {
    override fun provideScreenTitle() = arguments?.getString("title")

    /**
     * The url argument must be present, or the !! throws when the view is created.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        WebView(requireContext()).apply { loadUrl(requireArguments().getString("url")!!) }

    companion object {
        fun newInstance(title: String, url: String, flag: String) = CommonWebViewFragment().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putString("url", url)
                putString("flag", flag)
            }
        }
    }
}
