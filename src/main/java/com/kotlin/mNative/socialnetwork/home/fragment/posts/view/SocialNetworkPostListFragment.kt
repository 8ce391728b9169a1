/*
 * Shows the social network post feed with a post composer, per-post menus, media picking and
 * navigation to related screens. Dagger injects the view model in onAttach. onViewCreated then
 * builds the adapter, attaches it and observes loading, notification, feed, user and error data.
 * The composer's media lives in two lists of (kind, path) pairs. Results from the camera and
 * picker launchers fill these lists, which are pushed to the adapter through updateImageList and
 * flushed by onCreatePost. Every refresh path (swipe, broadcast, post or menu result) invalidates
 * the view model's page list, then creates a new adapter and sets it on the RecyclerView, in that
 * order.
 */
package com.kotlin.mNative.socialnetwork.home.fragment.posts.view

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.mNative.socialnetwork.R
import com.kotlin.mNative.socialnetwork.base.SocialNetworkBaseFragment
import com.kotlin.mNative.socialnetwork.databinding.SocialNetworkPostFragmentBinding
import com.kotlin.mNative.socialnetwork.home.fragment.commentlist.model.SocialNetworkUserSuggestionItemModel
import com.kotlin.mNative.socialnetwork.home.fragment.commentlist.view.SocialNetworkPostCommentListFragment
import com.kotlin.mNative.socialnetwork.home.fragment.likelist.view.SocialNetworkPostLikesListFragment
import com.kotlin.mNative.socialnetwork.home.fragment.newpost.view.SocialNetworkNewPostFragment
import com.kotlin.mNative.socialnetwork.home.fragment.notification.view.SocialNetworkNotificationFragment
import com.kotlin.mNative.socialnetwork.home.fragment.posts.di.DaggerSocialNetworkPostComponent
import com.kotlin.mNative.socialnetwork.home.fragment.posts.di.SocialNetworkPostModule
import com.kotlin.mNative.socialnetwork.home.fragment.posts.model.DataItem
import com.kotlin.mNative.socialnetwork.home.fragment.posts.viewmodel.SocialNetworkPostViewModel
import com.kotlin.mNative.socialnetwork.home.fragment.profile.view.SocialNetworkProfileFragment
import com.kotlin.mNative.socialnetwork.home.fragment.searchpost.view.SocialNetworkSearchPostFragment
import com.kotlin.mNative.socialnetwork.home.model.SocialNetworkConstants
import com.kotlin.mNative.socialnetwork.home.view.SocialNetworkHomeActivity
import com.kotlin.mNative.socialnetwork.home.view.getLanguageSetting
import com.kotlin.mNative.socialnetwork.utils.ArrowDirection
import com.kotlin.mNative.socialnetwork.utils.BubbleLayout
import com.kotlin.mNative.socialnetwork.utils.BubblePopupHelper
import com.kotlin.mNative.socialnetwork.utils.DialogAdapter
import com.kotlin.mNative.socialnetwork.utils.DialogModel
import com.kotlin.mNative.socialnetwork.utils.SNLikeObserverInterface
import com.kotlin.mNative.activity.home.fragments.pages.website.common.CommonWebViewFragment
import com.kotlin.mNative.activity.videoplay.activity.VideoPlayActivity
import com.kotlin.mNative.oldCode.imageviewer.ImageGalleryNativeFragment
import com.kotlin.mNative.util.dialogUtils.ActionDialogWithExtraParam
import com.kotlin.mNative.util.dialogUtils.DialogItemClickListenerWithExtraParam
import com.snappy.core.activity.CoreAppyLayoutType
import com.snappy.core.activity.addFragment
import com.snappy.core.database.entitiy.core.CoreUserInfo
import com.snappy.core.extensions.createImageMediaFile
import com.snappy.core.extensions.createVideoMediaFile
import com.snappy.core.extensions.getFileProviderUri
import com.snappy.core.extensions.getSharableIntent
import com.snappy.core.extensions.hideSoftKeyboard
import com.snappy.core.extensions.isNotNullOrEmpty
import com.snappy.core.extensions.isRTLLocale
import com.snappy.core.extensions.provideFileFromUri
import com.snappy.core.extensions.showInfoDialog
import com.snappy.core.permissionhelper.PermissionResult
import com.snappy.core.ui.extensions.coreComponent
import com.snappy.core.ui.extensions.coreUserData
import com.snappy.core.ui.extensions.coreUserLiveData
import com.snappy.core.ui.extensions.showToastL
import com.snappy.core.utils.CameraVideoContract
import com.snappy.core.utils.CoreLinearLayoutManagerWrapper
import java.io.File
import javax.inject.Inject

