/*
 * Base for the app's fragments. It inflates the layout given by getLayoutId, binds views to it
 * with ButterKnife, and builds preference and screen helpers from the host activity in onCreate.
 * The progress methods do nothing here, and errors are forwarded to the host when it is a
 * BaseActivity.
 */
package com.cyvidex.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvidex.utils.ScreenManager;
import com.cyvidex.utils.UserPreferences;

public abstract class BaseFragment extends Fragment{

    protected  ScreenManager screenManager;
    protected  Unbinder unbinder;
    protected UserPreferences userPreferences;



    protected abstract int getLayoutId();

    /**
     * showProgress, showProgress(String) and dismissProgress do nothing here; subclasses override
     * them to show progress.
     */
    public void showProgress() {
        showProgress(null);
    }

    public void showProgress(String message) {

    }

    public void dismissProgress() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPreferences = new UserPreferences(getActivity());
        // The host activity is cast to AppCompatActivity, so these fragments must be hosted by
        // one.
        screenManager = new ScreenManager<>((AppCompatActivity) getActivity());
    }

    /**
     * When the host is not a BaseActivity, the message is dropped without being shown.
     */
    protected void showError(String errorMessage) {
        if(getActivity() instanceof BaseActivity)
            ((BaseActivity)getActivity()).showError(errorMessage);
    }


}
