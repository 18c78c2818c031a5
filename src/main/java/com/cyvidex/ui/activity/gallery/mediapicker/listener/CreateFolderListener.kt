/*
 * Callback interface whose single method passes on a folder name for creation.
 */
package com.cyvidex.ui.activity.gallery.mediapicker.listener

interface CreateFolderListener {
    fun createFolder(name: String)
}
