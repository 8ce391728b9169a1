/*
 * Shows the feed as a RecyclerView whose first row is a composer (search, status with hashtag
 * tagging, a media strip and post actions) and whose other rows are posts built in code. Posts
 * come from the ListAdapter's list, shifted by one for the composer. The composer's state (user,
 * picked media, tagged user id) lives in the adapter and is redrawn by bind. Clicks go to
 * ViewClickInterface, and user suggestions and like results arrive as LiveData from
 * SNLikeObserverInterface, observed on the lifecycle owner.
 */
package com.kotlin.mNative.socialnetwork.home.fragment.posts.view

import android.content.Context
import android.graphics.BitmapFactory
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import android.widget.*
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.mNative.socialnetwork.home.fragment.posts.model.DataItem
import com.kotlin.mNative.socialnetwork.home.model.SocialNetworkPageResponse
import com.kotlin.mNative.socialnetwork.utils.SNLikeObserverInterface
import com.snappy.core.database.entitiy.core.CoreUserInfo
import com.snappy.core.ui.extensions.coreUserData
import java.net.URL

class SocialNetworkPostAdapter(
    val viewClickInterface: ViewClickInterface,
    private val likeObserver: SNLikeObserverInterface,
    private val lifecycleOwner: LifecycleOwner
) : ListAdapter<DataItem, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<DataItem>() {
    /**
     * Rows match by id, so two posts with a null id count as the same item.
     */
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

    // The cast throws unless lifecycleOwner is a Fragment; updateUserDetails replaces this
    // starting user.
    private var user = coreUserData(lifecycleOwner as Fragment)
    // Each pair is (kind, local path): kind "gallery" means image and any other kind means video,
    // and an empty path marks the "+" add tile.
    private var media = listOf<Pair<String, String>>()
    // Set when a suggestion is tapped, sent with Post, and cleared by removeViews.
    private var taggedUserId: String? = null
    // The view held by the position-0 holder; it is null until RecyclerView creates it, so earlier
    // updates only store state and the later bind draws it.
    private var composer: Composer? = null

    fun updatePageResponse(pageResponse: SocialNetworkPageResponse) {}

    fun updateUserDetails(user: CoreUserInfo?) {
        this.user = user
        composer?.bind()
    }

    fun updateImageList(list: List<Pair<String, String>>) {
        // toList copies the list, so later changes by the caller don't reach the strip.
        media = list.toList()
        composer?.bind()
    }

    // Resets the composer: tag, status text, private box and media.
    fun removeViews() {
        taggedUserId = null
        composer?.run { status.text = null; privateBox.isChecked = false }
        updateImageList(listOf())
    }

    // DiffUtil's updates use list indices, which are one less than adapter positions here, so the
    // whole set is redrawn instead.
    override fun onCurrentListChanged(previousList: List<DataItem>, currentList: List<DataItem>) = notifyDataSetChanged()

    // One extra row for the composer: three posts give four rows.
    override fun getItemCount() = super.getItemCount() + 1

    override fun getItemViewType(position: Int) = if (position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        if (viewType == 0) Composer(parent.context).also { composer = it } else Column(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Position 1 shows getItem(0), because of the composer offset.
        if (position == 0) composer?.bind() else (holder.itemView as LinearLayout).bindPost(getItem(position - 1))
    }

    private open class Column(context: Context) : LinearLayout(context) {
        init { orientation = VERTICAL }
    }

    // Returns the added view so it can be configured in the same expression.
    private fun <T : View> ViewGroup.add(view: T) = view.also(::addView)

    // Defaults to a Button, but any TextView can be passed in, as with the clickable username.
    private fun ViewGroup.button(text: String?, view: TextView = Button(context), action: (View) -> Unit) =
        add(view).apply { this.text = text; setOnClickListener(action) }

    private inner class Composer(context: Context) : Column(context) {
        val name = add(TextView(context))
        val search = add(EditText(context)).apply { hint = "Search" }
        val status = EditText(context)
        val privateBox = CheckBox(context)
        val suggestions = LinearLayout(context)
        val strip = LinearLayout(context)
        /**
         * Matches a #word that ends exactly at the cursor, in the text before it; for "hi #an"
         * with the cursor at the end, group 1 is "an" and the range is 3..5.
         */
        val hashTag get() = Regex("#(\\w+)$").find(status.text.take(status.selectionStart))

        init {
            with(viewClickInterface) {
                button("Search") { onSearchPost(search.text.toString()) }
                add(status).hint = "Status"
                add(suggestions)
                add(HorizontalScrollView(context)).addView(strip)
                val actions = add(LinearLayout(context))
                actions.button("Photo") { getMediaList(0) }
                actions.button("Video") { getMediaList(1) }
                actions.add(privateBox).text = "Private"
                actions.button("Post") {
                    onCreatePost(status.text.toString(), if (privateBox.isChecked) "1" else "0", taggedUserId)
                }
                actions.button("Write post") { onWriteNewPost() }
            }
            // Each edit drops the old suggestions and asks for new ones only while a hashtag ends
            // at the cursor.
            status.doAfterTextChanged {
                suggestions.removeAllViews()
                hashTag?.let { viewClickInterface.writingPostWithHashTag(it.groupValues[1]) }
            }
            // Suggestions are shown only if a hashtag still ends at the cursor when they arrive;
            // tapping one stores its id and replaces the whole hashtag, # included, with the name
            // (empty when the name is null).
            likeObserver.getUserSuggestionObservable().observe(lifecycleOwner) { list ->
                suggestions.removeAllViews()
                if (hashTag != null) list.forEach { suggestion ->
                    suggestions.button(suggestion.name) {
                        taggedUserId = suggestion.userId
                        hashTag?.range?.let { status.text.replace(it.first, it.last + 1, suggestion.name.orEmpty()) }
                    }
                }
            }
        }

        /**
         * Rebuilds the strip from media: each pair adds a thumbnail and an "x" remove button, or
         * just a "+" button that asks to pick that kind.
         */
        fun bind() = with(viewClickInterface) {
            name.text = user?.name
            strip.removeAllViews()
            media.forEach { pair ->
                val type = if (pair.first == "gallery") 0 else 1
                val addTile = pair.second == ""
                if (!addTile) strip.addView(if (type == 0) ImageView(context).apply {
                    // inSampleSize 4 decodes a quarter of the width and height to save memory; the
                    // tile is 160 by 160 pixels.
                    setImageBitmap(BitmapFactory.decodeFile(pair.second, BitmapFactory.Options().apply { inSampleSize = 4 }))
                } else TextView(context).apply { text = "Video" }, 160, 160)
                strip.button(if (addTile) "+" else "x") { if (addTile) onMediaSelection(type) else onMediaRemove(type, pair) }
            }
        }
    }

    // Row views are reused, so the row is cleared and rebuilt from the item on every bind.
    private fun LinearLayout.bindPost(item: DataItem) = with(viewClickInterface) {
        removeAllViews()
        button(item.username, TextView(context)) { openUserProfile(item) }
        add(TextView(context)).apply {
            text = SpannableString(item.message.orEmpty()).apply {
                // Each web URL gets a span whose click goes to onOverrideUrl with this post rather
                // than the default link handling.
                Linkify.addLinks(this, Linkify.WEB_URLS) {
                    object : URLSpan(it) { override fun onClick(widget: View) = onOverrideUrl(url, item) }
                }
            }
            // Without LinkMovementMethod the spans get no clicks.
            movementMethod = LinkMovementMethod.getInstance()
        }
        // Only the first image is shown; tapping it opens the full list at index 0.
        item.images?.firstOrNull()?.let { url ->
            val image = add(ImageView(context)).apply { adjustViewBounds = true; maxHeight = 600 }
            image.setOnClickListener { openImageArray(item.images, 0) }
            // Downloads on a new thread per bind and sets the bitmap on the UI thread via post; a
            // failed download leaves the image empty.
            Thread {
                runCatching { URL(url).openStream().use(BitmapFactory::decodeStream) }
                    .onSuccess { image.post { image.setImageBitmap(it) } }
            }.start()
        }
        // A non-empty tag is treated as YouTube and passed to playVideo.
        val youtube = !item.tag.isNullOrEmpty()
        if (youtube || !item.videoUrl.isNullOrEmpty()) button("Play video") { playVideo(item, youtube) }
        val actions = add(LinearLayout(context))
        val like = actions.add(Button(context))
        val likes = actions.button("", TextView(context)) { onLikesCountClicked(item) }
        // A null isLiked reads as not liked, and a null count as 0.
        val showLike = {
            like.text = if (item.isLiked == true) "Unlike" else "Like"
            likes.text = "${item.likeCount ?: 0} likes"
        }
        showLike()
        // Each tap observes a fresh LiveData; on a true status, a post with 5 likes that was not
        // liked becomes liked with 6.
        like.setOnClickListener {
            likeObserver.getLikeLiveDataObserver(item).observe(lifecycleOwner) {
                if (it.first) item.run {
                    isLiked = isLiked != true
                    likeCount = (likeCount ?: 0) + if (isLiked == true) 1 else -1
                    showLike()
                }
            }
        }
        actions.button("Comment (${item.commentCount ?: 0})") { onCommentButtonClicked(item) }
        actions.button("Share") { onShareButtonClicked(item) }
        actions.button("⋮") { onThreeDotIconClicked(it, item) }
    }
}
