/*
 * Wraps one AppCompatActivity and performs common screen actions on it: messages, dialogs,
 * keyboard hiding, fragment swaps and navigation to other activities. Every method acts on the
 * activity passed to the constructor, which is held for the wrapper's whole lifetime.
 */
package com.cyvidex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cyvidex.R;

public class ScreenManager<T extends AppCompatActivity>{


    private T mActivity;

    public ScreenManager(@NonNull T mActivity) {

        this.mActivity = mActivity;
    }

    public void showSnackBar(String message){
        // Anchors the snackbar to the activity's content root, so it appears within the activity's
        // own window.
        Snackbar.make(mActivity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    public void showToast(String message){
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    public void changeActivity(Class targetActivity){
        Intent intent = new Intent(mActivity, targetActivity);
        mActivity.startActivity(intent);
    }

    public void changeActivityAndExit(Class targetActivity){

        // Passing null makes the full overload skip putExtras.
        changeActivityAndExit(targetActivity,null);
    }

    public void changeActivityAndExit(Class targetActivity, Bundle args){
        Intent intent = new Intent(mActivity, targetActivity);
        // NEW_TASK with CLEAR_TASK removes every activity in the current task so the target
        // becomes its root; finish below also ends this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if(args != null){
            intent.putExtras(args);
        }
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    public void changeActivityWithExtra(Class targetActivity, String extraKey, int extraValue){
        Intent intent = new Intent(mActivity, targetActivity);
        intent.putExtra(extraKey,extraValue);
        mActivity.startActivity(intent);
    }

    public void showConfirmDialog(String message, DialogInterface.OnClickListener onYesBtnClickListener){
        // The dialog is not cancelable, so only a button dismisses it; the cancel button has no
        // listener and just closes the dialog.
        new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setMessage(message)
                .setNegativeButton(R.string.text_label_cancel, null)
                .setPositiveButton(R.string.text_label_yes, onYesBtnClickListener)
                .create().show();
    }

    public void showInfoDialog(String message, DialogInterface.OnClickListener onYesBtnClickListener){
        new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.ok, onYesBtnClickListener)
                .create().show();
    }

    public void hideSoftKeyboard(){
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Does nothing when no view has focus, and any exception is swallowed, so a failed
            // hide goes unnoticed.
            if(inputMethodManager != null && mActivity.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){}
    }


    public void replaceFragment(int viewId, Fragment fragment){
        // commitNow runs the replacement synchronously and adds nothing to the back stack; like
        // other commits, it throws if called after the activity has saved its state.
        mActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(viewId, fragment)
                .commitNow();
    }

    public void finishActicity(){
        mActivity.finish();
    }


}
