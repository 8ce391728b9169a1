package com.kotlin.mNative.oldCode.imageviewer

// PLACEHOLDER
import android.os.Bundle
import androidx.fragment.app.Fragment

class ImageGalleryNativeFragment : Fragment() {
    companion object {
        fun getImageGalleryBundle(images: ArrayList<String>, a: String?, b: String?, c: String?, title: String, position: String) = Bundle()
    }
}
