/*
 * Builds the share dialog's grid cells in code. The two parallel lists of resource ids are read at
 * the same position, and the name list alone sets the count.
 */
package com.tencent.tmgp.cosmobile.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Grid items of the share dialog: one icon (imgs) over its platform name (names), both resource ids.
 */
public class ShareAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Integer> mImgs;
	private ArrayList<Integer> mNames;

	public ShareAdapter(Context context, ArrayList<Integer> imgs, ArrayList<Integer> names) {
		mContext = context;
		mImgs = imgs;
		mNames = names;
	}

	@Override
	public int getCount() {
		// The image list must be at least as long as this, or getView throws on a missing index.
		return mNames.size();
	}

	@Override
	public Object getItem(int position) {
		return mNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; every call builds a fresh cell.
		LinearLayout item = new LinearLayout(mContext);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER);
		ImageView icon = new ImageView(mContext);
		icon.setImageResource(mImgs.get(position));
		TextView name = new TextView(mContext);
		// The Integer unboxes to the setText(int) overload, so it is looked up as a string
		// resource.
		name.setText(mNames.get(position));
		name.setGravity(Gravity.CENTER);
		item.addView(icon);
		item.addView(name);
		return item;
	}
}
