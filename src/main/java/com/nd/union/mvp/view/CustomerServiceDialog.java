/*
 * Full-size web dialog that loads a URL with one login cookie and adds back, forward and refresh
 * buttons. The constructor stores the URL and a cookie built from ND91Login, which
 * BaseWebViewDialog sends on every load. Loading appears as a progress view from the layout rather
 * than the base overlay. onPageFinish enables the buttons from the WebView's history, and closing
 * re-shows the dialog that DialogManager reports as current.
 */
package com.nd.union.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.nd.union.R;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.mvp.presenter.BaseWebPresenter;

import java.util.HashMap;
import java.util.Map;

public class CustomerServiceDialog extends BaseWebViewDialog implements View.OnClickListener {
    private BaseWebPresenter presenter;
    private Button mUrlBack;
    private Button mUrlForward;
    private Button mRefresh;
    private View pbView;

    public CustomerServiceDialog(Activity context, String url, String ND91Login) {
        super(context);
        Map<String, String> cookies = new HashMap<>();
        // The ND91Login value becomes the ND91CommonPassportLogin cookie for every URL this dialog
        // loads.
        cookies.put("ND91CommonPassportLogin", ND91Login);
        setParams(url, cookies);
    }

    /**
     * Created lazily, since the base onCreate and onActivityResult ask for it; it is an anonymous
     * subclass with no overrides.
     */
    @Override
    protected BaseWebPresenter getPresenter() {

        if (presenter == null) {
            presenter = new BaseWebPresenter(CustomerServiceDialog.this) {
            };
        }
        return presenter;
    }

    /**
     * With this layout, onMeasure uses the parent's full height instead of the computed one.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.nd_union_dialog_web_large;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUrlBack = (Button) this.findViewById(R.id.nd_union_webview_back);
        mUrlForward = (Button) this.findViewById(R.id.nd_union_webview_go);
        mRefresh = (Button) this.findViewById(R.id.nd_union_webview_refresh);


        // Both stay disabled until onPageFinish finds history to go back or forward to.
        mUrlBack.setEnabled(false);
        mUrlForward.setEnabled(false);

        mUrlBack.setOnClickListener(this);
        mUrlForward.setOnClickListener(this);
        mRefresh.setOnClickListener(this);

    }

    /**
     * Replaces the base overlay with the layout's progress view, looked up on first use; initData
     * calls this only after the layout exists.
     */
    @Override
    public void showLoading() {
        if (pbView == null) {
            pbView = findViewById(R.id.nd_union_pb_layout);
        }
        pbView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (pbView == null) {
            pbView = findViewById(R.id.nd_union_pb_layout);
        }
        pbView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nd_union_webview_back) {
            this.mWebView.goBack();
        } else if (v.getId() == R.id.nd_union_webview_go) {
            this.mWebView.goForward();
        } else if (v.getId() == R.id.nd_union_webview_refresh) {
            mWebView.reload();
        }
    }

    @Override
    public void onPageFinish(WebView view) {
        if (view.canGoBack()) {
            mUrlBack.setEnabled(true);
        } else {
            mUrlBack.setEnabled(false);
        }

        if (view.canGoForward()) {
            mUrlForward.setEnabled(true);
        } else {
            mUrlForward.setEnabled(false);
        }

    }

    /**
     * After dismissing, re-shows whichever dialog DialogManager then reports as current, if there
     * is one.
     */
    @Override
    public void closeDialog() {
        super.closeDialog();
        BaseDialog dialog = DialogManager.getCurrent();
        if (dialog != null) {
            dialog.show();
        }
    }
}
