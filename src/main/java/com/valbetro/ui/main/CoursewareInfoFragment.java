/*
 * Shows one Courseware passed in the fragment arguments. onActivityCreated fills the course and
 * professor images and text fields, and a button opens the course's study page in WebActivity.
 */
package com.valbetro.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.R;
import com.valbetro.base.BaseFragment;
import com.valbetro.config.DisplayImageOptionsUtil;
import com.valbetro.model.Courseware;
import com.valbetro.ui.doctor.WebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CoursewareInfoFragment extends BaseFragment {

    /**
     * The same key names the intent extra and the fragment argument; CoursewareInfoActivity writes
     * both under it.
     */
    public static final String KEY_COURSE = "obj";
    /**
     * Set in onActivityCreated and read later by the study button's click handler.
     */
    private Courseware mData;


    private ImageView mImg;
    private TextView mTitle;
    private TextView mEnTitle;
    private ImageView mWriteNameImage;
    private ImageView mPhoto;
    private TextView mProfessorPostion;
    private TextView mProfessorWorkPlace;
    private TextView mDianPing;

    @Override
    protected int getContentView() {
        return R.layout.fragment_courseware_info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mImg = (ImageView) view.findViewById(R.id.iv_img);
        mPhoto = (ImageView) view.findViewById(R.id.iv_photo);
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mEnTitle = (TextView) view.findViewById(R.id.tv_en_title);
        mWriteNameImage = (ImageView) view.findViewById(R.id.iv_write_name_image);
        mProfessorPostion = (TextView) view.findViewById(R.id.tv_professor_postion);
        mProfessorWorkPlace = (TextView) view.findViewById(R.id.tv_professor_work_place);
        mDianPing = (TextView) view.findViewById(R.id.tv_dian_ping);
        view.findViewById(R.id.btn_course_of_study).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user sends an empty user id here, not null as the list screens do.
                String userId = Constants.hasLogin() ? Constants.getUserInfo().getUserId() : "";
                // The study URL is built from the course id and the user id; the course id is also
                // passed to WebActivity on its own.
                startActivity(WebActivity.newIntent(getActivity(), true, null, APIClient.getViewStudy(mData.getId(), userId), mData.getId()));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments must hold a Courseware under KEY_COURSE. If they don't, mData is null and
        // the next line throws.
        mData = (Courseware) getArguments().getSerializable(KEY_COURSE);
        // The cover image and the professor photo use different display options from
        // DisplayImageOptionsUtil.
        ImageLoader.getInstance().displayImage(mData.getImagesPath(), mImg, DisplayImageOptionsUtil.albumImagesOptions);
        ImageLoader.getInstance().displayImage(mData.getProfessorPhoto(), mPhoto, DisplayImageOptionsUtil.userAvatarImagesOptions);
        mTitle.setText(mData.getCourseName());
        // The English-title view is filled from getReserve2.
        mEnTitle.setText(mData.getReserve2());
        mProfessorPostion.setText(mData.getProfessorPostion());
        mProfessorWorkPlace.setText(mData.getProfessorWorkPlace());
        mDianPing.setText(mData.getDianPing());

        // No options are passed for this image, so the loader's default display options apply.
        ImageLoader.getInstance().displayImage(mData.getWriteNameImage(), mWriteNameImage);
    }


}
