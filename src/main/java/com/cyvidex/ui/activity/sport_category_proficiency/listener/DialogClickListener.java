/*
 * Callback for the level dialog, run after new levels are stored.
 */
package com.cyvidex.ui.activity.sport_category_proficiency.listener;

public interface DialogClickListener
{
    public void onSaveClick();
}
