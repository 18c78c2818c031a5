package com.cyvidex.ui.activity.gallery.mediapicker.listener

interface EditFolderListener {
    /**
     * Receives the folder as a String.
     */
    fun editFolder(folder: String)
}
