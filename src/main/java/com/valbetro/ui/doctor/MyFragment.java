/*
 * Hosts two swipeable pages, the user's coursewares and reports, under a pair of tab labels, plus
 * a button that opens settings. initViewPager builds the two child fragments and the pager. Tab
 * clicks move the pager, and the page-change listener restyles the tabs after both clicks and
 * swipes. mType holds the current page index so that clicks and swipes stay in step.
 */
package com.valbetro.ui.doctor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbetro.R;
import com.valbetro.base.BaseFragment;
import com.valbetro.ui.userSetting.SettingActivity;

import java.util.ArrayList;

public class MyFragment extends BaseFragment implements View.OnClickListener{


	private TextView tv_label_1;
	// tab标签
	private TextView tv_label_2;


	//视图切换容器
	private ViewPager mPager;

	private MyCoursewareFragment mCoursewareFragment;
	private MyReportFragment mReportFragment;

	/**
	 * Index of the page shown, 0 for coursewares and 1 for reports. It starts at 0 to match the
	 * pager's initial page.
	 */
	private int mType;

	@Override
	protected int getContentView() {
		return R.layout.fragment_my;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		tv_label_1 = (TextView) view.findViewById(R.id.tv_label_1);
		tv_label_2 = (TextView) view.findViewById(R.id.tv_label_2);
		mPager = (ViewPager) view.findViewById(R.id.vPager);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getView().findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(SettingActivity.newIntent(getActivity()));
			}
		});

		tv_label_1.setOnClickListener(this);
		tv_label_2.setOnClickListener(this);

		initViewPager();
	}

	private void initViewPager() {
		ArrayList<Fragment> fragmentsList = new ArrayList<>();

		mCoursewareFragment = new MyCoursewareFragment();
		mReportFragment = new MyReportFragment();

		// List order fixes the page indexes: coursewares at 0 and reports at 1, matching the cases
		// in onClick and onPageSelected.
		fragmentsList.add(mCoursewareFragment);
		fragmentsList.add(mReportFragment);

		// The child fragment manager makes the two pages belong to this fragment rather than to
		// the host activity.
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),fragmentsList));
		//ViewPager的页面滑动监听
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		mPager.setCurrentItem(0);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_label_1:
				// Does nothing when the tapped tab is already current. Otherwise the pager moves,
				// and its listener's onPageSelected restyles the tabs and sets mType again.
				if (mType != 0) {
					mPager.setCurrentItem(0);
					mType = 0;
				}
				break;
			case R.id.tv_label_2:
				if (mType != 1) {
					mPager.setCurrentItem(1);
					mType = 1;
				}
				break;
		}
	}

	/**
	 * Keeps tab styling in step with the pager. The selected tab gets the selected background and
	 * white text, and the other tab gets the normal background and the menu color.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**当前页发生变化后的回调方法 */
		@Override
		public void onPageSelected(int position) {
			// 记录当前页，保持与标签点击一致
			mType = position;
			switch (position) {
				case 0:
					tv_label_1.setBackgroundResource(R.drawable.ic_left_sel);
					tv_label_2.setBackgroundResource(R.drawable.ic_right_nor);
					tv_label_1.setTextColor(getResources().getColor(R.color.white));
					tv_label_2.setTextColor(getResources().getColor(R.color.title_menu_nor));
					break;
				case 1:
					tv_label_2.setBackgroundResource(R.drawable.ic_right_sel);
					tv_label_1.setBackgroundResource(R.drawable.ic_left_nor);
					tv_label_2.setTextColor(getResources().getColor(R.color.white));
					tv_label_1.setTextColor(getResources().getColor(R.color.title_menu_nor));
					break;
			}
		}
		/**当前页面滑动回调方法*/
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		/**当前页面状态发生变化回调方法*/
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
