/*
 * Collects the title and options for a live broadcast from a dialog and starts it through one of
 * two SDK paths chosen by type. When type is 0, the chosen quality and orientation go into
 * CsParams for the U8Cs recorder, which reports through the supplied callback. For any other type,
 * the title and description go to U8QGame. After the start call, the control button dismisses the
 * parent dialog and this dialog, then finishes the activity.
 */
package com.tencent.tmgp.cosmobile.tvsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.tencent.tmgp.cosmobile.COSActivity;
import com.tencent.tmgp.cosmobile.R;
import com.tencent.tmgp.cosmobile.tools.TvUtil;
import com.u8.sdk.CsParams;
import com.u8.sdk.ICsRecordCallback;
import com.u8.sdk.plugin.U8Cs;
import com.u8.sdk.plugin.U8QGame;

public class OnlineLiveSettingDialog extends Dialog {
    private static final String TAG = "OnlineLiveSettingDialog";

    private EditText mLiveTitleEt = null;

    private EditText mLiveContent = null;

    private RadioGroup mDensityRadioGroup = null;

    private RadioGroup mOrientationRadioGroup = null;

    private Button mLiveControlBtn = null;

    private Activity activity;

    private ICsRecordCallback callback;

    private boolean isStartedLive = false;

    private Dialog parentDialog;

    private int type;

    public OnlineLiveSettingDialog(Activity context, int theme, ICsRecordCallback csRecordCallback, int type, Dialog parent) {
        // Applies the Transparent style and inflates the layout before initLiveSettingView, since
        // findViewById returns views only after setContentView.
        super(context, R.style.Transparent);
        this.activity = context;
        this.type = type;
        setContentView(R.layout.online_setting_layout);
        initLiveSettingView();
        // The callback is stored after the views are set up; it is read only when the control
        // button is clicked.
        this.callback = csRecordCallback;
        parentDialog = parent;
    }

    public OnlineLiveSettingDialog(Activity context, ICsRecordCallback csRecordCallback, int type, Dialog parent) {
        this(context, 0, csRecordCallback, type, parent);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    OnlineLiveSettingDialog.this.dismiss();
                    break;
                case R.id.online_live_control_btn:
                    // Starts the broadcast, then closes both dialogs and the host activity,
                    // whatever startLive did.
                    if (!isStartedLive) {
                        startLive();
                        if (parentDialog != null) {
                            parentDialog.dismiss();
                        }
                        OnlineLiveSettingDialog.this.dismiss();
                        activity.finish();
                    } else {
                        // While isStartedLive is true, only a short toast is shown and nothing is
                        // closed.
                        Toast.makeText(getContext(), "录制功能已开启", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initLiveSettingView() {
        findViewById(R.id.back_btn).setOnClickListener(mClickListener);

        mLiveContent = (EditText) findViewById(R.id.live_content_edit);
        mLiveTitleEt = (EditText) findViewById(R.id.live_title_edit);

        mLiveControlBtn = (Button) findViewById(R.id.online_live_control_btn);
        mDensityRadioGroup = (RadioGroup) findViewById(R.id.live_density_radio_btn);
        mOrientationRadioGroup = (RadioGroup) findViewById(R.id.orientation_radio_btn);

        // Preselects landscape and high quality, so the checks in startLive normally find a
        // checked button.
        mOrientationRadioGroup.check(R.id.horizontal_btn);
        mDensityRadioGroup.check(R.id.high_density);

        mLiveControlBtn.setOnClickListener(mClickListener);

        // Type 1 hides the living-info section and shows the description field read later by the
        // U8QGame path.
        if (type == 1) {
            findViewById(R.id.ll_living_info).setVisibility(View.GONE);
            mLiveContent.setVisibility(View.VISIBLE);
        }
    }

    private void startLive() {
        String liveTitle = mLiveTitleEt.getText().toString();
        if (type == 0) {
            // 获取清晰度
            int checkedDensityId = mDensityRadioGroup.getCheckedRadioButtonId();
            int bitRate;
            // Maps normal, high and super quality to bitrate levels 0, 1 and 2; if no button is
            // checked, level 1 is used.
            if (checkedDensityId == R.id.normal_density) {
                bitRate = 0;
            } else if (checkedDensityId == R.id.high_density) {
                bitRate = 1;
            } else if (checkedDensityId == R.id.super_density) {
                bitRate = 2;
            } else {
                bitRate = 1;
            }
            // 横竖屏状态
            int setOrientationId = mOrientationRadioGroup.getCheckedRadioButtonId();
            int setOrientation;
            // Landscape maps to 0 and portrait to 1; no selection falls back to 0.
            if (setOrientationId == R.id.horizontal_btn) {
                setOrientation = 0;
            } else if (setOrientationId == R.id.portrait_btn) {
                setOrientation = 1;
            } else {
                setOrientation = 0;
            }
            CsParams csParams = new CsParams();
            // The user id and token come from TvUtil, so they must be set there before the button
            // is clicked.
            csParams.setUserId(TvUtil.getmUid());
            csParams.setUserToken(TvUtil.getmToken());
            csParams.setLiveGameName("英魂之刃");
            csParams.setLiveTitle(liveTitle);
            csParams.setOrentation(setOrientation);
            csParams.setBitrate(bitRate);
            // Recording is started with the static COSActivity.mActivity, not with the activity
            // passed to this dialog.
            U8Cs.getInstance().csRecord(COSActivity.mActivity, csParams, callback);
        } else {
            String desc = mLiveContent.getText().toString();
            // When live broadcast is not supported, nothing starts, yet the click handler still
            // closes the dialogs and the activity.
            if (U8QGame.getInstance().isLiveBroadcastSupported()) {
                U8QGame.getInstance().startLive(liveTitle, desc);
            }
        }
    }

}
