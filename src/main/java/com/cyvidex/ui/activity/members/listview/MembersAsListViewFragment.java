/*
 * Shows the members found by the activity-scoped MembersViewModel search as a selectable list,
 * with a count and two action buttons. The list and both buttons are driven by LiveData observers
 * registered when the view is created and removed when it is destroyed. Tapping a row opens that
 * member's profile. The invite and block buttons act on the single selected member through a
 * background LiveExecuter task. On success they clear the selection and ask the view model to
 * refresh, which feeds a new result back through onSearchResult.
 */
package com.cyvidex.ui.activity.members.listview;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvidex.R;
import com.cyvidex.model.User;
import com.cyvidex.network.AktiveService;
import com.cyvidex.network.SearchResult;
import com.cyvidex.network.webservice.AktiveServiceResult;
import com.cyvidex.ui.activity.members.MembersViewModel;
import com.cyvidex.ui.activity.profile.ProfileActivity;
import com.cyvidex.ui.base.BaseFragment;
import com.cyvidex.ui.base.BaseSelectionAdapter;
import com.cyvidex.utils.ArraysUtils;
import com.cyvidex.utils.Logger;
import com.cyvidex.utils.async.Action;
import com.cyvidex.utils.async.LiveExecuter;
import com.cyvidex.utils.async.TaskResult;

import java.util.List;

public class MembersAsListViewFragment extends BaseFragment {

    /**
     * Request code passed when the profile screen is launched for result from a tapped row.
     */
    static final int REQUEST_CODE_USER_PROFILE = 1010;

    MembersViewModel membersViewModel;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.contacts_count)
    TextView membersCountTV;

    @BindView(R.id.btn_block)
    View btnBlock;

    @BindView(R.id.btn_invite_to_connect)
    View btnInviteToConnect;

    MembersListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_members_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the host activity, not this fragment, so other fragments of the same activity
        // get the same view model and its search results.
        membersViewModel = ViewModelProviders.of(getActivity()).get(MembersViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter passes back an Object, so it is cast to User before opening the profile.
        adapter = new MembersListAdapter(getContext(), item -> showProfileInfo((User) item));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Must run after the adapter is created, because the selection observer is attached to the
        // adapter's LiveData.
        registerObservers();
    }

    private void showProfileInfo(User profile) {
        startActivityForResult(ProfileActivity.createIntentForUser((AppCompatActivity) getActivity(), profile), REQUEST_CODE_USER_PROFILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both observers are bound to the fragment, so they are removed here to keep them from
        // firing into a destroyed view.
        unregisterObservers();
    }

    private void registerObservers() {
        membersViewModel.searchResultLiveData().observe(this, this::onSearchResult);
        adapter.getSelectionStateLiveData().observe(this, this::onSelectionUpdate);
    }

    private void unregisterObservers() {
        membersViewModel.searchResultLiveData().removeObservers(this);
        adapter.getSelectionStateLiveData().removeObservers(this);
    }

    private void onSelectionUpdate(BaseSelectionAdapter.SelectionState selectionState) {
        // A null state counts as nothing selected, so the buttons start disabled until the first
        // real selection.
        if (selectionState == null) selectionState = BaseSelectionAdapter.SelectionState.SELECTION_STATE_NOTHINING_SELECTED;
        final boolean enabled = selectionState != BaseSelectionAdapter.SelectionState.SELECTION_STATE_NOTHINING_SELECTED;
        btnBlock.setEnabled(enabled);
        btnInviteToConnect.setEnabled(enabled);
    }

    /**
     * A null result is ignored. A failed task shows the exception message, a completed call with
     * an error status shows the server reason, and only a success status rebinds the list.
     */
    private void onSearchResult(TaskResult<SearchResult> result) {
        if (result != null) {
            if (result.isSuccess()) {
                SearchResult searchResult = result.getResult();
                if (searchResult.isSuccessStatus()) {
                    List<User> profiles = searchResult.getFoundProfiles();
                    bindMembersList(profiles);
                } else {
                    showError(searchResult.getErrorReason());
                }
            } else {
                showError(result.getError().getMessage());
            }
        }
    }

    private void bindMembersList(List<User> users) {
        adapter.updateItems(users);
        // A null list shows a count of 0 rather than failing on size().
        int count = users != null ? users.size() : 0;
        membersCountTV.setText(getString(R.string.members_count, count));
    }

    /**
     * Both buttons share this handler and are told apart by view id. Nothing happens when no
     * member is selected.
     */
    @OnClick({R.id.btn_invite_to_connect, R.id.btn_block})
    void onBlockButtonClick(View view) {
        List<User> selectedUsers = adapter.getSelectedItems();
        if (!ArraysUtils.isEmpty(selectedUsers)) {
            switch (view.getId()) {
                case R.id.btn_invite_to_connect:
                    // The adapter is in single-row selection mode, so the first selected item is
                    // the only one.
                    handleInviteUser(selectedUsers.get(0));
                    break;
                case R.id.btn_block:
                    handleBlockUser(selectedUsers.get(0), AktiveService.ReportLevel.BLOCK_WITH_NO_REPORT);
                    break;
                default:
                    Logger.d("Unknown licked button");
            }

        } else {
            Logger.d("not selected users for block");
        }
    }

    private void handleInviteUser(User userToInvite) {
        showProgress();
        // The service call runs off the main thread. The returned LiveData is observed with this
        // fragment as owner, so the callback runs only while the fragment is active.
        LiveExecuter.newTask().execute(new Action<AktiveServiceResult<Void>>() {
            @Override
            public AktiveServiceResult<Void> run() throws Exception {
                return membersViewModel.getActiveService().inviteUser(userToInvite);
            }
        }).observe(this, (TaskResult<AktiveServiceResult<Void>> result) -> {
            dismissProgress();
            // Progress is dismissed first in every case. When the task yields no result, nothing
            // else happens.
            final AktiveServiceResult<Void> apiResult = result.getResult();
            if (apiResult != null) {
                if (apiResult.isSuccessStatus()) {
                    adapter.deselectAll();
                    // Clearing the selection disables the buttons through the selection observer,
                    // and the refresh triggers a new search result for this list.
                    membersViewModel.refreshData();
                } else {
                    showError(apiResult.getErrorReason());
                }
            }
        });
    }

    private void handleBlockUser(User userToBlock, AktiveService.ReportLevel reportLevel) {
        showProgress();
        // Same flow as inviting, but the block is sent with the report level chosen by the caller,
        // which for the block button is no report.
        LiveExecuter.newTask().execute(new Action<AktiveServiceResult>() {
            @Override
            public AktiveServiceResult run() throws Exception {

                return membersViewModel.getActiveService().blockUser(userToBlock, reportLevel);
            }
        }).observe(this, (TaskResult<AktiveServiceResult> result) -> {
            dismissProgress();
            final AktiveServiceResult apiResult = result.getResult();
            if (apiResult != null) {
                if (apiResult.isSuccessStatus()) {
                    adapter.deselectAll();
                    membersViewModel.refreshData();
                } else {
                    showError(apiResult.getErrorReason());
                }
            }
        });
    }
}
