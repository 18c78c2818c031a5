/*
 * Inflates a two-button tab bar into itself, with one photo button and one video button, and swaps
 * their backgrounds so the clicked one shows a selected drawable and the other an unselected one.
 * Each click first updates the backgrounds and then forwards the click to the listener registered
 * for that button, if any. Backgrounds change only on clicks; the starting look comes from the
 * inflated layout.
 */
package com.cyvidex.ui.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvidex.R;

public class RoundTab extends LinearLayout {

    private View photoBtn, videoBtn;

    private OnClickListener photoTabClickListener, videoTabClickListener;

    /**
     * Field initializers run after the LinearLayout constructor returns, so getContext() is
     * already set here. The same four Drawable instances are reused for every selection change.
     */
    Drawable selectedPhotoBtnDrawebale = ContextCompat.getDrawable(getContext(), R.drawable.drawable_left_round_selected_tab);
    Drawable unSelectedPhotoBtnDrawebale = ContextCompat.getDrawable(getContext(), R.drawable.drawable_left_round_unselected_tab);
    Drawable selectedVideoBtnDrawebale = ContextCompat.getDrawable(getContext(), R.drawable.drawable_right_round_selected_tab);
    Drawable unSelectedVideoBtnDrawebale = ContextCompat.getDrawable(getContext(), R.drawable.drawable_right_round_unselected_tab);

    public RoundTab(Context context) {
        super(context);
        init();
    }

    public RoundTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views to this tab bar; both ids
        // must exist in it, or the listener setup below throws a NullPointerException.
        View v = inflate(getContext(), R.layout.tabs_layout, this);
        photoBtn = v.findViewById(R.id.photo_btn);
        videoBtn = v.findViewById(R.id.video_btn);
        RoundTab roundTab = this;
        photoBtn.setOnClickListener(v1 -> {
            // Calls this class's setSelected(int), not View's setSelected(boolean).
            roundTab.setSelected(v1.getId());
            if (photoTabClickListener != null) {
                photoTabClickListener.onClick(v1);
            }
        });
        videoBtn.setOnClickListener(v1 -> {
            roundTab.setSelected(v1.getId());
            if (videoTabClickListener != null) {
                videoTabClickListener.onClick(v1);
            }
        });
    }

    /**
     * setBackground exists only from API 16 (Jelly Bean), so older devices use the deprecated
     * setBackgroundDrawable; both branches apply the same drawables.
     */
    private void setSelected(int id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setTabsBackgroundDrawable(id);
        } else {
            setTabsBackground(id);
        }
    }

    private void setTabsBackground(int id) {
        // An id matching neither button leaves both backgrounds unchanged.
        if (id == photoBtn.getId()) {
            photoBtn.setBackground(selectedPhotoBtnDrawebale);
            videoBtn.setBackground(unSelectedVideoBtnDrawebale);
        } else if (id == videoBtn.getId()) {
            photoBtn.setBackground(unSelectedPhotoBtnDrawebale);
            videoBtn.setBackground(selectedVideoBtnDrawebale);
        }
    }

    private void setTabsBackgroundDrawable(int id) {
        if (id == photoBtn.getId()) {
            photoBtn.setBackgroundDrawable(selectedPhotoBtnDrawebale);
            videoBtn.setBackgroundDrawable(unSelectedVideoBtnDrawebale);
        } else if (id == videoBtn.getId()) {
            photoBtn.setBackgroundDrawable(unSelectedPhotoBtnDrawebale);
            videoBtn.setBackgroundDrawable(selectedVideoBtnDrawebale);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding photo clicks.
     */
    public void setPhotoTabClickListener(OnClickListener mTabClickListener) {
        this.photoTabClickListener = mTabClickListener;
    }

    public void setVideoTabClickListener(OnClickListener mTabClickListener) {
        this.videoTabClickListener = mTabClickListener;
    }
}
