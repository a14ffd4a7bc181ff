/*
 * Dialog with a back button and two choices; the back button closes it. Each choice opens an
 * OnlineLiveSettingDialog with the same activity and ICsRecordCallback, an int (0 for cs_rl, 1 for
 * qgame_rl) and this dialog. A single click listener dispatches on the view id.
 */
package com.tencent.tmgp.cosmobile.tvsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tmgp.cosmobile.R;
import com.u8.sdk.ICsRecordCallback;

public class TvChoosePlatformDialog extends Dialog {

    private final static String TAG = "TvChoosePlatformDialog";
    Activity activity;
    ICsRecordCallback callback;
    private RelativeLayout mQgame = null;
    private RelativeLayout mCs = null;

    public TvChoosePlatformDialog(Activity context, int theme, ICsRecordCallback callback) {
        // The theme parameter is not read; every instance uses R.style.Transparent, whichever
        // constructor is called.
        super(context, R.style.Transparent);
        activity = context;

        setContentView(R.layout.tv_choose_platform);
        initLiveSettingView();
        this.callback = callback;

    }

    public TvChoosePlatformDialog(Activity context, ICsRecordCallback callback) {
        this(context, 0, callback);
    }


    private void initLiveSettingView() {

        TextView kaibo = (TextView) findViewById(R.id.kaibo);
        TextView qgame = (TextView) findViewById(R.id.qgametv);
        TextView csgame = (TextView) findViewById(R.id.cstv);

        findViewById(R.id.back_btn)
                .setOnClickListener(mClickListener);
        mQgame = (RelativeLayout) findViewById(R.id.qgame_rl);
        mCs = (RelativeLayout) findViewById(R.id.cs_rl);
        mQgame.setOnClickListener(mClickListener);
        mCs.setOnClickListener(mClickListener);

    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initLiveSettingView attaches it.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back_btn) {
                dismiss();

            } else if (id == R.id.cs_rl) {
                // The third argument selects the platform, 0 here and 1 for qgame_rl, and this
                // chooser is passed along without being dismissed.
                new OnlineLiveSettingDialog(TvChoosePlatformDialog.this.activity, callback, 0, TvChoosePlatformDialog.this).show();
            } else if (id == R.id.qgame_rl) {
                new OnlineLiveSettingDialog(TvChoosePlatformDialog.this.activity, callback, 1, TvChoosePlatformDialog.this).show();
            }

        }
    };


}
