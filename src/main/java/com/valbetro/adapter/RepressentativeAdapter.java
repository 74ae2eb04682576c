/*
 * Binds UserInfo items to the doctor row layout with a ViewHolder cached in the row's tag. The
 * second line comes from getInfo, which subclasses override to show other text. ImageLoader loads
 * the avatar with the shared avatar options.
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
 * The representative's doctors: avatar, name, phone, and hospital with department on the second
 * line.
 */
public class RepressentativeAdapter extends BaseAdapter<UserInfo> {

	public RepressentativeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_doctor_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
			viewHolder.info = (TextView) convertView.findViewById(R.id.tv_info);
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
			// Made visible again because a recycled row may have hidden it for a user without a
			// name.
			viewHolder.phone.setVisibility(View.VISIBLE);
		}
		viewHolder.info.setText(getInfo(user));
		ImageLoader.getInstance().displayImage(user.getUserPhotoPath(),
				viewHolder.img, DisplayImageOptionsUtil.userAvatarImagesOptions);
		return convertView;
	}

	/**
	 * The second line: hospital, department and sub-department.
	 */
	protected String getInfo(UserInfo user) {
		// Missing parts are skipped by join, so a user with only a hospital shows just the
		// hospital.
		return join(user.getHospital(), user.getDesk(), user.getDeskSub());
	}

	/**
	 * Joins the non-empty parts with a space.
	 */
	private static String join(String... parts) {
		// Example: "A", null, "B" gives "A B", and all empty parts give ""; a space goes only
		// between non-empty parts, never at either end.
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (!TextUtils.isEmpty(part)) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(part);
			}
		}
		return sb.toString();
	}

	private static class ViewHolder {
		ImageView img;
		TextView name;
		TextView phone;
		TextView info;
	}

}
