/*
 * View contract for the proficiency screen: popup menu item clicks, a long-press notice from the
 * list, and a context.
 */
package com.cyvidex.ui.activity.sport_category_proficiency;

import android.content.Context;
import android.support.v7.widget.PopupMenu;

public interface SportCategoryProficiencView extends PopupMenu.OnMenuItemClickListener
{
    public void onLongClick();
    public Context getContext();
}
