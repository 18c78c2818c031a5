/*
 * Runs a three-step signup wizard in a ViewPager, one fragment per step, with a dot indicator and
 * Back/Next buttons. On Next, the page in view checks and stores its input through
 * isUserEnteredRequiredData. The returned result code decides whether the pager advances, an error
 * is shown, the subscription screen opens, or the members screen replaces the wizard.
 * OnPageChangeListener keeps the current index that both buttons use, and it refreshes the Back
 * button and title. UserDetailAdapter serves fragments and titles from two lists whose positions
 * must match.
 */
package com.cyvidex.ui.activity.add_user_info;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.cyvidex.R;
import com.cyvidex.model.UserDetailsViewModel;
import com.cyvidex.model.UserPreferencesResultCode;
import com.cyvidex.ui.activity.add_user_info.fragments.SelectCountryAndCityFragment;
import com.cyvidex.ui.activity.add_user_info.fragments.SelectGenderFragment;
import com.cyvidex.ui.activity.add_user_info.fragments.SelectSportCategoriesFragment;
import com.cyvidex.ui.activity.members.MembersActivity;
import com.cyvidex.ui.activity.settings.SettingsActivity;
import com.cyvidex.ui.base.BaseActivity;
import com.cyvidex.ui.base.BaseAddUserInfoFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class AddUserInfoActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.nextBtn)
    View nextBtn;
    @BindView(R.id.backBtn)
    View backBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    /**
     * Shared by onCreate, the Next handler and updateUi, which looks up page titles through it.
     */
    private UserDetailAdapter adapter;
    /**
     * Holds the current page index used by both buttons, so it must be set before any click can
     * arrive.
     */
    private OnPageChangeListener pageChangeListener;
    @BindView(R.id.time_line)
    CirclePageIndicator timelineView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_user_info;
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserDetailsViewModel viewModel = ViewModelProviders.of(this).get(UserDetailsViewModel.class);

        nextBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);


        // onPageSelected fires only when the page changes, so the hidden Back button for page 0 is
        // set by hand here.
        backBtn.setVisibility(View.GONE);

        // Index i of titles is the title for fragment i below; adding a step means adding to both
        // lists in the same order.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.more_about_you));
        titles.add(getString(R.string.your_personal_date));
        titles.add(getString(R.string.your_sport_preference));

        ArrayList<Fragment> items = new ArrayList<>();
        items.add(new SelectGenderFragment());
        items.add(new SelectCountryAndCityFragment());
        items.add(new SelectSportCategoriesFragment());

        adapter = new UserDetailAdapter(getSupportFragmentManager(), items, titles);
        viewPager.setAdapter(adapter);

        pageChangeListener = new OnPageChangeListener(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Runs after setAdapter, since the indicator reads the pager's adapter to draw one dot per
        // page.
        timelineView.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.nextBtn:
                handleNextButtonClick();
                break;

            case R.id.backBtn:
                // Back is hidden on page 0, so from page 2 this moves to 1 and from 1 to 0;
                // ViewPager also clamps any index outside the page range.
                viewPager.setCurrentItem(pageChangeListener.getCurrentPage() - 1);
                break;
        }
        // Runs after either button, so the keyboard from the city field does not stay over the
        // next page.
        screenManager.hideSoftKeyboard();
    }

    private void handleNextButtonClick() {
        // The cast assumes every pager item extends BaseAddUserInfoFragment. The fragment is the
        // one the pager shows, which after a restart is the FragmentManager's, not the list's.
        BaseAddUserInfoFragment currentFragment = (BaseAddUserInfoFragment) adapter.instantiateItem(viewPager, pageChangeListener.getCurrentPage());
        // Each step returns its own code, so only some cases apply to a given page.
        switch (currentFragment.isUserEnteredRequiredData()) {
            //user entered all requires data
            case UserPreferencesResultCode.OK:
                // From page 0 this selects page 1, which fires onPageSelected and refreshes the
                // title and Back button.
                viewPager.setCurrentItem(pageChangeListener.getCurrentPage() + 1);
                break;
            //user didn't entered all requires data
            case UserPreferencesResultCode.ERROR:
                showError(getString(R.string.check_required_fields));
                break;
            //user want select subscription type
            //doesn't implemented yet
            case UserPreferencesResultCode.SELECTED_PREMIUM_MEMBERSHIP_TYPE:
                // Started on top of the wizard, so going back from that screen returns to this
                // step.
                screenManager.changeActivity(SelectSubscriptionActivity.class);
                break;
            case UserPreferencesResultCode.SPORT_CATEGORIES_NOT_SELECTED:
                showError("Please select at list one sport category");
                break;
            case UserPreferencesResultCode.MUST_UPGRADE_MEMBERSHIP:
                showError("The limit is 3 categories. Upgrade to Premium to select more.");
                break;
            case UserPreferencesResultCode.FINISH:
                //all steps done: open members screen, showing settings on start
                Bundle bundle = new Bundle();
                // Class objects are Serializable, so the target screen travels in the bundle as a
                // Class under this key.
                bundle.putSerializable("extra_show_activity_on_start", SettingsActivity.class);
                screenManager.changeActivityAndExit(MembersActivity.class,bundle);
                break;
        }
    }

    /**
     * Example: after a swipe to page 1, Back becomes visible and the title shows the second entry
     * of titles.
     */
    private void updateUi() {
        if (pageChangeListener.getCurrentPage() == 0) {
            backBtn.setVisibility(View.GONE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
        }
        title.setText(adapter.getPageTitle(pageChangeListener.getCurrentPage()));
    }

    /**
     * Only the position is used; the adapter it keeps is not read in its methods.
     */
    public class OnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private final FragmentStatePagerAdapter adapter;

        OnPageChangeListener(FragmentStatePagerAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Starts at 0, which matches the pager's first page before any selection event.
         */
        private int currentPage;

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            updateUi();
        }

        public int getCurrentPage() {
            return currentPage;
        }
    }


    /**
     * FragmentStatePagerAdapter calls getItem only when no fragment exists for that position, so
     * the prebuilt list is what it uses on first display.
     */
    public class UserDetailAdapter extends FragmentStatePagerAdapter {
        ArrayList<Fragment> items;
        ArrayList<String> titles;

        UserDetailAdapter(FragmentManager fm, ArrayList<Fragment> items, ArrayList<String> titles) {
            super(fm);
            this.items = items;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
