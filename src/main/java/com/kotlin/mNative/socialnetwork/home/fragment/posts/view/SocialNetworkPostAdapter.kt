package com.kotlin.mNative.socialnetwork.home.fragment.posts.view

// PLACEHOLDER: replaced by the real adapter.
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.mNative.socialnetwork.home.fragment.posts.model.DataItem
import com.kotlin.mNative.socialnetwork.home.model.SocialNetworkPageResponse
import com.kotlin.mNative.socialnetwork.utils.SNLikeObserverInterface
import com.snappy.core.database.entitiy.core.CoreUserInfo

class SocialNetworkPostAdapter(
    val viewClickInterface: ViewClickInterface,
    private val likeObserver: SNLikeObserverInterface,
    private val lifecycleOwner: LifecycleOwner
) : ListAdapter<DataItem, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<DataItem>() {
    override fun areItemsTheSame(oldItem: DataItem, newItem: DataItem) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: DataItem, newItem: DataItem) = oldItem == newItem
}) {
    interface ViewClickInterface {
        fun writingPostWithHashTag(tagText: String)
        fun onOverrideUrl(url: String, dataItem: DataItem?)
        fun onCreatePost(postStatus: String, isPrivatePost: String, taggedUserId: String?)
        fun onMediaRemove(type: Int, value: Pair<String, String>)
        fun getMediaList(type: Int)
        fun openUserProfile(dataItem: DataItem?)
        fun onMediaSelection(type: Int)
        fun onSearchPost(key: String)
        fun openImageArray(imageUrl: List<String>, pos: Int)
        fun playVideo(item: DataItem?, isYoutubeThumbnailView: Boolean)
        fun onWriteNewPost()
        fun onLikesCountClicked(item: DataItem?)
        fun onThreeDotIconClicked(view: View, item: DataItem?)
        fun onLikeButtonClicked(item: DataItem?)
        fun onCommentButtonClicked(item: DataItem?)
        fun onShareButtonClicked(item: DataItem?)
    }

    fun updatePageResponse(pageResponse: SocialNetworkPageResponse) {}
    fun updateUserDetails(user: CoreUserInfo?) {}
    fun updateImageList(list: List<Pair<String, String>>) {}
    fun removeViews() {}

    override fun getItemCount() = super.getItemCount() + 1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(android.widget.TextView(parent.context)) {}
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}
