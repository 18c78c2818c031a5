package com.cyvidex.ui.activity.gallery.mediapicker.listener

interface EditFolderListener {
    /**
     * Receives the folder's new name as given.
     */
    fun editFolder(newFolderName: String)
}
