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
 * Applicants: doctors a representative added by phone who have not registered yet. Each row shows
 * the phone (and the name, if one is known) with a "待注册" note.
 */
public class RepresentativeDoctorApplyAdapter extends BaseAdapter<UserInfo> {

	public RepresentativeDoctorApplyAdapter(Context context) {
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
			viewHolder.info.setText("已添加，待注册");
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInfo user = getItem(position);
		// The phone takes the name line when no name is known, and the phone line is hidden.
		if (TextUtils.isEmpty(user.getUserName())) {
			viewHolder.name.setText(user.getUserUname());
			viewHolder.phone.setVisibility(View.GONE);
		} else {
			viewHolder.name.setText(user.getUserName());
			viewHolder.phone.setText(user.getUserUname());
			viewHolder.phone.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().displayImage(user.getUserPhotoPath(),
				viewHolder.img, DisplayImageOptionsUtil.lawyerAvatarImagesOptions);
		return convertView;
	}

	private static class ViewHolder {
		ImageView img;
		TextView name;
		TextView phone;
		TextView info;
	}

}
