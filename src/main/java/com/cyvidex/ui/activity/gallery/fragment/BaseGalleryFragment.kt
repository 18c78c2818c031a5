/*
 * Base for the gallery tabs. It sets a vertical list layout and gets a GalleryViewModel scoped to
 * the host activity, so every tab and the host share one instance. It then runs the subclass
 * subscriptions and its own selection-reset observer. viewModel must be set before those subscribe
 * calls, because they read it.
 */
package com.cyvidex.ui.activity.gallery.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cyvidex.R
import com.cyvidex.network.response.FolderMedia
import com.cyvidex.ui.activity.gallery.adapter.GalleryRecyclerViewAdapter
import com.cyvidex.ui.base.BaseFragment

abstract class BaseGalleryFragment: BaseFragment(){

    /**
     * Subclasses check this flag in setUserVisibleHint. That method can run before
     * onActivityCreated, while viewModel is still uninitialized.
     */
    var activityCreated = false
    var adapter: GalleryRecyclerViewAdapter ?= null

    override fun getLayoutId(): Int {
        return R.layout.gallery_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activityCreated = true
        // Scoping to the activity rather than the fragment lets sibling tabs see the same photos,
        // selection and events.
        viewModel = ViewModelProviders.of(activity!!).get(GalleryViewModel::class.java)
        subscribeToServerData()
        subscribeOnEmptyData()
        subscribeToCancelSelection()
    }

    private fun subscribeToCancelSelection(){
        // Observes with the view as owner, so a recreated view does not add a second observer.
        viewModel.getSelectedItems().observe(viewLifecycleOwner, object : Observer<ArrayList<FolderMedia>>{
            override fun onChanged(items: ArrayList<FolderMedia>?) {
                // Only an empty list, as sent by deselectItems, clears the adapter's own selection
                // and redraws it; a non-empty list is ignored here.
                if(items!!.isEmpty() && adapter != null) {
                    adapter!!.selectedItems.clear()
                    adapter!!.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Reading this before onActivityCreated throws UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: GalleryViewModel

    //subscribe to media changes response
    protected abstract fun subscribeToServerData()

    protected abstract fun subscribeOnEmptyData()

}
