/*
 * The photo tab of the gallery. When shown, it reports PHOTO_FRAGMENT as the active tab. On each
 * photo response it builds a fresh adapter that holds only folders with media. It shows or hides
 * an empty-state label from the shared empty flag.
 */
package com.cyvidex.ui.activity.gallery.fragment

import android.arch.lifecycle.Observer
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.cyvidex.R
import com.cyvidex.ui.activity.gallery.adapter.GalleryRecyclerViewAdapter

class PhotoGalleryFragment : BaseGalleryFragment() {

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Without the activityCreated guard, viewModel could be read before onActivityCreated sets
        // it.
        if (isVisibleToUser && activityCreated)
            viewModel.setFragmentId(GalleryViewModel.PHOTO_FRAGMENT) // gets called after activityCreated
    }

    override fun subscribeToServerData() {
        viewModel.getPhotos().observe(viewLifecycleOwner, Observer { response ->
            response?.let {
                // Folders with no media are dropped: a result of three folders where one has an
                // empty folderMedia gives the adapter two. A new adapter on each response also
                // starts with no selection.
                adapter = GalleryRecyclerViewAdapter(GalleryViewModel.PHOTO_FRAGMENT, activity, response.result.filter { folder -> folder.folderMedia.isNotEmpty() }, viewModel, screenManager!!)
                // view!! holds here, since the observer is tied to the view, not the activity.
                view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            }
        })
    }

    override fun subscribeOnEmptyData() {
        viewModel.isPhotoDataEmpty().observe(viewLifecycleOwner, Observer { isEmpty ->
            if (isEmpty == true) {
                view!!.findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.emptyView).text = "No photos added"
            } else
                view!!.findViewById<TextView>(R.id.emptyView).visibility = View.GONE
        })
    }

    companion object {
        /**
         * Uses no arguments, so the fragment needs no bundle to restore.
         */
        fun newInstance(): PhotoGalleryFragment = PhotoGalleryFragment()
    }
}
