/*
 * Contract for a screen that combines login input with a login history dropdown. The presenter
 * reads and fills the username and password, clears the password, and enables login. It lists
 * third-party entries and drives the history list through an adapter, an item click listener, a
 * visibility toggle and a height setter.
 */
package com.nd.overseas.mvp.view.iview;

import android.widget.AdapterView;
import android.widget.EditText;

import com.nd.overseas.mvp.adapter.LoginHistoryAdapter;
import com.nd.overseas.third.login.entity.LoginEntity2;

import java.util.List;

/**
 * 登录输入跟历史认证界面
 */
public interface LoginHistoryView extends BaseView {

    String getUserName();

    void setUserName(String userName);

    EditText getUserNameEt();

    String getPassword();

    void setPassword(String password);

    EditText getPasswordEt();

    void clearPassword();

    void setLoginEnable(boolean enable);

    void showThirdLoginList(List<LoginEntity2> list);

    void setNoLoginHistory(int width);

    void changeLayoutLoginHistoryVisibility(boolean flag);

    void setHistoryAdapter(LoginHistoryAdapter historyAdapter);

    void setHistoryItemClickListener(AdapterView.OnItemClickListener listener);

    void setHistoryListHeight(int totalHeight);
}
