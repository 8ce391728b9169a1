package com.kotlin.mNative.activity.home.fragments.pages.website.common

// PLACEHOLDER
import androidx.fragment.app.Fragment

class CommonWebViewFragment : Fragment() {
    companion object {
        fun newInstance(title: String, url: String, flag: String) = CommonWebViewFragment()
    }
}
