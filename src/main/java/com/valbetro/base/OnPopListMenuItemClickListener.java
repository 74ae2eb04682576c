package com.valbetro.base;

/**
 * PopListMenu的Item点击事件监听器
 * 
 */
public interface OnPopListMenuItemClickListener<T> {
	/**
	* @param popMenuView
	*            PopListMenu
	* @param itemData
	*            监听点击的ItemData
	* @param position
	*            监听点击Item的position
	*/
	public void OnPopListMenuItemClick(PopListMenu popMenuView, T itemData, int position);
}
