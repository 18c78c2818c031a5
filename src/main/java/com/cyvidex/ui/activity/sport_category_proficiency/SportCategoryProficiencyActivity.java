/*
 * Shows the user's stored sport categories in a two-column grid, where a long press starts a
 * multi-selection mode. The presenter is built before the adapter because the adapter reads its
 * data through it. The presenter also reaches back to this activity for the context and the
 * long-press notice. While selection is on, the toolbar shows a back arrow and a cancel button,
 * and the popup menu's edit and delete entries are enabled. Editing goes through a level dialog
 * that stores the change and then calls onSaveClick, which reloads the grid and leaves selection
 * mode.
 */
package com.cyvidex.ui.activity.sport_category_proficiency;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.cyvidex.R;
import com.cyvidex.ui.activity.sport_category_proficiency.adapter.SportCategoryProficiencyAdapter;
import com.cyvidex.ui.activity.sport_category_proficiency.dialog.SelectProficiencyLevelDialog;
import com.cyvidex.ui.activity.sport_category_proficiency.listener.DialogClickListener;
import com.cyvidex.ui.base.BaseActivity;

public class SportCategoryProficiencyActivity extends BaseActivity implements DialogClickListener,
                                                                                SportCategoryProficiencView
{
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private SportCategoryProficiencyAdapter adapter;
    private SportCategoryProficiencyPresenter presenter;
    private PopupMenu popupMenu;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_sport_category_proficiency;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before the adapter, whose constructor calls presenter.getData(), which needs
        // this activity as its context.
        presenter = new SportCategoryProficiencyPresenter(this);
        adapter = new SportCategoryProficiencyAdapter(presenter, this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        setupPopupMenu();
    }

    private void setupPopupMenu()
    {
        // Anchored to menuIcon. The enabled state of each item is set every time the menu opens,
        // not here.
        popupMenu = new PopupMenu(this, menuIcon);
        popupMenu.getMenuInflater().inflate(R.menu.sport_category_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
    }

    @Override
    public String getToolbarTitle()
    {
        return getString(R.string.sports_proficiency);
    }

    @Override
    protected View.OnClickListener onMenuIconClick()
    {
        return v ->
        {
            // Edit and delete stay disabled unless the adapter is in selection mode, and this is
            // checked again on every open.
            setEnabledPopupMenu(adapter.isMultipleSelectionEnabled());
            popupMenu.show();
        };
    }

    /**
     * Called from the adapter's long-press handler after it has turned selection mode on.
     */
    @Override
    public void onLongClick()
    {
        showBackArrow();
        showCancelBtn();
    }

    @Override
    protected View.OnClickListener onCancelBtnClick()
    {
        return v ->
        {
            adapter.disableMultipleSelection();
            hidetBackArrow();
            hideCancelBtn();
        };
    }

    private void setEnabledPopupMenu(boolean enabled)
    {
        popupMenu.getMenu().findItem(R.id.delete_sport).setEnabled(enabled);
        popupMenu.getMenu().findItem(R.id.edit_level).setEnabled(enabled);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.edit_level:
                SelectProficiencyLevelDialog dialog = new SelectProficiencyLevelDialog(this, this);
                // The dialog gets a list of the categories selected at this moment; later taps do
                // not change it.
                dialog.showDialog(adapter.getSelectedItems());
                break;

            case R.id.delete_sport:
                // deleteItems also turns selection mode off, so only the toolbar needs resetting
                // here.
                adapter.deleteItems();
                hidetBackArrow();
                hideCancelBtn();
                break;
        }
        return true;
    }

    @Override
    public void onSaveClick()
    {
        // Reloads from preferences first, so the levels the dialog just wrote are shown, and only
        // then clears the selection.
        adapter.updateItems();
        adapter.disableMultipleSelection();
        hidetBackArrow();
        hideCancelBtn();
    }

    @Override
    public Context getContext()
    {
        return this;
    }
}
