/*
 * Binds UserInfo items to the representative row layout, recycling rows through a ViewHolder
 * stored in the row's tag. The name and phone lines follow the same rule as
 * RepressentativeAdapter. The region and hospital lines carry labels and show an empty value
 * instead of "null", and ImageLoader loads the avatar with the shared avatar options.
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

/**
 * The project leader's representatives: avatar, name, phone, and the leader's note on each, the
 * region (province) and the hospital (userRemarks), which "修改备注" edits.
 */
public class ProjectLeaderAdapter extends BaseAdapter<UserInfo> {

	public ProjectLeaderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available, so the child views are looked up
		// once and cached; recycled rows reuse the cached holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_representative_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
			viewHolder.address = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInfo user = getItem(position);
		// Without a real name the login name (the phone) takes the name line, and the phone line
		// is hidden so the number does not show twice.
		if (TextUtils.isEmpty(user.getUserName())) {
			viewHolder.name.setText(user.getUserUname());
			viewHolder.phone.setVisibility(View.GONE);
		} else {
			viewHolder.name.setText(user.getUserName());
			viewHolder.phone.setText(user.getUserUname());
			// The phone line must be made visible again because a recycled row may have hidden it
			// for a user without a name.
			viewHolder.phone.setVisibility(View.VISIBLE);
		}
		viewHolder.address.setText("地区：" + text(user.getProvince()));
		viewHolder.hospital.setText("医院：" + text(user.getUserRemarks()));
		ImageLoader.getInstance().displayImage(user.getUserPhotoPath(),
				viewHolder.img, DisplayImageOptionsUtil.userAvatarImagesOptions);
		return convertView;
	}

	/**
	 * Concatenation would print "null" for a missing field, so null becomes an empty string; a
	 * null province shows as "地区：".
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	private static class ViewHolder {
		ImageView img;
		TextView name;
		TextView phone;
		TextView address;
		TextView hospital;
	}

}
