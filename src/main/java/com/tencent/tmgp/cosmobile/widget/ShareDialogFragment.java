/*
 * Presents share targets as a grid in a bottom-anchored dialog fragment and forwards the chosen
 * one to MsdkFunc.share. share stores the title and content, then shows the fragment unless it is
 * already added; onCreateView builds the grid, and chooseItems fills it. onItemClick maps the
 * tapped entry's string resource to a share call, then dismisses. mImgList and mName are parallel
 * lists: the icon at index i belongs to the name at index i.
 */
package com.tencent.tmgp.cosmobile.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.tmgp.cosmobile.R;
import com.tencent.tmgp.cosmobile.adapter.ShareAdapter;
import com.tencent.tmgp.cosmobile.msdk.MsdkFunc;
import com.tencent.tmgp.cosmobile.tools.ConstUtil;

import java.util.ArrayList;

public class ShareDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    ShareAdapter adapter;
    /**
     * Both lists are owned here and handed to the adapter, which is notified when chooseItems
     * refills them.
     */
    public ArrayList<Integer>mImgList=new ArrayList<>();
    public ArrayList<Integer>mName=new ArrayList<>();
    private TextView tvCancel;
    /**
     * Passed to chooseItems, which does not read it, so the set of entries is fixed.
     */
    int itemSelcts=5;
    private int platformStype;
    private long refid;
    private String titleName;//title
    private String imageUrl;//图片地址
    private String url;//跳转地址
    private String mContent;
    private Activity act;
    public  interface MediaListener{
        public  void onChoose(int position);
    }

    public ShareDialogFragment(int itemSelcts){
        this.itemSelcts=itemSelcts;
    }

    public  ShareDialogFragment(){

    }
    public ShareDialogFragment(Activity act){
        this.act=act;
        this.itemSelcts=5;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Outside touches do not cancel the dialog, but the back key still does.
        Dialog mDialog = new Dialog(getActivity(), R.style.webview_dialog_style);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A tap on the root view itself dismisses the dialog.
        View rootView = inflater.inflate(R.layout.popup_share_grid, container);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        GridView gridView = (GridView) rootView.findViewById(R.id.webview_dlg_gridview);
        tvCancel = (TextView) rootView.findViewById(R.id.webview_dlg_btn_cancel);
        gridView.setAdapter(adapter = new ShareAdapter(getActivity(), mImgList, mName));
        gridView.setOnItemClickListener(this);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialogFragment.this.dismiss();
            }
        });
        // Must run after the adapter is created above, because chooseItems calls
        // notifyDataSetChanged on it.
        chooseItems(itemSelcts);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Resources resources = getActivity().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int window_width = dm.widthPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copies the current window attributes and widens them to the full screen width in pixels;
        // this repeats each time the fragment starts.
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = window_width;
        getDialog().getWindow().setAttributes(params);
    }


    /**
     * Rebuilds the two parallel lists with two entries in a fixed order.
     */
    public void chooseItems( int position) {
        this.mImgList.clear();
        this.mName.clear();
        mImgList.add(R.drawable.facebook_button);
        mName.add(R.string.share_facebook);
        mImgList.add(R.drawable.share_vk);
        mName.add(R.string.share_vk);
        adapter.notifyDataSetChanged();
    }


    byte[] mShareImage;

    /**
     * Both url and mContent receive the content string, and imagePath is not stored. The isAdded
     * check prevents a second show while the fragment is already attached.
     */
    public void share(FragmentActivity act, String title, String imagePath, String content) {
        titleName = title;
        mContent = content;
        url = content;
        if (!isAdded()) {
            show(act.getSupportFragmentManager(), "share");
        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Branches on the string resource at the tapped position, so list order does not matter; a
        // resource with no matching branch only dismisses.
        int nameId = mName.get(position);
        if (nameId == R.string.share_facebook) {
            String mUrlInter=url;
            // The url is passed in both link positions, with an empty image argument.
            MsdkFunc.share(5,titleName,mUrlInter,mContent,mUrlInter,"");
        } else if (nameId == R.string.share_twitter) {
            String mSharePath=ConstUtil.mStrWorkDir+"/res/shareicon.png";
            MsdkFunc.share(6,mContent,url,mContent,url,mSharePath);
        } else if (nameId == R.string.share_vk) {
            String  mUrl=url;
            MsdkFunc.share(11,mContent,url,mContent,mUrl,"");
        }
        // Dismisses after every tap, whether or not a share call was made.
        dismiss();
    }
}
