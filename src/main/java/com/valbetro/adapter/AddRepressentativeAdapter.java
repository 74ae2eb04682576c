/*
 * Shows UserInfo rows with an avatar, a display name and an add button, reusing row views through
 * a ViewHolder kept in each row's tag. The one listener passed in is attached to every add button.
 * Each bind stores that row's UserInfo on the button, so the listener can read which user was
 * tapped from the clicked view's tag.
 */
package com.valbetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetro.R;
import com.valbetro.config.DisplayImageOptionsUtil;
import com.valbetro.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixdavan.lib.ui.BaseAdapter;

public class AddRepressentativeAdapter extends BaseAdapter<UserInfo> {
	
	private View.OnClickListener mAddClickLis;

	public AddRepressentativeAdapter(Context context,View.OnClickListener listener) {
		super(context);
		mAddClickLis = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_doctor_add_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.add = (TextView) convertView.findViewById(R.id.tv_add);
			// The listener is attached only when a row is first inflated, and recycled rows keep
			// it, so the tag set below is what tells rows apart.
			viewHolder.add.setOnClickListener(mAddClickLis);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInfo user = getItem(position);
		String name = user.getUserName();
		// Falls back to getUserUname when the name is null or empty.
		if(TextUtils.isEmpty(name)){
			name = user.getUserUname();
		}
		viewHolder.title.setText(name);
		// Only a pid of exactly "0" shows the button. Null or any other value hides it with
		// INVISIBLE, which keeps its layout space.
		int visibility = "0".equals(user.getUserPid())?View.VISIBLE:View.INVISIBLE;
		viewHolder.add.setVisibility(visibility);
		viewHolder.add.setTag(user);
		ImageLoader.getInstance().displayImage(user.getUserPhotoPath(),
				viewHolder.img, DisplayImageOptionsUtil.userAvatarImagesOptions);
		return convertView;
	}
	
	private static class ViewHolder {
		ImageView img;
		TextView title;
		TextView add;
	}

}
