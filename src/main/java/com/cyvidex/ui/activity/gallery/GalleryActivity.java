package com.cyvidex.ui.activity.gallery;
public class GalleryActivity extends com.cyvidex.ui.base.BaseActivity {
    protected int getLayoutId() { return 0; }
    protected String getToolbarTitle() { return ""; }
}
