/*
 * Binds a list of folders into rows, each with a name, a media count label, a nested four-column
 * grid of thumbnails and an edit button. Every nested grid is a PhotoVideoAdapter that shares the
 * outer selectedItems list, so long-press and tap toggle items across all folders. After each
 * toggle the same list is handed to viewModel.setSelectedItems. The edit button opens a popup menu
 * whose choices lead to a screenManager confirm dialog or an EditFolderDialog. A confirmed choice
 * only triggers a view-model event with the folder id, and the adapter never changes its own
 * folders list. The context must be non-null whenever thumbnails, the popup or the edit dialog are
 * shown, since those paths use context!!.
 */
package com.cyvidex.ui.activity.gallery.adapter

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cyvidex.R
import com.cyvidex.network.response.Folder
import com.cyvidex.network.response.FolderMedia
import com.cyvidex.ui.activity.gallery.dialog.EditFolderDialog
import com.cyvidex.ui.activity.gallery.fragment.GalleryViewModel
import com.cyvidex.ui.activity.gallery.mediapicker.listener.EditFolderListener
import com.cyvidex.utils.ScreenManager
import com.bumptech.glide.Glide

class GalleryRecyclerViewAdapter(
    val fragmentId: Int?,
    var context: Activity?,
    private val folders: List<Folder>,
    var viewModel: GalleryViewModel,
    var screenManager: ScreenManager<AppCompatActivity>) : RecyclerView.Adapter<GalleryRecyclerViewAdapter.ViewHolder>() {

    /**
     * Holds selections from every folder's grid, so one selection can span several folders. The
     * same list object goes to the view model on each change.
     */
    var selectedItems: ArrayList<FolderMedia> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return folders.size
    }

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {

        val folder = folders[pos]

        holder.itemView.findViewById<TextView>(R.id.folder_name).text = folder.folderName
        // A new GridLayoutManager and PhotoVideoAdapter are built on every bind, so a recycled row
        // always gets ones made for the folder at this position.
        holder.itemView.findViewById<RecyclerView>(R.id.photoVideoRecyclerView).layoutManager =
            GridLayoutManager(context, 4)
        holder.itemView.findViewById<RecyclerView>(R.id.photoVideoRecyclerView).adapter =
            PhotoVideoAdapter(context, folder.folderMedia)
        holder.itemView.findViewById<TextView>(R.id.photosCount).text = getMediaCountLabel(folder)
        // The listener is replaced on every bind and captures this position's folder, so a
        // recycled row never acts on the folder it showed before.
        holder.itemView.findViewById<ImageView>(R.id.editFolderBtn).setOnClickListener {
            showFolderPopup(holder.itemView.findViewById(R.id.editFolderBtn), folder)
        }
    }

    /**
     * The label depends on fragmentId; any value other than the two fragment constants, including
     * null, gives the fixed text "Nothing".
     */
    private fun getMediaCountLabel(folder: Folder): CharSequence {
        return when (fragmentId) {
            GalleryViewModel.PHOTO_FRAGMENT -> "(${folder.folderMedia.size} photo)"

            GalleryViewModel.VIDEO_FRAGMENT -> "(${folder.folderMedia.size} video)"

            else -> "Nothing"
        }
    }

    /**
     * Declared inner so it can read and change the outer selectedItems and reach viewModel.
     */
    inner class PhotoVideoAdapter(var context: Context?, var folderMedia: ArrayList<FolderMedia>) :
        RecyclerView.Adapter<PhotoVideoAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.gallery_image_item, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return folderMedia.size
        }

        override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
            val mediaItem = folderMedia[pos]
            // Throws if the outer adapter was created with a null context.
            Glide.with(context!!).load(mediaItem.mediaUrl).into(holder.itemView.findViewById<ImageView>(R.id.imageView))
            setOnLongClickListener(mediaItem, holder)
            setOnClickListener(mediaItem, holder)
            holder.itemView.findViewById<ImageView>(R.id.icVideoPreview).visibility = if (mediaItem.isVideo) View.VISIBLE else View.GONE
            // The mark is set from selectedItems on every bind, so a recycled holder does not keep
            // another item's mark. The listeners below treat this visibility as the item's
            // selection state.
            holder.itemView.findViewById<ImageView>(R.id.ic_selected).visibility = if (selectedItems.contains(mediaItem)) View.VISIBLE else View.GONE
        }

        /**
         * A long press toggles the item even when nothing is selected yet, so it is the only way
         * to start a selection.
         */
        private fun setOnLongClickListener(mediaItem: FolderMedia, holder: ViewHolder) {
            holder.itemView.findViewById<ImageView>(R.id.imageView).setOnLongClickListener {
                // toggles the selection mark of the item
                if (holder.itemView.findViewById<ImageView>(R.id.ic_selected).visibility == View.VISIBLE) {
                    // Whether the item is selected is read from the mark's visibility, which
                    // onBindViewHolder set from selectedItems.
                    selectedItems.remove(mediaItem)
                    holder.itemView.findViewById<ImageView>(R.id.ic_selected).visibility = View.GONE
                } else {
                    selectedItems.add(mediaItem)
                    holder.itemView.findViewById<ImageView>(R.id.ic_selected).visibility = View.VISIBLE
                }

                viewModel.setSelectedItems(selectedItems)
                // Returning true marks the long press as handled, so the regular click listener
                // does not also run for it.
                true
            }
        }

        private fun setOnClickListener(mediaItem: FolderMedia, holder: ViewHolder) {
            holder.itemView.findViewById<ImageView>(R.id.imageView).setOnClickListener {
                // toggles selection only while something is already selected
                val isSelected = holder.itemView.findViewById<ImageView>(R.id.ic_selected).visibility == View.VISIBLE
                if (selectedItems.isNotEmpty()) {
                    if (isSelected) {
                        selectedItems.remove(mediaItem)
                        holder.itemView.findViewById<ImageView>(R.id.ic_selected).visibility = View.GONE
                    } else {
                        selectedItems.add(mediaItem)
                        holder.itemView.findViewById<ImageView>(R.id.ic_selected).visibility = View.VISIBLE
                    }
                }
                viewModel.setSelectedItems(selectedItems)
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
    /**
     * The outer ViewHolder holds no view references, so views are looked up by id on each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    private fun  showFolderPopup(view: View, folder : Folder)
    {
        val popupMenu = PopupMenu(context!!, view)
        val inflater = popupMenu.menuInflater
        inflater.inflate(R.menu.edit_folder_menu, popupMenu.menu)

        /**
         * Only the option that flips the folder's current privacy is shown. A private folder
         * offers make_public, and a public one offers make_private.
         */
        if (folder.isPrivate) {
            popupMenu.menu.findItem(R.id.make_private).isVisible = false
            popupMenu.menu.findItem(R.id.make_public).isVisible = true
        } else if (!folder.isPrivate) {
            popupMenu.menu.findItem(R.id.make_private).isVisible = true
            popupMenu.menu.findItem(R.id.make_public).isVisible = false
        }


        /**
         * Every choice only opens a dialog, so nothing changes until it is confirmed. Returning
         * true marks any item click as handled, including ids not listed here.
         */
        popupMenu.setOnMenuItemClickListener { item ->
            when (item!!.itemId) {
                R.id.remove_folder -> showRemoveFolderDialog(folder)

                R.id.edit_folder -> showEditFolderDialog(folder)

                R.id.make_private -> showMakeFolderPrivateDialog(folder)

                R.id.make_public-> showMakeFolderPublicDialog(folder)

            }
            true
        }
        popupMenu.show()
    }

    private fun showMakeFolderPrivateDialog(folder: Folder) {
        // The dialog and button arguments are ignored. The event is triggered only from the
        // listener passed to showConfirmDialog.
        screenManager.showConfirmDialog("Make folder private?", DialogInterface.OnClickListener { di, i ->
            viewModel.triggerMakeFolderPrivateEvent(folder.folderId)
        })
    }

    private fun showMakeFolderPublicDialog(folder: Folder) {
        screenManager.showConfirmDialog("Make folder public?", DialogInterface.OnClickListener { di, i ->
            viewModel.triggerMakeFolderPublicEvent(folder.folderId)
        })
    }

    private fun showRemoveFolderDialog(folder: Folder) {

        // The folder name is part of the message, so the user sees which folder is about to be
        // removed.
        val message = "Are you sure you want remove the ${folder.folderName} folder?"
        screenManager.showConfirmDialog(message, DialogInterface.OnClickListener { dialog, which ->
            viewModel.triggerRemoveFolderEvent(folder.folderId)

        })
    }

    private fun showEditFolderDialog(folder: Folder) {
        // The listener sends the new name to the view model together with this folder's id. The
        // row text keeps the old name until the adapter is rebound with new data.
        val editDialog = EditFolderDialog(context!!, object: EditFolderListener {
            override fun editFolder(newFolderName: String) {
                viewModel.triggerEditFolderEvent(newFolderName, folder.folderId)
            }

        })
        // The current folder name is given to the dialog when it is shown.
        editDialog.showDialog(folder.folderName)
    }

}
