/*
 * Lists video folders from the shared gallery view model in a RecyclerView and shows or hides an
 * empty-state message. When this tab becomes visible after its activity is created, it tells the
 * view model that the video fragment is current. The two subscribe overrides observe the video
 * list and the empty flag for as long as the fragment's view lives.
 */
package com.cyvidex.ui.activity.gallery.fragment

import android.arch.lifecycle.Observer
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.cyvidex.R
import com.cyvidex.ui.activity.gallery.adapter.GalleryRecyclerViewAdapter

class VideoGalleryFragment : BaseGalleryFragment() {
    companion object {
        fun newInstance(): VideoGalleryFragment {
            return VideoGalleryFragment()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // ViewPager can call this hint before the activity is created, so the activityCreated
        // check stops an early view model call.
        if (isVisibleToUser && activityCreated) viewModel.setFragmentId(
            GalleryViewModel.VIDEO_FRAGMENT)
    }

    override fun subscribeToServerData() {
        // Observing with the view as owner ties updates to this fragment's view, so a view made
        // again does not add a second observer.
        viewModel.getVideos().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // Only folders that actually contain media are shown
                val folders = it.result.filter { it.folderMedia.isNotEmpty() }
                // Each emission builds a new adapter over the filtered folders; the !! on
                // screenManager throws if it is still null.
                adapter = GalleryRecyclerViewAdapter(
                    GalleryViewModel.VIDEO_FRAGMENT,
                    activity,
                    folders, viewModel,screenManager!!
                )
                view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            }
        })
    }

    override fun subscribeOnEmptyData() {

        viewModel.isVideoDataEmpty().observe(viewLifecycleOwner, Observer {
            // Comparing with true treats a null value as false, so null hides the empty view.
            if (it == true) {
                view!!.findViewById<TextView>(R.id.emptyView).visibility =
                    View.VISIBLE
                view!!.findViewById<TextView>(R.id.emptyView).text =
                    "No videos added"
            } else view!!.findViewById<TextView>(R.id.emptyView).visibility =
                View.GONE
        })
    }

}
