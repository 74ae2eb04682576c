/*
 * Keeps the list items in one ArrayList that the adapter owns and answers the ListView's count,
 * item and id queries from it, so subclasses only build rows. The clear and add helpers change
 * that list and then call notifyDataSetChanged.
 */
package com.ixdavan.lib.ui;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据适配器基类，子类只需实现 getView
 * 
 * @param <T> 数据项类型
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Never reassigned, so getData returns the same list object for the adapter's whole life.
	 */
	private List<T> mData = new ArrayList<T>();

	public BaseAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 数据列表本身；直接修改后需调用 notifyDataSetChanged
	 */
	public List<T> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so position 3 always has id 3 whatever item sits there.
		return position;
	}

	/**
	 * 清空数据并通知刷新
	 */
	public void clearData() {
		mData.clear();
		notifyDataSetChanged();
	}

	/**
	 * 追加数据并通知刷新（不必再调用 notifyDataSetChanged）
	 */
	public void addAllData(List<? extends T> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * 追加数据并通知刷新
	 */
	public void addAllDataAndNotify(List<? extends T> data) {
		addAllData(data);
	}
}
