/*
 * Builds one "update hint" page per Version item. A page shows either an image or styled text. If
 * the source path is empty, the description is split into entries, and each entry is appended to
 * an editable TextView with its own colour and extra line spacing through MySpan. Otherwise the
 * image is loaded into the page's ImageView, with a default drawable and a progress bar. Pages are
 * added to and removed from the container directly, and POSITION_NONE forces every page to be
 * rebuilt on each data change.
 */
package com.tencent.tmgp.cosmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.tmgp.cosmobile.R;
import com.tencent.tmgp.cosmobile.jsondata.Version;
import com.tencent.tmgp.cosmobile.tools.SyncLoadImageUtil;
import com.tencent.tmgp.cosmobile.tools.Utils;
import com.viewpagerindicator.IconPagerAdapter;

public class VersionUpdateAdapter extends BasePagerAdapter<Version> implements IconPagerAdapter {
    private final static String TAG = VersionUpdateAdapter.class.getSimpleName();
    private Context mContext;

    public VersionUpdateAdapter(Context context) {
        mContext = context;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the View that instantiateItem returned as this page's key.
        container.removeView((View) object);
    }

    private static class ViewHolder {
        private ImageView mIcon;
        private TextView mDesc;
        private ProgressBar mPb;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, so the root's layout params are not applied until addView
        // below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.update_hint_info, null);

        ViewHolder holder = new ViewHolder();
        holder.mIcon = (ImageView) view.findViewById(R.id.iv_activity);
        holder.mDesc = (TextView) view.findViewById(R.id.iv_desc);
        holder.mPb = (ProgressBar) view.findViewById(R.id.pb);
        // Lets long update text scroll inside the TextView rather than being cut off.
        holder.mDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        view.setTag(holder);
        // Also records the page position on the view under a second tag key.
        view.setTag(R.id.tag_second, position);
        holder.mPb.setVisibility(View.GONE);

        final Version updateInfo = getData(position);

        String path = updateInfo.getSrcPath();
        // An empty or null image path selects text mode; any other path selects image mode.
        if (path == null || path.equals("")) {
            holder.mIcon.setVisibility(View.GONE);
            // EDITABLE makes getEditableText return a non-null Editable, which appendLine writes
            // into.
            holder.mDesc.setText("", TextView.BufferType.EDITABLE);
            // "|" is a regex metacharacter, so it is escaped to split on the literal bar.
            String[] disc = updateInfo.getDesc().split("\\|");

            int SIZE_LARGE = Utils.px2dip(mContext, 15.0F);
            int SIZE_MIDDLE = Utils.px2dip(mContext, 10.0F);
            int SIZE_SMALL = Utils.px2dip(mContext, 3.0F);
            // each entry is "<style>###<text>"; style 1..3 picks line spacing and colour
            for (int i = 0; i < disc.length; i ++) {
                Log.d(TAG, " aa[" + i + "]: " + disc[i]);
                String text_UpdateTitle = disc[i];
                // Entries without "###" are skipped, and so are style numbers other than 1, 2 or
                // 3. For example, "1###New|3###Fixes" gives "New" in white with the SIZE_LARGE gap
                // and "Fixes" in grey with the SIZE_SMALL gap.
                if (text_UpdateTitle.contains("###")) {
                	String[] titleInfo = text_UpdateTitle.split("###");
                	if (Integer.parseInt(titleInfo[0]) == 1) {
                		Log.d(TAG, "style 1");
                		appendLine(holder.mDesc.getEditableText(), titleInfo[1], SIZE_LARGE, Color.parseColor("#FFFFFF"));
                	} else if (Integer.parseInt(titleInfo[0]) == 2) {
                		Log.d(TAG, "style 2");
                		appendLine(holder.mDesc.getEditableText(), titleInfo[1], SIZE_MIDDLE, Color.parseColor("#F49E01"));
                	} else if (Integer.parseInt(titleInfo[0]) == 3) {
                		Log.d(TAG, "style 3");
                		appendLine(holder.mDesc.getEditableText(), titleInfo[1], SIZE_SMALL, Color.parseColor("#B5B6C8"));
                	}
                }
            }
        } else {
            holder.mDesc.setVisibility(View.GONE);
            // The progress bar is passed to the loader; it starts hidden and the loader decides
            // when it shows.
            SyncLoadImageUtil.loadImage(updateInfo.getSrcPath(), holder.mIcon, R.drawable.ic_update_default_backgroud, holder.mPb);
        }

        try {
            // Index 0 puts the page at the front of the container. If the add fails, the error is
            // only logged and the view is still returned as the key.
            container.addView(view, 0);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return view;
    }

    /**
     * Appends msg and styles just the new range. Exclusive-exclusive bounds keep text appended
     * later from inheriting this span's colour and spacing.
     */
    private void appendLine(Editable ssb, String msg, final int aHeight, int color) {
        int start = ssb.length();
        ssb.append(msg);
        int end = ssb.length();
        ssb.setSpan(new MySpan(color, aHeight), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Combines text colour with extra line spacing, so one span gives a line both its colour and
     * its gap.
     */
    private static class MySpan extends ForegroundColorSpan implements LineHeightSpan {
        private int height = 0;

        public MySpan(int paramInt, int aHeight) {
            super(paramInt);
            this.height = aHeight;
        }

        @Override
        public void chooseHeight(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3, int paramInt4, Paint.FontMetricsInt paramFontMetricsInt) {
            // Adds the fixed height below every line the span covers by extending both bottom and
            // descent, which adds space after the line instead of enlarging the glyphs.
            paramFontMetricsInt.bottom += height;
            paramFontMetricsInt.descent += height;
        }

    }

    @Override
    public int getIconResId(int index) {
        return R.drawable.ic_group_activity;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "更新";
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager that no page keeps its position, so notifyDataSetChanged destroys and
        // re-creates every page with the current data.
        return POSITION_NONE;
    }

}