class SocialNetworkPostListFragment : SocialNetworkBaseFragment(), DialogItemClickListenerWithExtraParam {
    override fun isInterstitialEnabled(): Boolean = true

    @Inject
    lateinit var viewModel: SocialNetworkPostViewModel

    /**
     * createPostAdapter replaces this object, so the RecyclerView must be given the new instance
     * after each call.
     */
    var adapter: SocialNetworkPostAdapter? = null

    var binding: SocialNetworkPostFragmentBinding? = null
    /**
     * Set each time a three-dot popup is shown. SocialNetworkPostListDialogViewClick dismisses it
     * when an entry is tapped.
     */
    var popUpWindow: PopupWindow? = null
    /**
     * Inflated once in onCreateView and reused as the content of every popup, so its list and
     * colors carry over between popups.
     */
    var bubbleLayout: BubbleLayout? = null
    /**
     * A single dialog instance is reused for every media choice. onMediaSelection checks isResumed
     * and isAdded before showing it again.
     */
    var actionDialog: ActionDialogWithExtraParam<Any> = ActionDialogWithExtraParam()

    /**
     * Target file for a camera capture. It is set just before the launcher starts and read back in
     * the result callback.
     */
    private var file: File? = null
    /**
     * Defaults to this fragment, so choices made in the action dialog arrive at onItemClick.
     */
    var dialogClickListener: DialogItemClickListenerWithExtraParam? = this
    /**
     * Entries are ("gallery", path). An entry with an empty path is the add slot that the adapter
     * receives along with the real images.
     */
    var imagesMutableList : MutableList<Pair<String, String>> = mutableListOf()
    /**
     * Entries are ("video", path). ("video", "") is added only while the list is empty.
     */
    var videoMutableList : MutableList<Pair<String, String>> = mutableListOf()
    /**
     * The order matters: onItemClick reads position 0 as camera, 1 as gallery and 2 as cancel.
     * Being lazy, the page response is read only when the list is first used.
     */
    private val mediaSelectionList: ArrayList<String> by lazy {
        arrayListOf(
                providePageResponse().getLanguageSetting("Camera_social_network", "Camera"),
                providePageResponse().getLanguageSetting("Gallery_social_network", "Gallery"),
                providePageResponse().getLanguageSetting("cancel_social_network", "Cancel"))
    }
    /**
     * The same dialog adapter stays inside bubbleLayout's RecyclerView; onThreeDotIconClicked
     * swaps its items per post.
     */
    val dialogAdapter: DialogAdapter by lazy {
        DialogAdapter(SocialNetworkPostListDialogViewClick(this))
    }

    override fun showNotificationIcon(): Boolean {
        return true
    }

