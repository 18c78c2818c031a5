/*
 * Wraps four multipicker pickers for gallery images, gallery videos, camera video and camera
 * image, all sharing the two given callbacks. The pick methods start a pick, and the camera ones
 * keep the returned output path in pickerPath. The host activity must pass its activity result to
 * submit, which routes it by request code to the matching picker, and that picker reports to its
 * callback. For camera codes with null data, a camera pick must have run first, or reading
 * pickerPath throws.
 */
package com.cyvidex.ui.activity.gallery.mediapicker

import android.content.Intent
import android.support.v7.app.AppCompatActivity

import com.kbeanie.multipicker.api.CameraImagePicker
import com.kbeanie.multipicker.api.CameraVideoPicker
import com.kbeanie.multipicker.api.ImagePicker
import com.kbeanie.multipicker.api.Picker
import com.kbeanie.multipicker.api.VideoPicker
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.callbacks.VideoPickerCallback

class MediaPicker(
    private val context: AppCompatActivity,
    var imagePickerCallback: ImagePickerCallback,
    var videoPickerCallback: VideoPickerCallback
) {

    private lateinit var imagePicker: ImagePicker
    private lateinit var imageCameraPicker: CameraImagePicker

    private lateinit var videoPicker: VideoPicker
    private lateinit var videoCameraPicker: CameraVideoPicker

    /**
     * Only the camera pick methods set this; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pickerPath: String

    /**
     * All four pickers are built up front, so submit can reach whichever one matches the returned
     * request code.
     */
    init {
        initImagePicker()
        initVideoPicker()
        initVideoCameraPicker()
        initImageCameraPicker()
    }

    private fun initImageCameraPicker() {
        imageCameraPicker = CameraImagePicker(context)
        imageCameraPicker.setImagePickerCallback(imagePickerCallback)
        imageCameraPicker.shouldGenerateMetadata(true)
        imageCameraPicker.shouldGenerateThumbnails(true)
    }

    private fun initVideoCameraPicker() {
        videoCameraPicker = CameraVideoPicker(context)
        videoCameraPicker.shouldGeneratePreviewImages(true);
        videoCameraPicker.shouldGenerateMetadata(true);
        videoCameraPicker.setVideoPickerCallback(videoPickerCallback)
    }

    private fun initVideoPicker() {
        videoPicker = VideoPicker(context)
        // Only the gallery pickers allow several items per pick; the camera pickers are left at
        // their defaults.
        videoPicker.allowMultiple()
        videoPicker.shouldGenerateMetadata(true)
        videoPicker.shouldGeneratePreviewImages(true);
        videoPicker.setVideoPickerCallback(videoPickerCallback)
    }

    private fun initImagePicker() {
        imagePicker = ImagePicker(context)
        imagePicker.allowMultiple()
        imagePicker.setImagePickerCallback(imagePickerCallback)
        imagePicker.shouldGenerateMetadata(true)
        imagePicker.shouldGenerateThumbnails(true)
    }

    fun pickImageFromGallery() {
        imagePicker.pickImage()
    }

    fun pickVideoFromGallery() {
        videoPicker.pickVideo()

    }

    fun pickVideoFromCamera() {
        // The returned output path is kept so that submit can rebuild the camera picker when the
        // result arrives without data.
        pickerPath = videoCameraPicker.pickVideo()
    }

    fun pickImageFromCamera() {
        pickerPath = imageCameraPicker.pickImage()
    }

    /**
     * requestCode is compared with the Picker constants; any other code falls through the when and
     * does nothing.
     */
    fun submit(data: Intent?, requestCode: Int) {
        when (requestCode) {
            Picker.PICK_IMAGE_DEVICE -> imagePicker.submit(data)
            Picker.PICK_VIDEO_DEVICE -> videoPicker.submit(data)
            Picker.PICK_VIDEO_CAMERA -> {
                // Without result data the camera picker is rebuilt from the saved output path
                if (data == null) {
                    // A fresh picker gets the callback again, and reinitialize points it at the
                    // saved path; submit is then still called with the null data.
                    initVideoCameraPicker()
                    videoCameraPicker.reinitialize(pickerPath)
                }
                videoCameraPicker.submit(data)
            }
            Picker.PICK_IMAGE_CAMERA -> {
                // Same recovery as the video branch, using the path saved by pickImageFromCamera.
                if (data == null) {
                    initImageCameraPicker()
                    imageCameraPicker.reinitialize(pickerPath)
                }
                imageCameraPicker.submit(data)
            }
        }
    }
}
