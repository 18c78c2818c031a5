/*
 * Supplies the adapter with sport categories read from user preferences and hands the view back to
 * it for long-press notices.
 */
package com.cyvidex.ui.activity.sport_category_proficiency;

import com.cyvidex.model.SportCategory;
import com.cyvidex.utils.UserPreferences;

import java.util.ArrayList;

public class SportCategoryProficiencyPresenter
{
    private SportCategoryProficiencView view;

    public SportCategoryProficiencyPresenter(SportCategoryProficiencView view)
    {
        this.view = view;
    }

    /**
     * Reads through the view's context on each call, so the view must already be able to return
     * one.
     */
    public ArrayList<SportCategory> getData()
    {
        return new UserPreferences(view.getContext())
                .getSportCategories();
    }

    public SportCategoryProficiencView getView()
    {
        return view;
    }
}
