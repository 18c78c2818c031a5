/*
 * Single-method callback for a long-press notice.
 */
package com.cyvidex.ui.activity.sport_category_proficiency.listener;

public interface LongClickListener
{
    public void onLongClick();
}