    /**
     * Injection runs here so viewModel is set before onViewCreated uses it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        DaggerSocialNetworkPostComponent
                .builder()
                .coreComponent(coreComponent(this))
                .socialNetworkPostModule(SocialNetworkPostModule(this))
                .build()
                .inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The bubble view is inflated without being attached to the container. If the cast fails
        // it stays null, and no three-dot popup is shown.
        bubbleLayout = LayoutInflater.from(context).inflate(R.layout.social_network_dialog_recyclerview_layout,
                container,
                false) as? BubbleLayout
        binding = SocialNetworkPostFragmentBinding.inflate(inflater, container, false)
        return binding?.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before it is attached further below and before page settings are
        // passed to it.
        createPostAdapter()
        adapter?.updatePageResponse(providePageResponse())
        bubbleLayout?.apply {
            cornersRadius = 32f
            bubbleColor = providePageResponse().provideMenuBgColor()
            elevation = 32f
            // The !! throws if the popup layout has no view with this id.
            val dialogRecyclerView = rootView.findViewById<RecyclerView>(R.id.dialog_list_recycler_view)!!
            dialogRecyclerView.layoutManager = LinearLayoutManager(this@SocialNetworkPostListFragment.context)
            dialogRecyclerView.adapter = dialogAdapter
            // The arrow side follows the layout direction, matching the x offset chosen in
            // onThreeDotIconClicked.
            arrowDirection = if (isRTLLocale()) ArrowDirection.LEFT else ArrowDirection.RIGHT
        }
        // Each status change stops the swipe spinner. true shows the progress overlay and brings
        // it to the front; false hides it.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            binding?.apply {
                swipeRefreshLayout.isRefreshing = false
                progressBarContainer.loadingProgressBar.visibility = if (it) View.VISIBLE else View.GONE
                progressBarContainer.root.apply {
                    visibility = if (!it) View.GONE else View.VISIBLE
                    bringToFront()
                }
            }
        })

        loadPageBackground()
        binding?.recyclerView?.layoutManager = CoreLinearLayoutManagerWrapper(context)
        binding?.recyclerView?.adapter = adapter
        viewModel.notificationCountObserver.observe(viewLifecycleOwner, Observer {
            (lifecycleActivity as? SocialNetworkHomeActivity)?.updateNotificationCount(it
                    ?: "0")
        })
        // latestPost is nullable; when it is null, no page list is ever submitted to the adapter.
        viewModel.latestPost?.observe(viewLifecycleOwner, Observer {
            adapter?.submitList(it)
        })
        // A pull to refresh drops any composer media, then reloads and rebuilds the adapter in the
        // same order as the other refresh paths.
        binding?.swipeRefreshLayout?.setOnRefreshListener {
            imagesMutableList.clear()
            videoMutableList.clear()
            binding?.root?.hideSoftKeyboard()
            viewModel.invalidatePageList()
            createPostAdapter()
            binding?.recyclerView?.adapter = adapter
        }
        // The adapter gets the current user on every change, for example for showing
        // owner-specific content.
        coreUserLiveData(this).observe(viewLifecycleOwner, Observer<CoreUserInfo> { adapter?.updateUserDetails(it) })
        viewModel.errorViewLiveDataObserver.observe(viewLifecycleOwner, Observer {
            showToastL(this, it.second)
        })
        // Fetches the count once. The observer above forwards it to the home activity, using "0"
        // for null.
        viewModel.getNotificationCount()
    }

    /**
     * The receiver is registered only between onResume and onPause, so broadcasts sent while the
     * screen is paused are not handled.
     */
    override fun onPause() {
        super.onPause()
        lifecycleActivity?.run {
            LocalBroadcastManager.getInstance(this@run).unregisterReceiver(postChangeReceiver)

        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleActivity?.run {
            LocalBroadcastManager.getInstance(this@run)
                    .registerReceiver(
                            postChangeReceiver,
                            IntentFilter("social_network_posts_changed"))
        }
    }

    /**
     * position indexes mediaSelectionList, and extraParam is the type string set in
     * onMediaSelection: "0" for images, "1" for video. For example, position 0 with "1" records a
     * video with the camera, and position 2 (Cancel) does nothing beyond closing the dialog.
     */
    override fun onItemClick(position: Int, value: String?, extraParam: Any?) {
        actionDialog.dismiss()
        if (position == 2) return
        when (extraParam as? String) {
            "0" -> {
                if (position == 0) {
                    askCompactPermissions(arrayOf(Manifest.permission.CAMERA), object : PermissionResult() {
                        override fun permissionGranted() {
                            context?.let {
                                // If no image file can be created, the callback returns without
                                // launching the camera.
                                file = createImageMediaFile(it, "jpg") ?: return
                                cameraPictureContract.launch(getFileProviderUri(it, file ?: return))
                            }
                        }

                        override fun permissionForeverDenied() {
                            handlePermissionForeverDenied()
                        }

                        override fun permissionDenied() {
                        }
                    })
                } else askCompactPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionResult() {
                    override fun permissionGranted() {
                        galleryPicture.launch("image/*")
                    }

                    override fun permissionForeverDenied() {
                        handlePermissionForeverDenied()
                    }

                    override fun permissionDenied() {
                    }
                })
            }
            "1" -> {
                if (position == 0) {
                    askCompactPermissions(arrayOf(Manifest.permission.CAMERA), object : PermissionResult() {
                        override fun permissionGranted() {
                            context?.let {
                                file = createVideoMediaFile(it, "mp4") ?: return
                                // The recorded video is written to the file created here, through
                                // a FileProvider uri.
                                cameraVideoContract.launch(getFileProviderUri(it, file ?: return))
                            }
                        }

                        override fun permissionDenied() {
                        }

                        override fun permissionForeverDenied() {
                        }
                    })
                } else askCompactPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionResult() {
                    override fun permissionGranted() {
                        // Only a single mp4 file can be chosen here, while images allow several.
                        galleryVideoContract.launch("video/mp4")
                    }

                    override fun permissionForeverDenied() {
                        handlePermissionForeverDenied()
                    }

                    override fun permissionDenied() {
                    }

                })
            }
        }
    }

    /**
     * Converts each picked uri to a local file and adds its path. A null context or a failed
     * conversion ends the whole callback at that point. In that case, paths already added stay in
     * the list without a placeholder move or adapter update.
     */
    val galleryPicture = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) {
        it ?: return@registerForActivityResult
        // Cancelling the picker gives an empty list, and the composer is left unchanged.
        if (it.isEmpty()) return@registerForActivityResult
        it.forEach { uri ->
            context?.let { c ->
                provideFileFromUri(c, uri)?.let {
                    val data = Pair("gallery", it.path)
                    imagesMutableList.add(data)
                } ?: return@registerForActivityResult
            } ?: return@registerForActivityResult
        }
        // the empty entry is the "add media" slot and always stays last
        val pair  = imagesMutableList.find { it.second == ""}
        if (pair == null) {
            imagesMutableList.add(Pair("gallery", ""))
        } else {
            imagesMutableList.remove(pair)
            imagesMutableList.add(Pair("gallery", ""))
        }
        adapter?.updateImageList(imagesMutableList)
    }

    /**
     * TakePicture reports true when the camera wrote to the uri passed at launch, whose path is
     * taken from file. For example, with [("gallery","/a.jpg"),("gallery","")], a capture to
     * /b.jpg gives [/a.jpg, "", /b.jpg], and moving the placeholder gives [/a.jpg, /b.jpg, ""].
     */
    val cameraPictureContract = registerForActivityResult(ActivityResultContracts.TakePicture()) {
        it ?: return@registerForActivityResult
        if (!it) return@registerForActivityResult
        val data = Pair("gallery", file?.toString()
                ?: "")
        imagesMutableList.add(data)
        val pair  = imagesMutableList.find { it.second == ""}
        if (pair == null) {
            imagesMutableList.add(Pair("gallery", ""))
        } else {
            imagesMutableList.remove(pair)
            imagesMutableList.add(Pair("gallery", ""))
        }

        adapter?.updateImageList(imagesMutableList)
    }
    /**
     * Adds the picked video's local path, then removes any placeholder, so no add slot remains
     * while a video is present. For example, [("video","")] with /v.mp4 becomes
     * [("video",""),("video","/v.mp4")], then [("video","/v.mp4")].
     */
    val galleryVideoContract = registerForActivityResult(ActivityResultContracts.GetContent()) {
        it ?: return@registerForActivityResult
        val videoUri = provideFileFromUri(context ?: return@registerForActivityResult, it)?.toString()
                ?: return@registerForActivityResult
        val data = Pair("video", videoUri)
        videoMutableList.add(data)
        val pair  = videoMutableList.find { it.second == ""}
        // Removing the placeholder and not removing it both end in the same adapter update; only
        // the list contents differ.
        pair?.let {
            videoMutableList.remove(it)
            adapter?.updateImageList(videoMutableList)
            return@registerForActivityResult
        }
        adapter?.updateImageList(videoMutableList)

    }

    /**
     * A null result ends the callback. Otherwise the path recorded in file at launch is added and
     * any placeholder is dropped.
     */
    val cameraVideoContract = registerForActivityResult(CameraVideoContract()) {
        it ?: return@registerForActivityResult
        val data = Pair("video", file?.toString()
                ?: "")
        videoMutableList.add(data)
        val pair = videoMutableList.find { it.second == ""}
        if (pair != null)
            videoMutableList.remove(pair)
        adapter?.updateImageList(videoMutableList)
    }

    /**
     * Marks notifications as read, sets the badge to "0" locally without waiting for the server
     * count, and opens the notification list.
     */
    override fun onNotificationIconClick() {
        super.onNotificationIconClick()
        viewModel.readNotification()
        (lifecycleActivity as? SocialNetworkHomeActivity)?.updateNotificationCount("0")
        addFragment(this, SocialNetworkNotificationFragment())
    }



    /**
     * Called when page settings change, so the background, the adapter and the popup color all
     * pick up the new values.
     */
    override fun onPageResponseUpdated() {
        loadPageBackground()
        adapter?.updatePageResponse(providePageResponse())
        bubbleLayout?.bubbleColor = providePageResponse().provideMenuBgColor()

    }

    override fun providePageBackground() = providePageResponse().provideBackgroundColor()

    override fun provideScreenTitle() = providePageResponse().getMainScreenPageTitle()

    /**
     * A homeButtonStatus of "0" hides the back button in every case. Otherwise a feature inside a
     * folder shows it, and the THREE_D_SLIDE and SLIDE_OUT layouts hide it.
     */
    override fun isBackButtonEnabled(): Boolean {
        if (providePageResponse().setting?.homeButtonStatus == "0") return false
        if (coreActivity()?.isFeatureInsideFolder() == true) return true
        return when (provideLayoutType()) {
            CoreAppyLayoutType.THREE_D_SLIDE -> false
            CoreAppyLayoutType.SLIDE_OUT -> false
            else -> true
        }
    }

    override fun isMenuIconAvailable() = true

    /**
     * For THREE_D_SLIDE and SLIDE_OUT, which hide the back button, this shows the layout icon,
     * unless the feature sits in a folder.
     */
    override fun isLayoutIconAvailable() : Boolean {
        if (coreActivity()?.isFeatureInsideFolder() == true) return false
        return when(provideLayoutType()){
            CoreAppyLayoutType.THREE_D_SLIDE -> true
            CoreAppyLayoutType.SLIDE_OUT -> true
            else -> false
        }
    }

    /**
     * Builds a new adapter that sends every list action back to this fragment and reads likes and
     * user suggestions from the view model. Callers must set it on the RecyclerView themselves;
     * onViewCreated does so after its own call.
     */
    internal fun createPostAdapter(){
        adapter = SocialNetworkPostAdapter(object : SocialNetworkPostAdapter.ViewClickInterface{
            override fun writingPostWithHashTag(tagText: String) {
                viewModel.getUserSuggestionList(tagText)
            }
            override fun onOverrideUrl(url: String, dataItem: DataItem?) {
                addFragment(this@SocialNetworkPostListFragment, CommonWebViewFragment.newInstance(providePageResponse().getMainScreenPageTitle(), url, "1"))
            }
            override fun onCreatePost(postStatus: String, isPrivatePost: String, taggedUserId: String?) {
                // Empty-path placeholders are dropped, so only real media is uploaded.
                val images = imagesMutableList.filter{
                    it.second != ""
                }
                val videos = videoMutableList.filter{
                    it.second != ""
                }
                binding?.root?.hideSoftKeyboard()
                // The fields get new empty lists before the check below runs. A rejected empty
                // post leaves them empty too, and the local images and videos lists are the only
                // remaining copies.
                imagesMutableList = mutableListOf()
                videoMutableList = mutableListOf()
                // A post needs at least one image, one video or some status text. For example, no
                // media and "" shows the info dialog and sends nothing.
                if (images.isEmpty() && videos.isEmpty() && postStatus.isEmpty()) {
                    context?.showInfoDialog(
                            providePageResponse().getMainScreenPageTitle(),
                            providePageResponse().getLanguageSetting( "social_please_enter_status",
                                    "Please Enter Status"),
                            providePageResponse().getLanguageSetting( "ok_social_network",
                                    "OK"))
                    return
                } else {
                    val finalList = mutableListOf<Pair<String,String>>()
                    finalList.addAll(images)
                    finalList.addAll(videos)
                    // Images are listed before videos. The upload URL is built from the reseller
                    // base in baseData.
                    viewModel.postSocialNetworkPost(finalList.toList(),  postStatus,isPrivatePost, baseData.appData.reseller + "/webservices/SocialNetworkPost.php", taggedUserId)
                            .observe(viewLifecycleOwner, Observer {
                                // Only a success clears focus, resets media and removes the
                                // composer's previews. The message, reload and adapter rebuild
                                // happen either way.
                                if (it.first) {
                                    binding?.root?.clearFocus()
                                    imagesMutableList = mutableListOf()
                                    videoMutableList = mutableListOf()
                                    adapter?.removeViews()
                                }
                                showToastL(this@SocialNetworkPostListFragment, it.second)
                                viewModel.invalidatePageList()
                                createPostAdapter()
                                binding?.recyclerView?.adapter = adapter
                            })
                }
            }

            // type 0 is images. A video list that becomes empty gets ("video", "") back, so an add
            // slot is shown again; the image list gets no such step here.
            override fun onMediaRemove(type: Int, value: Pair<String, String>) {
                if (type == 0) {
                    imagesMutableList.remove(value)
                    adapter?.updateImageList(imagesMutableList)
                } else {
                    videoMutableList.remove(value)
                    if (videoMutableList.isEmpty())
                        videoMutableList.add(Pair("video", ""))
                    adapter?.updateImageList(videoMutableList)
                }
            }

            // Here 0 means images, as in onMediaRemove. The placeholder is
            // moved to the end: [("gallery",""),("gallery","/a.jpg")] becomes
            // [("gallery","/a.jpg"),("gallery","")].
            override fun getMediaList(type: Int) {
                if (type == 0) {
                    val pair  = imagesMutableList.find { it.second == ""}
                    if (pair == null) {
                        imagesMutableList.add(Pair("gallery", ""))
                    } else {
                        imagesMutableList.remove(pair)
                        imagesMutableList.add(Pair("gallery", ""))
                    }
                }

                // For videos, the placeholder is added only when the list is empty and is not
                // moved, unlike the image branch above.
                if (type == 0) adapter?.updateImageList(imagesMutableList) else {

                    if (videoMutableList.isEmpty())
                        videoMutableList.add(Pair("video", ""))
                    adapter?.updateImageList(videoMutableList)
                }
            }

            override fun openUserProfile(dataItem: DataItem?) {
                val bundle = Bundle()
                bundle.putString("user_id", dataItem?.userId.toString())
                bundle.putString("user_name",dataItem?.username.toString())
                val fragment = SocialNetworkProfileFragment()
                fragment.arguments = bundle
                addFragment(this@SocialNetworkPostListFragment,
                        fragment)
            }
            // The type becomes the dialog's extra parameter as a string, which onItemClick reads
            // back as "0" or "1".
            override fun onMediaSelection(type: Int) {
                dialogClickListener?.let { listener ->
                    actionDialog.setData(
                            "",
                            mediaSelectionList,
                            type.toString(),
                            listener)

                    // The !! throws if the fragment has no activity at this point. The transaction
                    // is handed to show, which commits it.
                    lifecycleActivity!!.supportFragmentManager
                            .beginTransaction().apply {
                                actionDialog.isCancelable = true
                                if (!actionDialog.isResumed &&
                                        !actionDialog.isAdded)
                                    actionDialog.show(this,
                                            ActionDialogWithExtraParam::class.java.simpleName)
                            }
                }

            }

            // An empty key does nothing. Otherwise the key is stored in the shared
            // SocialNetworkConstants object before the search screen opens.
            override fun onSearchPost(key: String) {
                if (key.isEmpty()) {
                    return
                }
                binding?.root?.hideSoftKeyboard()
                SocialNetworkConstants.filterKey = key
                addFragment(this@SocialNetworkPostListFragment, SocialNetworkSearchPostFragment())
            }

            // pos is passed as a string, and the gallery receives the whole URL list along with
            // the starting index.
            override fun openImageArray(imageUrl: List<String>, pos: Int) {
                val bundle: Bundle = ImageGalleryNativeFragment.getImageGalleryBundle(ArrayList(imageUrl), null,
                        null, null, providePageResponse().getMainScreenPageTitle(), pos.toString())
                addFragment(this@SocialNetworkPostListFragment,  ImageGalleryNativeFragment().apply { arguments = bundle })
            }

            // For a YouTube thumbnail with a non-empty tag, it first tries the YouTube app and, if
            // no activity handles that intent, plays the watch URL in VideoPlayActivity. Other
            // videos first record a view through viewVideo and then play videoUrl. If videoUrl is
            // null, the view is still recorded but nothing plays.
            override fun playVideo(item: DataItem?, isYoutubeThumbnailView: Boolean) {
                if(isYoutubeThumbnailView && isNotNullOrEmpty(item?.tag)){
                    val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + item?.tag))
                    try {
                        startActivity(appIntent)
                    } catch (ex: ActivityNotFoundException) {
                        val webUrl = "http://www.youtube.com/watch?v=" + item?.tag
                        context?.let {
                            startActivity(VideoPlayActivity.startVideoPlayIntent(it,webUrl,providePageResponse().getPageTitle() ?: "Social Network"))
                        } ?: return

                    }
                }else{
                    viewModel.viewVideo(item?.id?.toString()
                            ?: "")
                    context?.let {
                        startActivity(VideoPlayActivity.startVideoPlayIntent(it,item?.videoUrl ?: return,providePageResponse().getPageTitle() ?: "Social Network"))
                    } ?: return
                }
            }

            override fun onWriteNewPost() {
                addFragment(this@SocialNetworkPostListFragment,  SocialNetworkNewPostFragment())
            }

            // The post id reaches the likes screen through SocialNetworkConstants, not through
            // fragment arguments.
            override fun onLikesCountClicked(item: DataItem?) {
                SocialNetworkConstants.postId = item?.id.toString()
                addFragment(this@SocialNetworkPostListFragment,  SocialNetworkPostLikesListFragment())
            }

            // The post's author sees only Delete (id 0), and other users see Report Abuse (1) and
            // Block User (2). These ids select the branches in
            // SocialNetworkPostListDialogViewClick. The item is attached to each entry as its
            // extra parameter.
            override fun onThreeDotIconClicked(view: View, item: DataItem?) {
                val list = ArrayList<DialogModel>().apply {
                    // Ids are compared as strings. A null userId on the post becomes "null", and a
                    // missing current user becomes "".
                    if (item?.userId.toString() == (coreUserData(this@SocialNetworkPostListFragment)?.userId ?: "")) {
                        add(DialogModel(0,
                                "icon_trash",
                                providePageResponse().iconColor,
                                providePageResponse().getLanguageSetting("sdelete",
                                        "Delete"),
                                providePageResponse().provideMenuTextColor(),
                                providePageResponse().provideMenuFont(),
                                item))
                    } else {
                        add(DialogModel(1,
                                "appynative_report",
                                providePageResponse().iconColor,
                                providePageResponse().getLanguageSetting("report_abuse_social_network",
                                        "Report Abuse"),
                                providePageResponse().provideMenuTextColor(),
                                providePageResponse().provideMenuFont(),
                                item))

                        add(DialogModel(2,
                                "appynative_block_user",
                                providePageResponse().iconColor,
                                providePageResponse().getLanguageSetting("social_userblock",
                                        "Block User"),
                                providePageResponse().provideMenuTextColor(),
                                providePageResponse().provideMenuFont(),
                                item))
                    }
                }.toList()
                dialogAdapter.updateItems(list)
                // The popup is placed by the anchor's window position. In RTL it sits 20sdp to the
                // right of the anchor's left edge. In LTR it is shifted left by 110sdp for two
                // entries or 90sdp for one, at the anchor's top y.
                val location = IntArray(2)
                view.getLocationInWindow(location)
                context?.let {
                    bubbleLayout?.let { bubble ->
                        popUpWindow = BubblePopupHelper.create(it, bubble)
                        popUpWindow?.showAtLocation(view, Gravity.NO_GRAVITY,
                                if(isRTLLocale()) location[0] + resources.getDimension(R.dimen._20sdp_width).toInt() else location[0] - (if (list.size > 1) resources.getDimension(R.dimen._110sdp_width).toInt() else resources.getDimension(R.dimen._90sdp_width).toInt()),
                                location[1])
                    }
                }
            }

            override fun onLikeButtonClicked(item: DataItem?) {
                // The returned LiveData is observed with an empty observer; its result is not used
                // here.
                viewModel.likeUnLikePost(item?.id.toString()).observe(viewLifecycleOwner, Observer { })
            }

            override fun onCommentButtonClicked(item: DataItem?) {
                val bundle = Bundle()
                bundle.putString("comment_post_id", item?.id?.toString())
                val fragment = SocialNetworkPostCommentListFragment()
                fragment.arguments = bundle
                addFragment(this@SocialNetworkPostListFragment,
                        fragment)
            }

            override fun onShareButtonClicked(item: DataItem?) {
                // The shared text is the post's shareable lines (one per line), then the app name,
                // page title and message, with the outer whitespace trimmed.
                startActivity(getSharableIntent(("${item?.sharebleList?.joinToString("\n") ?: ""}\n ${baseData.appData.appName} \n\n ${providePageResponse().getPageTitle()} \n ${item?.message
                        ?: ""}").trim()))
            }
        }, object : SNLikeObserverInterface{
            // Both values come from the view model: the hashtag user suggestions filled by
            // writingPostWithHashTag, and the like or unlike result for a post.
            override fun getUserSuggestionObservable(): LiveData<List<SocialNetworkUserSuggestionItemModel>> = viewModel.userSuggestionList
            override fun getLikeLiveDataObserver(item: DataItem?): LiveData<Pair<Boolean, String>> {
                return viewModel.likeUnLikePost(item?.id.toString())
            }

        }, this)
        adapter?.updatePageResponse(providePageResponse())
    }

    /**
     * On the "social_network_posts_changed" broadcast, it refreshes the notification count and
     * reloads the feed with a new adapter.
     */
    private val postChangeReceiver: BroadcastReceiver = object: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.getNotificationCount()
            viewModel.invalidatePageList()
            createPostAdapter()
            binding?.recyclerView?.adapter = adapter
        }
    }
}
