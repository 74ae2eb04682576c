/*
 * Shows one Report per row, with the report type as the title and its creation time after a "时间："
 * label, using a ViewHolder cached in the row's tag.
 */
package com.valbetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbetro.R;
import com.valbetro.model.Report;
import com.ixdavan.lib.ui.BaseAdapter;

/**
 * The user's reports: the report type, and the time it was issued below.
 */
public class ReportAdapter extends BaseAdapter<Report> {

	public ReportAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up only when a new row is inflated; recycled rows get them back
		// from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_report_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Report item = getItem(position);
		viewHolder.title.setText(item.getReportType());
		// createTime is shown unformatted, exactly as it is stored in the Report.
		viewHolder.time.setText("时间：" + item.getCreateTime());
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		TextView time;
	}

}
