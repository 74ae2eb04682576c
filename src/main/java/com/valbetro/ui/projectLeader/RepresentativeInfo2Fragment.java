/*
 * Shows two swipeable pages for one representative, a doctor page and an applicant page, under a
 * pair of tab labels. onCreateView binds the labels and the back button. onActivityCreated then
 * builds the pager with both child fragments, and each child gets this fragment's own arguments. A
 * tab click moves the pager and records the index in mType. A page change restyles the labels,
 * stores the index in mType, and tells the hosting activity whether swipe-back is allowed. Because
 * both paths write mType, it stays the one record of the selected tab.
 */
package com.valbetro.ui.projectLeader;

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
import com.valbetro.base.BaseFragmentActivity;
import com.valbetro.ui.doctor.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class RepresentativeInfo2Fragment extends BaseFragment implements View.OnClickListener {

    private ViewPager mPager;
    private TextView tv_label_1, tv_label_2;
    private View v_label_1, v_label_2;
    // 当前选中的标签页：0 医生，1 申请人
    private int mType;

    private RepresentativeDoctorFragment mDoctorFragment;
    /**
     * Holds the applicant page, which sits at pager index 1.
     */
    private RepresentativeDoctorApplyFragment mReportFragment;

    @Override
    protected int getContentView() {
        return R.layout.fragment_representative_info_2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mPager = (ViewPager) view.findViewById(R.id.vPager);
        tv_label_1 = (TextView) view.findViewById(R.id.tv_label_1);
        tv_label_2 = (TextView) view.findViewById(R.id.tv_label_2);
        v_label_1 = view.findViewById(R.id.l_table_1);
        v_label_2 = view.findViewById(R.id.l_table_2);

        // Page switching is triggered by taps on the label containers, not on the text views, and
        // both taps are handled in onClick below.
        v_label_1.setOnClickListener(this);
        v_label_2.setOnClickListener(this);
        tv_label_1.setText("医生");
        tv_label_2.setText("申请人");
        // The back button closes the screen through the base class's finish instead of changing
        // pages.
        view.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mPager is already bound when initViewPager uses it.
        initViewPager();
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
        mDoctorFragment = new RepresentativeDoctorFragment();
        mReportFragment = new RepresentativeDoctorApplyFragment();
        // Both children get the same arguments object, so each page works from the input this
        // fragment was created with.
        Bundle bundle = getArguments();
        mDoctorFragment.setArguments(bundle);
        mReportFragment.setArguments(bundle);
        fragmentsList.add(mDoctorFragment);
        fragmentsList.add(mReportFragment);
        // The order of this list fixes the indices used elsewhere: 0 is the doctor page and 1 the
        // applicant page. These match the values of mType and the cases in onPageSelected.
        mPager.setAdapter(new MyFragmentPagerAdapter(getFragmentManager(), fragmentsList));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // mType starts at its default of 0, which matches this initial page.
        mPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.l_table_1:
                // The guard skips work when the tapped tab is already current. For example,
                // tapping the first label while mType is 0 does nothing. mType is set here and
                // again in onPageSelected once the pager changes.
                if (mType != 0) {
                    mPager.setCurrentItem(0);
                    mType = 0;
                }
                break;
            case R.id.l_table_2:
                if (mType != 1) {
                    mPager.setCurrentItem(1);
                    mType = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the label styling and mType in step with the page actually shown, whether it was
     * reached by swiping or by a label tap.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // 记录当前页，保持与标签点击一致
            mType = position;
            switch (position) {
                case 0:
                    v_label_1.setBackgroundResource(R.drawable.ic_left_sel);
                    v_label_2.setBackgroundResource(R.drawable.ic_right_nor);
                    tv_label_1.setTextColor(getResources().getColor(R.color.title_menu_sel));
                    tv_label_2.setTextColor(getResources().getColor(R.color.title_menu_nor));
                    // Swipe-back on the host activity is allowed only while the first page is
                    // shown, and it is turned off on the second page.
                    setSwipeBack(true);
                    break;
                case 1:
                    v_label_1.setBackgroundResource(R.drawable.ic_left_nor);
                    v_label_2.setBackgroundResource(R.drawable.ic_right_sel);
                    tv_label_1.setTextColor(getResources().getColor(R.color.title_menu_nor));
                    tv_label_2.setTextColor(getResources().getColor(R.color.title_menu_sel));
                    setSwipeBack(false);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private void setSwipeBack(boolean isSwipeBack) {
        // Does nothing when the fragment has no activity or is hosted by an activity that is not a
        // BaseFragmentActivity.
        if (getActivity() != null && (getActivity() instanceof BaseFragmentActivity)) {
            ((BaseFragmentActivity) getActivity()).setIsSwipeBack(isSwipeBack);
        }
    }
}
