/*
 * Handles the last step: a two-column grid of the categories from SportCategory.getSportList. The
 * check requires at least one ticked category and limits "Free" members to three. Otherwise it
 * stores the selection and returns the code for finishing.
 */
package com.cyvidex.ui.activity.add_user_info.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.cyvidex.R;
import com.cyvidex.model.SportCategory;
import com.cyvidex.ui.activity.add_user_info.adapter.SportCategoriesAdapter;
import com.cyvidex.ui.base.BaseAddUserInfoFragment;

public class SelectSportCategoriesFragment extends BaseAddUserInfoFragment {


    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private SportCategoriesAdapter adapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new adapter is built each time the view is created, so only the flags on the models it
        // is given carry over.
        adapter = new SportCategoriesAdapter(SportCategory.getSportList(), getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_sport_categories;
    }

    @Override
    public int isUserEnteredRequiredData() {
        if (!adapter.getSelectedItems().isEmpty()) {
            //free users can't select more then 3 sport categories
            if (adapter.getSelectedItems().size() > 3 &&  userPreferences.getMemberType().equals("Free")) {
                return 5;
            } else {
                userPreferences.setSportCategories(adapter.getSelectedItems());
                userPreferences.deselectSportCategories();
                return 6;
            }
        }

        // No category ticked gives 4, which the activity turns into a prompt to select one.
        return 4;
    }
}
