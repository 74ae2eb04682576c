/*
 * Builds a dialog anchored to the bottom of the screen that lists menu items in the order they
 * were appended, above a separate cancel button. Builder collects MenuItem values. show inflates
 * one row per item, wires each row to dismiss the dialog and then call that item's listener, and
 * sets the window to full width with a transparent background. Each call to show creates a new
 * Dialog from the same items.
 */
package com.ixdavan.lib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavan.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从屏幕底部弹出的菜单：一组菜单项和一个“取消”按钮
 * <p/>
 * new ActionSheet.Builder(context).appendMenuItem("拍照", null, listener).show();
 */
public class ActionSheet {

	/**
	 * 菜单项被选中
	 */
	public interface GPopupMenuListener {
		void onMenuSelected(MenuItem item);
	}

	/**
	 * Fixed title, optional left icon and optional listener for one row; with no getters, only
	 * code inside ActionSheet reads them.
	 */
	public static class MenuItem {

		private final String mTitle;
		private final Drawable mIcon;
		private final GPopupMenuListener mListener;

		MenuItem(String title, Drawable icon, GPopupMenuListener listener) {
			mTitle = title;
			mIcon = icon;
			mListener = listener;
		}
	}

	public static class Builder {

		private final Context mContext;
		private final List<MenuItem> mItems = new ArrayList<MenuItem>();

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * 添加一个菜单项
		 * 
		 * @param title 文字
		 * @param icon 文字左边的图标，可为 null
		 * @param listener 选中时回调，可为 null
		 */
		public Builder appendMenuItem(String title, Drawable icon, GPopupMenuListener listener) {
			mItems.add(new MenuItem(title, icon, listener));
			return this;
		}

		/**
		 * 创建并显示；选中一项或点“取消”都会关闭
		 */
		public void show() {
			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			LayoutInflater inflater = LayoutInflater.from(mContext);
			// The root is null because the dialog supplies the parent; the window size is set
			// explicitly below.
			View view = inflater.inflate(R.layout.widget_action_sheet, null);
			LinearLayout container = (LinearLayout) view.findViewById(R.id.menu_container);
			for (final MenuItem item : mItems) {
				// Rows are inflated with the container as parent so their layout attributes apply,
				// then added explicitly.
				View itemView = inflater.inflate(R.layout.widget_popup_menu_item, container, false);
				TextView title = (TextView) itemView.findViewById(R.id.textView);
				title.setText(item.mTitle);
				title.setCompoundDrawablesWithIntrinsicBounds(item.mIcon, null, null, null);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing before the listener runs means the sheet is already closing
						// if the listener opens another dialog or finishes the Activity.
						dialog.dismiss();
						if (item.mListener != null) {
							item.mListener.onMenuSelected(item);
						}
					}
				});
				container.addView(itemView);
			}
			view.findViewById(R.id.popup_menu_btn_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);

			Window window = dialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.bottomWindowAnim);
			// A tap outside closes the sheet like the cancel button, without calling any listener.
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}
}
