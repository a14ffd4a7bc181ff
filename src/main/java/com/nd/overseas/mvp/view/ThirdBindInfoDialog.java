/*
 * Shows a third-party account's bind details, the platform icon and nickname, together with a
 * content message and an optional tip row. It hands the user's confirm or cancel choice to
 * ThirdBindInfoPresenter. The constructor parses the activity-detail JSON into status and time
 * fields, and initData later fetches the bind info, closing the dialog when there is none. Confirm
 * passes the activity extra only when the presenter allows the bind for those fields. Cancel
 * continues with either the GameParam object or the url and game-param string, depending on which
 * constructor built the dialog.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.mvp.presenter.ThirdBindInfoPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.PlatformBindPresenter;
import com.nd.overseas.mvp.view.iview.SimpleView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.GameParam;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;

import org.json.JSONObject;

public class ThirdBindInfoDialog extends BaseDialog implements SimpleView, View.OnClickListener {
    private ImageView platformIv;
    private TextView openIdTv;
    private View tipView;

    private NdCallbackListener<String> listener;
    private int thirdPlatformType;
    private String message;
    private String activityExtra;
    private int messageId;
    private int activityStatus;
    private long startTime;
    private long endTime;
    private int userActivityStatus;
    private long systemCurrentTime;
    private PlatformBindInfo pbInfo;
    /**
     * url and gameParam are set only by the first constructor, and gp only by the second; onClick
     * tells the two apart by whether gp is null.
     */
    private String url;
    private String gameParam;
    private GameParam gp;
    private PlatformBindPresenter mPresenter;

    public ThirdBindInfoDialog(Activity context, String url, String gameparam, int platform, String activityExtra, String message, int messageId, String activityDetail, NdCallbackListener<String> listener) {
        super(context);
        this.url = url;
        this.gameParam = gameparam;
        this.thirdPlatformType = platform;
        this.activityExtra = activityExtra;
        this.message = message;
        this.messageId = messageId;
        this.listener = listener;
        parseActivityDetail(activityDetail);
    }

    public ThirdBindInfoDialog(Activity context, GameParam gameParam, int platform, String activityExtra, String message, int messageId, String activityDetail, NdCallbackListener<String> listener) {
        super(context);
        this.gp = gameParam;
        this.thirdPlatformType = platform;
        this.activityExtra = activityExtra;
        this.message = message;
        this.messageId = messageId;
        this.listener = listener;
        parseActivityDetail(activityDetail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_third_bind_info);
        initView();
        initData();
    }

    private void initData() {
        mPresenter = new ThirdBindInfoPresenter(this, listener);
        pbInfo = mPresenter.getBindInfo(thirdPlatformType);
        // With no bind info for the platform, the dialog closes and all view setup below is
        // skipped.
        if (pbInfo == null) {
            closeDialog();
            return;
        }

        // The tip row is hidden only when userActivityStatus is exactly 1. The default 0 from a
        // missing key or a failed parse shows it.
        if (userActivityStatus == 1) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }
        platformIv.setImageResource(mPresenter.getStatus(thirdPlatformType));
        openIdTv.setText(pbInfo.getThirdNick());
    }

    private void initView() {
        platformIv = (ImageView) findViewById(Res.id.nd_iv_third_login_icon);
        openIdTv = (TextView) findViewById(Res.id.nd_tv_third_login_name);
        tipView = findViewById(Res.id.ll_bottom);
        findViewById(Res.id.nd_tv_confirm_btn_confirm).setOnClickListener(this);
        findViewById(Res.id.nd_tv_confirm_btn_cancel).setOnClickListener(this);

        TextView contentTv = (TextView) findViewById(Res.id.nd_content);
        // A positive resource id wins over the message string; with neither, the layout's own text
        // stays.
        if (messageId > 0) {
            contentTv.setText(messageId);
        } else if (!TextUtils.isEmpty(message)) {
            contentTv.setText(message);
        }
    }

    /**
     * Missing keys default to 0. A null or malformed string throws in the JSONObject constructor,
     * is logged, and leaves every field at 0. The status key is read in lower case, unlike the
     * camel-case keys. For example, {"userActivityStatus":1} gives userActivityStatus 1 and zeros
     * elsewhere.
     */
    private void parseActivityDetail(String activityDetail) {
        try {
            JSONObject jo = new JSONObject(activityDetail);
            activityStatus = jo.optInt("activitystatus", 0);

            startTime = jo.optLong("startTime", 0) ;
            endTime = jo.optLong("endTime", 0);
            userActivityStatus = jo.optInt("userActivityStatus", 0);
            systemCurrentTime = jo.optLong("systemCurrentTime", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.id.nd_tv_confirm_btn_confirm) {
            // When the bind is not allowed, the result is still reported, with null in place of
            // the activity extra.
            if (mPresenter.isBindAllowed(activityStatus, userActivityStatus, systemCurrentTime, startTime, endTime)) {
                mPresenter.onBindResult(thirdPlatformType, activityExtra);
            } else {
                mPresenter.onBindResult(thirdPlatformType, null);
            }
        } else if (v.getId() == Res.id.nd_tv_confirm_btn_cancel){

            // gp is non-null only when the GameParam constructor was used; otherwise the url and
            // game-param string go to onSetPlatform.
            if (gp != null) {
                mPresenter.onGameParamLoaded(gp, thirdPlatformType);
            } else {
                mPresenter.onSetPlatform(url, gameParam, thirdPlatformType);
            }
        }
    }
}
