/*
 * Binds Courseware items to rows showing an image, course name, reserve2 text, credit, learner
 * count and a recommend marker. When built with isReserve4 true, each row also shows an action
 * button whose label and click target depend on the item's reserve4 value; otherwise the button
 * stays hidden. The button's one click listener is set at inflation and reads the Courseware from
 * the button's tag, which getView refreshes on every bind.
 */
package com.valbetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.R;
import com.valbetro.config.DisplayImageOptionsUtil;
import com.valbetro.model.Courseware;
import com.valbetro.ui.doctor.ApplyForCreditActivity;
import com.valbetro.ui.doctor.WebActivity;
import com.valbetro.ui.main.CoursewareInfoActivity;
import com.valbetro.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixdavan.lib.ui.BaseAdapter;

public class CoursewareAdapter extends BaseAdapter<Courseware> {

	/**
	 * Fixed at construction, it decides for all rows whether the reserve4 button can appear.
	 */
	private boolean isReserve4;

	public CoursewareAdapter(Context context,boolean isReserve4) {
		super(context);
		this.isReserve4 = isReserve4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.coursewary_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.credit = (TextView) convertView
					.findViewById(R.id.tv_credit);
			viewHolder.enTitle = (TextView) convertView
					.findViewById(R.id.tv_en_title);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.tv_num);
			viewHolder.recommend = (TextView) convertView
					.findViewById(R.id.tv_recommend);
			viewHolder.reserve4 = (TextView) convertView
					.findViewById(R.id.tv_reserve_4);
			viewHolder.reserve4.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// The tag holds the item most recently bound to this row, so a recycled row
					// opens the course it currently shows.
					Courseware courseware = (Courseware)v.getTag();
					// Values 0 and 1 both open CoursewareInfoActivity. Any value other than 0, 1
					// or 2 does nothing.
					switch (courseware.getReserve4()) {
					case 0:
						mContext.startActivity(CoursewareInfoActivity.newIntent(mContext, courseware));
						break;
					case 1:
						mContext.startActivity(CoursewareInfoActivity.newIntent(mContext, courseware));
						break;
					// Case 2 branches on Util.checkApplyData(): false opens ApplyForCreditActivity
					// with the course id, and true opens WebActivity on the user's report page.
					case 2:
						//先判断是否完善资料,再走申请学分流程
						if(!Util.checkApplyData()){
							mContext.startActivity(ApplyForCreditActivity.newIntent(mContext, courseware.getId()));
						}else {
							// The report URL comes from APIClient.getUserReportPage with the
							// current user id and course id, so Constants.getUserInfo() must
							// return a user here.
							mContext.startActivity(WebActivity.newIntent(mContext, false, "个人报告", APIClient.getUserReportPage(Constants.getUserInfo().getUserId(), courseware.getId())));
						}
						break;
					default:
						break;
					}
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Courseware item = getItem(position);

		viewHolder.title.setText(item.getCourseName());
		viewHolder.enTitle.setText(item.getReserve2());
		// Example: a credit of 2 shows as "2学分". The learner count below gets its suffix the same
		// way.
		viewHolder.credit.setText(item.getCredit() + "学分");
		viewHolder.number.setText(item.getReserve5() + "人学习");
		// The recommend marker is removed with GONE only when reserve6 is 0.
		int visibility = item.getReserve6()==0?View.GONE:View.VISIBLE;
		viewHolder.recommend.setVisibility(visibility);
		// Values 0, 1 and 2 each set a label. Any other value hides the button, so reserve4 = 3
		// shows no button even in this mode.
		if(isReserve4){
			viewHolder.reserve4.setVisibility(View.VISIBLE);
			viewHolder.reserve4.setTag(item);
			switch (item.getReserve4()) {
			case 0:
				viewHolder.reserve4.setText("继续学习");
				break;
			case 1:
				viewHolder.reserve4.setText("再次学习");
				break;
			case 2:
				viewHolder.reserve4.setText("申请学分");
				break;
			default:
				viewHolder.reserve4.setVisibility(View.GONE);
				break;
			}
		}else{
			// In this mode the tag is never set, and the hidden button cannot fire its listener.
			viewHolder.reserve4.setVisibility(View.GONE);
		}
		

		// The course image is loaded through the shared ImageLoader with
		// DisplayImageOptionsUtil.albumImagesOptions.
		ImageLoader.getInstance().displayImage(item.getImagesPath(), viewHolder.img, DisplayImageOptionsUtil.albumImagesOptions);

		return convertView;
	}

	private static class ViewHolder {
		ImageView img;
		TextView title;
		TextView credit;
		TextView enTitle;
		TextView number;
		TextView recommend;
		/**
		 * 继续学习/再次学习/申请学分按钮
		 */
		TextView reserve4;
	}

}
