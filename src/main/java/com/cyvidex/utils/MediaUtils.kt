package com.cyvidex.utils

import com.cyvidex.network.response.FolderMedia
import com.cyvidex.network.response.MediaResponse

/**
 * @param response
 * @return true if no folder of the media response contains media
 */
fun isMediaEmpty(response: MediaResponse): Boolean =
    response.result.filter { !it.folderMedia.isEmpty() }.isEmpty()

/**
 * @param items
 * @return true if media list contains at least one private item
 */
fun isListContainsPrivateItems(items: ArrayList<FolderMedia>): Boolean =
    items.filter { it.isPrivate }.size > 0

/**
 * @param items
 * @return enum value according to media list type
 * @see SelectedItemsType
 */
fun getSelectedItemsType(items: ArrayList<FolderMedia>): SelectedItemsType =
    when {
        // Checked first, so an empty list matches here and yields PRIVATE, because zero private
        // items equals a size of zero.
        items.filter { it.isPrivate }.size == items.size -> SelectedItemsType.PRIVATE
        // Reached only when at least one item is public; PUBLIC needs every item public, so any
        // private item falls through to MIXED.
        items.filter { !it.isPrivate }.size == items.size -> SelectedItemsType.PUBLIC
        else -> SelectedItemsType.MIXED
    }
