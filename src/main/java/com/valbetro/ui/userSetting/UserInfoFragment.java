/*
 * Shows the logged-in user's profile, with rows for editing it, changing the password, and logging
 * out. The view is refilled from Constants.getUserInfo on every onResume, so edits made in the
 * opened screens appear on return. Logout clears the session through Constants and closes the
 * screen.
 */
package com.valbetro.ui.userSetting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.valbetro.Constants;
import com.valbetro.R;
import com.valbetro.base.BaseFragment;
import com.valbetro.config.DisplayImageOptionsUtil;
import com.valbetro.model.UserInfo;
import com.valbetro.ui.doctor.EditUserInfoActivity;
import com.valbetro.ui.plugin.ChangePasswordActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixdavan.lib.ui.widget.CircleImageView;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
    @Override
    protected int getContentView() {
        return R.layout.fragment_userinfo;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().findViewById(R.id.ry_my_info).setOnClickListener(this);
        getView().findViewById(R.id.ry_change_pwd).setOnClickListener(this);
        getView().findViewById(R.id.ry_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ry_my_info:
                startActivity(EditUserInfoActivity.newIntent(getActivity()));
                break;
            case R.id.ry_change_pwd:
                startActivity(ChangePasswordActivity.newIntent(getActivity()));
                break;
            case R.id.ry_logout:
                Constants.logout();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setUserInfo();
    }

    private void setUserInfo() {
        TextView department = (TextView) getView().findViewById(R.id.tv_department);
        TextView company = (TextView) getView().findViewById(R.id.tv_company);
        TextView mName = (TextView) getView().findViewById(R.id.tv_name);
        TextView tv_user_postion = (TextView) getView().findViewById(R.id.tv_user_postion);
        CircleImageView photo = (CircleImageView) getView().findViewById(R.id.iv_circle_photo);
        UserInfo info = Constants.getUserInfo();
        // The user name is shown if present; when it is null or empty the uname field is used
        // instead.
        mName.setText(TextUtils.isEmpty(info.getUserName()) ? info.getUserUname() : info.getUserName());
        // Desk and sub-desk are joined with no separator; a null part becomes an empty string.
        department.setText(getTextColor("科室  " + getText(info.getDesk()) + getText(info.getDeskSub())));
        company.setText(getTextColor("单位  " + getText(info.getHospital())));
        tv_user_postion.setText(getTextColor("职称  " + getText(info.getUserPostion())));
        // The tag records the photo path last loaded, so a resume with the same path skips
        // reloading; a null path reloads each time because the tag stays null.
        if (photo.getTag() == null || !photo.getTag().equals(info.getUserPhotoPath())) {
            ImageLoader.getInstance().displayImage(info.getUserPhotoPath(), photo, DisplayImageOptionsUtil.roundAvatarImagesOptions);
            photo.setTag(info.getUserPhotoPath());
        }
    }

    /**
     * Turns null into an empty string so the labels never show "null".
     */
    private String getText(String text) {
        return text == null ? "" : text;
    }

    private SpannableStringBuilder getTextColor(String str) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(str);
        // Colours characters 0 to 2 black, covering the two-character label at the start of each
        // string; callers must pass at least two characters.
        span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }
}
