/*
 * Lists ChooseType items as single text rows showing each item's dictValue. It inflates
 * fragment_choose_item only for new rows and caches the TextView in a ViewHolder stored as the
 * row's tag.
 */
package com.valbetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbetro.R;
import com.valbetro.model.ChooseType;
import com.ixdavan.lib.ui.BaseAdapter;

public class ChooseTypeAdapter extends BaseAdapter<ChooseType> {

	public ChooseTypeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fragment_choose_item, null);
			viewHolder = new ViewHolder();
			viewHolder.infoText =(TextView)convertView.findViewById(R.id.tv_choose_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ChooseType info = getItem(position);
		viewHolder.infoText.setText(info.getDictValue());
		return convertView;
	}

	private static class ViewHolder {
		TextView infoText;
	}

}
