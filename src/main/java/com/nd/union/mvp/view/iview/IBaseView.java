package com.nd.union.mvp.view.iview;

import android.app.Activity;

/**
 * Contract for SDK screens; the presenter drives showing, hiding and the loading indicator through
 * these calls.
 */
public interface IBaseView {
    //显示
    void show();

    //隐藏
    void hide();

    //显示加载
    void showLoading();

    //隐藏加载
    void hideLoading();

    //退出加载
    void removeLoading();

    //关闭对话框
    void closeDialog();

    //返回
    void onBack();

    //隐藏主界面
    void hideMainVIew();

    /**
     * Activity the view lives in, used where an Activity rather than a plain Context is needed.
     */
    Activity getActivityContext();
}
