/*
 * Holds the shared state of the gallery screen: photo and video responses, the current selection,
 * empty flags, the active tab id and folder action events. Submitting media stores it, clears the
 * selection and recomputes the matching empty flag, in that order. Plain LiveData fields replay
 * their latest value to any new observer. The private and public events use SingleLiveEvent
 * instead.
 */
package com.cyvidex.ui.activity.gallery.fragment

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.cyvidex.network.response.FolderMedia
import com.cyvidex.network.response.MediaResponse
import com.cyvidex.utils.SingleLiveEvent
import com.cyvidex.utils.isMediaEmpty

class GalleryViewModel : ViewModel() {

    companion object {
        /**
         * Returns the constant 1, the same value as VIDEO_FRAGMENT.
         */
        fun getVIDEO_FRAGMENT(): Int {
            return VIDEO_FRAGMENT
        }

        /**
         * The ids 0 and 1 tell the tabs apart in fragmentID.
         */
        val PHOTO_FRAGMENT = 0
        const val VIDEO_FRAGMENT = 1
    }

    /**
     * Set to PHOTO_FRAGMENT in init, so observers see the photo tab as active until a tab reports
     * otherwise.
     */
    var fragmentID: MutableLiveData<Int> = MutableLiveData()

    private val photos: MutableLiveData<MediaResponse> = MutableLiveData()
    private val videos: MutableLiveData<MediaResponse> = MutableLiveData()
    /**
     * Holds the new folder name paired with the folder id.
     */
    private val editFolderEvent: MutableLiveData<Pair<String, Int>> = MutableLiveData()
    private val removeFolderEvent: MutableLiveData<Int> = MutableLiveData()
    private val selectedItems: MutableLiveData<ArrayList<FolderMedia>> = MutableLiveData()
    private val isVideoDataEmpty: MutableLiveData<Boolean> = MutableLiveData()
    private val isPhotoDataEmpty: MutableLiveData<Boolean> = MutableLiveData()
    var makeFolderPrivateEvent: SingleLiveEvent<Int> = SingleLiveEvent()
    var makeFolderPublicEvent: SingleLiveEvent<Int> = SingleLiveEvent()

    init {
        fragmentID.value = PHOTO_FRAGMENT
    }

    fun getEditFolderEvent(): LiveData<Pair<String, Int>> {
        return editFolderEvent
    }

    /**
     * setValue must be called on the main thread, and it notifies active observers immediately.
     */
    fun triggerEditFolderEvent(newFolderName: String, folderId: Int) {
        editFolderEvent.value = Pair(newFolderName, folderId)
    }

    fun setSelectedItems(items: ArrayList<FolderMedia>) = selectedItems.setValue(items)

    /**
     * A fresh empty list is the signal that BaseGalleryFragment uses to clear adapter selections.
     */
    fun deselectItems() = selectedItems.setValue(ArrayList())

    fun getSelectedItems(): LiveData<ArrayList<FolderMedia>> {
        return selectedItems
    }

    fun getRemoveFolderEvent(): LiveData<Int> {
        return removeFolderEvent
    }

    fun triggerRemoveFolderEvent(value: Int) {
        removeFolderEvent.value = value
    }

    fun getPhotos(): LiveData<MediaResponse> {
        return photos
    }

    fun getVideos(): LiveData<MediaResponse> {
        return videos
    }

    /**
     * For a new photo response, observers of photos get the data first, then an empty selection,
     * then the empty flag from isMediaEmpty.
     */
    fun submitPhotos(value: MediaResponse) {
        photos.value = value
        deselectItems()
        setPhotoDataEmpty( isMediaEmpty(value) )
    }

    fun submitVideos(value: MediaResponse) {
        videos.value = value
        deselectItems()
        setVideoDataEmpty( isMediaEmpty(value) )
    }

    fun setFragmentId(value: Int) {
        fragmentID.value = value
    }

    fun getFragmentId(): LiveData<Int> {
        return fragmentID
    }

    fun triggerMakeFolderPrivateEvent(folderId: Int) {
        makeFolderPrivateEvent.value = folderId
    }

    fun triggerMakeFolderPublicEvent(folderId: Int) {
        makeFolderPublicEvent.value = folderId
    }

    fun setVideoDataEmpty(value: Boolean){
        isVideoDataEmpty.value = value
    }

    fun setPhotoDataEmpty(value: Boolean){
        isPhotoDataEmpty.value = value
    }

    fun isVideoDataEmpty(): LiveData<Boolean> = isVideoDataEmpty
    fun isPhotoDataEmpty(): LiveData<Boolean> = isPhotoDataEmpty

}
