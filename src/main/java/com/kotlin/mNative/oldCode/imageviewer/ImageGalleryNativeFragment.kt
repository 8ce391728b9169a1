/*
 * Shows a vertical, scrolling column of images fetched from URLs. getImageGalleryBundle keeps the
 * images from the given position onward, and onCreateView turns each one into an ImageView whose
 * bitmap is downloaded and decoded through the shared load helper and set only on success.
 */
package com.kotlin.mNative.oldCode.imageviewer

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.*
import android.widget.*
import com.kotlin.mNative.socialnetwork.utils.column
import com.kotlin.mNative.socialnetwork.utils.load
import com.snappy.core.ui.fragment.CoreBaseFragment
import java.net.URL

class ImageGalleryNativeFragment : CoreBaseFragment() {
    override fun provideScreenTitle() = arguments?.getString("title")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = ScrollView(context).apply {
        addView(column(*requireArguments().getStringArrayList("images")!!.map { url ->
            ImageView(context).apply {
                load({ URL(url).openStream().use(BitmapFactory::decodeStream) }) { it.onSuccess(this::setImageBitmap) }
            }
        }.toTypedArray()))
    }

    companion object {
        fun getImageGalleryBundle(images: ArrayList<String>, a: String?, b: String?, c: String?, title: String, position: String) =
            Bundle().apply {
                // position must be integer text, or toInt throws; for example, position "2" over
                // five URLs keeps the last three.
                putStringArrayList("images", ArrayList(images.drop(position.toInt())))
                putString("title", title)
            }
    }
}
