/*
 * Shows a dialog whose spinner picks one proficiency level for the given categories. On save, the
 * stored categories are read, every one whose name matches a selected category gets the spinner's
 * text as its level, and the list is written back. The listener is told only after that write, so
 * it can reload the new values. Cancel closes the dialog without storing anything.
 */
package com.cyvidex.ui.activity.sport_category_proficiency.dialog;

import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Spinner;

import com.cyvidex.R;
import com.cyvidex.model.SportCategory;
import com.cyvidex.ui.activity.sport_category_proficiency.listener.DialogClickListener;
import com.cyvidex.utils.UserPreferences;

import java.util.ArrayList;

public class SelectProficiencyLevelDialog
{
    private AppCompatActivity context;
    private UserPreferences userPreferences;
    private DialogClickListener clickListener;

    public SelectProficiencyLevelDialog(AppCompatActivity context, DialogClickListener listener)
    {
        this.context = context;
        userPreferences = new UserPreferences(context);
        clickListener = listener;
    }

    public void showDialog(ArrayList<SportCategory> selectedItems)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = context.getLayoutInflater()
                .inflate(R.layout.select_proficiency_level_dialog, null, false);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // The buttons are found on the inflated view, so they can be wired after show.
        dialog.show();

        Spinner spinner = view.findViewById(R.id.proficiency_level_spinner);
        view.findViewById(R.id.cancel_btn)
                .setOnClickListener(v -> dialog.dismiss());

        view.findViewById(R.id.save_btn)
                .setOnClickListener(v ->
                {
                    // The stored list is edited, not the passed objects, which keep their old
                    // levels.
                    ArrayList<SportCategory> categories = userPreferences.getSportCategories();
                    // Matching is by name only, so every stored entry with a selected name is
                    // changed; an empty selection changes nothing.
                    for (SportCategory selected : selectedItems)
                        for (int i = 0; i < categories.size(); i++)
                            if (selected.getName()
                                    .equals(categories.get(i)
                                            .getName()))
                                categories.get(i)
                                        .setLevel(spinner.getSelectedItem()
                                                .toString());
                    userPreferences.setSportCategories(categories);
                    // Runs after the preferences write so the listener reads the new levels.
                    clickListener.onSaveClick();
                    dialog.dismiss();
                });
    }
}
