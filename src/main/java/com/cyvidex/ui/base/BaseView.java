/*
 * Contract for screens that show and hide a progress indicator.
 */
package com.cyvidex.ui.base;

public interface BaseView {

    void showProgress();

    void hideProgress();
}
