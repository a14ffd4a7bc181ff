/*
 * Generic ViewPager adapter that keeps its items in one ArrayList, so the page count is the list
 * size. Subclasses inflate pages and use the returned View as the page key. mTotal is a separate
 * figure that callers set and read; getCount ignores it. None of the setters notify the pager, so
 * callers must call notifyDataSetChanged afterwards.
 */
package com.tencent.tmgp.cosmobile.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BasePagerAdapter<T> extends PagerAdapter {
    
	protected List<T> mDataList = new ArrayList<T>();
	protected int mTotal = 0;

	@Override
	public int getCount() {
		return mDataList.size();
	}
	
	public void clear() {
		mDataList.clear();
	}
	
	public void setData(int position, T data) {
		mDataList.set(position, data);
	}
	
	/**
	 * A null list is ignored and leaves the current items in place; any other list is copied in
	 * place of the old contents.
	 */
	public void setDataList(List<T> dataList) {
		if (dataList == null) {
			return;
		}
		mDataList.clear();
		mDataList.addAll(dataList);
	}
	
	public void setDataList(List<T> dataList, int total) {
		setDataList(dataList);
		mTotal = total;
	}
	
	public void addDataList(List<T> dataList) {
		mDataList.addAll(dataList);
	}
	
	/**
	 * Returns the live backing list, so edits through it change the pages directly.
	 */
	public List<T> getDataList() {
		return mDataList;
	}
	
	public T getData(int position) {
		return mDataList.get(position);
	}
	
	public int getTotal() {
		return mTotal;
	}
	
	public void setTotal(int total) {
		mTotal = total;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
