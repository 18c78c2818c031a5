/*
 * Manages the user's photo and video gallery with two tab pages, shared state in GalleryViewModel
 * and server calls through AktiveAPI. Photos and videos are fetched on create and handed to the
 * view model. The view model's selection decides which toolbar buttons show. Its folder events,
 * like the dialogs here, start calls whose success refetches both lists through reloadCallback.
 * Uploads go into the folder last chosen in the folder dialog, using files that MediaPicker
 * returns through the picker callbacks.
 */
package com.cyvidex.ui.activity.gallery

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.cyvidex.R
import com.cyvidex.network.AktiveAPI
import com.cyvidex.network.ApiRetrofit
import com.cyvidex.network.callback.ServerCallback
import com.cyvidex.network.response.MediaResponse
import com.cyvidex.network.webservice.ServiceCallResult
import com.cyvidex.ui.activity.gallery.dialog.CreateFolderDialog
import com.cyvidex.ui.activity.gallery.dialog.EditFolderDialog
import com.cyvidex.ui.activity.gallery.fragment.GalleryViewModel
import com.cyvidex.ui.activity.gallery.fragment.PhotoGalleryFragment
import com.cyvidex.ui.activity.gallery.fragment.VideoGalleryFragment
import com.cyvidex.ui.activity.gallery.mediapicker.MediaPicker
import com.cyvidex.ui.activity.gallery.mediapicker.listener.CreateFolderListener
import com.cyvidex.ui.activity.gallery.mediapicker.listener.EditFolderListener
import com.cyvidex.ui.base.BaseActivity
import com.cyvidex.ui.customview.RoundTab
import com.cyvidex.utils.SelectedItemsType
import com.cyvidex.utils.getSelectedItemsType
import com.cyvidex.utils.isListContainsPrivateItems
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.callbacks.VideoPickerCallback
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.kbeanie.multipicker.api.entity.ChosenVideo
import com.tbruyelle.rxpermissions2.RxPermissions
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class GalleryActivity : BaseActivity(), CreateFolderListener, EditFolderListener, ImagePickerCallback, VideoPickerCallback {

    private lateinit var aktiveAPI: AktiveAPI
    private lateinit var viewModel: GalleryViewModel
    private lateinit var mediaPicker: MediaPicker
    /**
     * The folder chosen in the folder dialog for the next upload or rename. It stays 0 until a
     * folder is chosen and keeps the last choice after that.
     */
    private var folderId = 0

    override fun getLayoutId(): Int = R.layout.activity_gallery

    override fun getToolbarTitle(): String = "Gallery"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        aktiveAPI = ApiRetrofit.createActiveAPIClient()
        viewModel = ViewModelProviders.of(this).get(GalleryViewModel::class.java)
        mediaPicker = MediaPicker(this, this, this)

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // FragmentPagerAdapter calls getItem only for pages it has not built yet. The page equal
        // to VIDEO_FRAGMENT shows videos, and any other page shows photos.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment =
                if (position == GalleryViewModel.VIDEO_FRAGMENT) VideoGalleryFragment.newInstance() else PhotoGalleryFragment.newInstance()

            override fun getCount(): Int = 2
        }
        val roundTab = findViewById<RoundTab>(R.id.roundTab)
        roundTab.setPhotoTabClickListener { viewPager.currentItem = GalleryViewModel.PHOTO_FRAGMENT }
        roundTab.setVideoTabClickListener { viewPager.currentItem = GalleryViewModel.VIDEO_FRAGMENT }

        subscribeToViewModel()
        loadMedia()
    }

    private fun subscribeToViewModel() {
        viewModel.getSelectedItems().observe(this, Observer { items ->
            if (items.isNullOrEmpty()) {
                showAddPhotoVideoBtn()
                hideEditPhotoBtn()
                hideCancelBtn()
            } else {
                hideAddPhotoVideoBtn()
                showEditPhotoBtn()
                showCancelBtn()
            }
        })
        // Null events are ignored. Each event leads to one server call whose success reloads both
        // media lists.
        viewModel.getEditFolderEvent().observe(this, Observer { event ->
            event?.let { aktiveAPI.editFolder(it.second, it.first).enqueue(reloadCallback()) }
        })
        viewModel.getRemoveFolderEvent().observe(this, Observer { id ->
            id?.let { aktiveAPI.deleteFolder(it).enqueue(reloadCallback()) }
        })
        viewModel.makeFolderPrivateEvent.observe(this, Observer { id ->
            id?.let { aktiveAPI.makeFolderPrivate(it).enqueue(reloadCallback()) }
        })
        viewModel.makeFolderPublicEvent.observe(this, Observer { id ->
            id?.let { aktiveAPI.makeFolderPublic(it).enqueue(reloadCallback()) }
        })
    }

    private fun loadMedia() {
        // Photos and videos load as two separate calls, and each list goes to the view model as
        // soon as its own reply arrives. A server error shows its message in a snackbar.
        aktiveAPI.getMyPhotos().enqueue(object : ServerCallback<MediaResponse>(this) {
            override fun onSuccess(body: MediaResponse) = viewModel.submitPhotos(body)

            override fun onServerError(errorMessage: String?) = showSnackBar(errorMessage)
        })
        aktiveAPI.getMyVideos().enqueue(object : ServerCallback<MediaResponse>(this) {
            override fun onSuccess(body: MediaResponse) = viewModel.submitVideos(body)

            override fun onServerError(errorMessage: String?) = showSnackBar(errorMessage)
        })
    }

    /**
     * Makes a new callback for each call. Any success refetches both lists, so one change costs
     * two more requests.
     */
    private fun reloadCallback() = object : ServerCallback<ServiceCallResult>(this) {
        override fun onSuccess(body: ServiceCallResult?) = loadMedia()

        override fun onServerError(errorMessage: String?) = showSnackBar(errorMessage)
    }

    /**
     * True only when the view model's fragment id equals VIDEO_FRAGMENT; a null id counts as the
     * photo tab.
     */
    private fun isVideoTab() = viewModel.getFragmentId().value == GalleryViewModel.VIDEO_FRAGMENT

    override fun onAddPhotoVideoBtnClick(): View.OnClickListener? = View.OnClickListener { showFolders() }

    override fun onEditPhotosBtnClick(): View.OnClickListener? = View.OnClickListener { showSelectionActions() }

    override fun onCancelBtnClick(): View.OnClickListener? = View.OnClickListener { viewModel.deselectItems() }

    /**
     * Every folder of the current tab, empty ones included, to upload into or rename.
     */
    private fun showFolders() {
        val folders = (if (isVideoTab()) viewModel.getVideos() else viewModel.getPhotos()).value?.result.orEmpty()
        // Index of the ticked folder, starting at the first. A click in the list only records it;
        // the Upload or Rename button then acts on it.
        var checked = 0
        val builder = AlertDialog.Builder(this)
            .setTitle("Folder")
            .setNeutralButton("New folder") { _, _ -> CreateFolderDialog(this, this).showDialog() }
        if (folders.isNotEmpty()) builder
            .setSingleChoiceItems(folders.map { it.folderName }.toTypedArray(), checked) { _, which -> checked = which }
            .setPositiveButton("Upload") { _, _ ->
                folderId = folders[checked].folderId
                showMediaSources()
            }
            .setNegativeButton("Rename") { _, _ ->
                folderId = folders[checked].folderId
                // The new name comes back through editFolder, which passes it with folderId to the
                // view model. The view model's event observer then sends the call.
                EditFolderDialog(this, this).showDialog(folders[checked].folderName)
            }
        builder.show()
    }

    private fun showMediaSources() {
        AlertDialog.Builder(this)
            .setItems(arrayOf("Gallery", "Camera")) { _, which ->
                RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                    when {
                        // Storage permission is requested for every choice. which 0 is Gallery and
                        // anything else is Camera, and the current tab picks video or image.
                        !granted -> showToast("Permission not granted")
                        which == 0 && isVideoTab() -> mediaPicker.pickVideoFromGallery()
                        which == 0 -> mediaPicker.pickImageFromGallery()
                        isVideoTab() -> mediaPicker.pickVideoFromCamera()
                        else -> mediaPicker.pickImageFromCamera()
                    }
                }
            }
            .show()
    }

    private fun showSelectionActions() {
        // A copy of the selection, so the loop below works on the items as they were when the menu
        // opened. A null selection becomes empty.
        val items = ArrayList(viewModel.getSelectedItems().value.orEmpty())
        val actions = ArrayList<String>()
        // Make private is left out only when getSelectedItemsType reports PRIVATE. Make public is
        // offered only when isListContainsPrivateItems is true. Delete is always last.
        if (getSelectedItemsType(items) != SelectedItemsType.PRIVATE) actions.add("Make private")
        if (isListContainsPrivateItems(items)) actions.add("Make public")
        actions.add("Delete")
        AlertDialog.Builder(this)
            .setItems(actions.toTypedArray()) { _, which ->
                for (media in items) {
                    // The action is chosen by its label, so these strings must match the ones
                    // added above, and any other label deletes. Each item gets its own call, and
                    // each success reloads both lists.
                    when (actions[which]) {
                        "Make private" -> aktiveAPI.makeMediaPrivate(media.id)
                        "Make public" -> aktiveAPI.makeMediaPublic(media.id)
                        else -> aktiveAPI.deletePhoto(media.id)
                    }.enqueue(reloadCallback())
                }
            }
            .show()
    }

    /**
     * Receives the name entered in CreateFolderDialog; the new folder appears after the reload.
     */
    override fun createFolder(name: String) {
        aktiveAPI.createFolder(name).enqueue(reloadCallback())
    }

    override fun editFolder(newFolderName: String) {
        viewModel.triggerEditFolderEvent(newFolderName, folderId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are dropped here. Successful ones go to MediaPicker with their
        // request code.
        if (resultCode == Activity.RESULT_OK) mediaPicker.submit(data, requestCode)
    }

    override fun onImagesChosen(images: List<ChosenImage>) {
        for (image in images) upload(false, image.originalPath, image.thumbnailPath)
    }

    override fun onVideosChosen(videos: List<ChosenVideo>) {
        for (video in videos) upload(true, video.originalPath, video.previewThumbnail)
    }

    override fun onError(message: String?) = showSnackBar(message)

    private fun upload(isVideo: Boolean, path: String, thumbnailPath: String?) {
        val text = MediaType.parse("text/plain")
        val file = File(path)
        val thumbnail = thumbnailPath?.let { File(it) }
        aktiveAPI.uploadMedia(
            RequestBody.create(text, userPreferences.token),
            RequestBody.create(text, isVideo.toString()),
            RequestBody.create(text, folderId.toString()),
            MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse(if (isVideo) "video/*" else "image/*"), file)),
            thumbnail?.let { MultipartBody.Part.createFormData("thumbnail", it.name, RequestBody.create(MediaType.parse("image/*"), it)) }
        ).enqueue(reloadCallback())
    }
}
