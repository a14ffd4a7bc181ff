/*
 * Shared contract that each view interface in this package extends, letting presenters hide
 * screens, toggle a loading state, close dialogs and reach the hosting Activity.
 */
package com.nd.overseas.mvp.view.iview;

import android.app.Activity;

public interface BaseView {
    void hide();

    void showLoading();

    void hideLoading();

    void hideMainVIew();

    void closeDialog();

    Activity getActivityContext();

}
