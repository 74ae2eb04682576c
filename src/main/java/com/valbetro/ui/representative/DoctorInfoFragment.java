/*
 * Shows a doctor's profile and lets the signed-in user follow or unfollow that doctor.
 * onActivityCreated reads the UserInfo under "obj" into mInfo, fills in the views, and chooses the
 * button from the doctor's pid. Each tap goes through option, which calls addDoctor or
 * cancelDoctor depending on mInfo's pid at that moment. Both requests share mAddHandler, so
 * starting either one cancels the other. Each stores a result with the user under "obj" for the
 * calling screen.
 */
package com.valbetro.ui.representative;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.R;
import com.valbetro.base.BaseFragment;
import com.valbetro.config.DisplayImageOptionsUtil;
import com.valbetro.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixdavan.lib.util.ResponseUtil;

/**
 * 医生资料界面
 *
 */
public class DoctorInfoFragment extends BaseFragment {

    /**
     * Tracks whichever follow or unfollow request is running. It is set in onPreExecute and
     * cleared in onFinish.
     */
    private AsyncHttpResponseHandler mAddHandler;
    private Button mAddUser;

    private ImageView mImg;
    private TextView mUserName;
    private TextView mDepartment;
    private TextView mAddress;
    private TextView mHospital;

    /**
     * The displayed user. addDoctor and cancelDoctor update its pid; cancelDoctor returns it as the result.
     */
    private UserInfo mInfo;

    @Override
    protected int getContentView() {
        return R.layout.fragment_doctor_info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mImg = (ImageView) view.findViewById(R.id.iv_img);
        mUserName = (TextView) view.findViewById(R.id.tv_username);
        mAddress = (TextView) view.findViewById(R.id.tv_address);
        mDepartment = (TextView) view.findViewById(R.id.tv_department);
        mHospital = (TextView) view.findViewById(R.id.tv_hospital);
        mAddUser = (Button) view.findViewById(R.id.btn_add);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final UserInfo info = (UserInfo) getArguments().getSerializable("obj");
        mInfo = info;
        // An empty display name falls back to getUserUname.
        if (!TextUtils.isEmpty(info.getUserName())) {
            mUserName.setText(info.getUserName());
        } else {
            mUserName.setText(info.getUserUname());
        }

        ImageLoader.getInstance().displayImage(info.getUserPhotoPath(), mImg, DisplayImageOptionsUtil.userAvatarImagesOptions);
        mHospital.setText(info.getHospital());
        mAddress.setText(info.getProvince());
        mDepartment.setText(info.getDesk());

        mAddUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option();
            }
        });

        // The pid decides the button. A pid of "0" shows follow, and a pid equal to the signed-in
        // user's id shows unfollow. A pid naming anyone else hides the button, so no action is
        // offered.
        if ("0".equals(info.getUserPid())) {
            mAddUser.setVisibility(View.VISIBLE);
            mAddUser.setText("关注");
        } else if (TextUtils.equals(info.getUserPid(), Constants.getUserInfo().getUserId())) {
            mAddUser.setVisibility(View.VISIBLE);
            mAddUser.setText("取消关注");
        } else {
            mAddUser.setVisibility(View.GONE);
        }
    }

    private void option() {
        // Decides from mInfo rather than the original arguments. After a successful follow changes
        // the pid, the next tap goes to cancelDoctor.
        if ("0".equals(mInfo.getUserPid())) {
            addDoctor(mInfo);
        }else {
            cancelDoctor(mInfo);
        }
    }

    private void addDoctor(final UserInfo userInfo) {
        // Sends the signed-in user's id and the doctor's id.
        String uid = Constants.getUserInfo().getUserId();
        APIClient.addDoctor(uid, userInfo.getUserId(), new AsyncHttpResponseHandler() {
            @SuppressWarnings("unused")
            @Override
            protected void onPreExecute() {
                HttpHanderUtil.cancel(mAddHandler);
                mAddHandler = this;
                showActivityLoadingView();
            }

            @Override
            public void onFinish() {
                mAddHandler = null;
                hideActivityLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                BaseResponse<UserInfo> response;
                try {
                    response = new Gson().fromJson(content, new TypeToken<BaseResponse<UserInfo>>() {
                    }.getType());
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    return;
                }
                if (response.isSuccess() && response.getData() != null) {
                    // Copies the pid returned by the server into mInfo. Once that pid is no longer
                    // "0", option routes the next tap to cancelDoctor.
                    mInfo.setUserPid(response.getData().getUserPid());
                    Intent data = new Intent();
                    data.putExtra("obj", response.getData());
                    // The result carries the server's UserInfo under "obj", not mInfo.
                    setResult(RESULT_OK, data);
                    mAddUser.setText("取消关注");
                } else {
                    showShortToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                showShortToast(R.string.load_server_failure);
            }
        });
    }

    private void cancelDoctor(final UserInfo userInfo) {
        String uid = Constants.getUserInfo().getUserId();
        APIClient.cancelDoctor(uid, userInfo.getUserId(), new AsyncHttpResponseHandler() {
            @SuppressWarnings("unused")
            @Override
            protected void onPreExecute() {
                // Shares mAddHandler with addDoctor, so a pending follow is cancelled when an
                // unfollow starts, and the other way round.
                HttpHanderUtil.cancel(mAddHandler);
                mAddHandler = this;
                showActivityLoadingView();
            }

            @Override
            public void onFinish() {
                mAddHandler = null;
                hideActivityLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                BaseResponse<UserInfo> response;
                try {
                    response = new Gson().fromJson(content, new TypeToken<BaseResponse<UserInfo>>() {
                    }.getType());
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    return;
                }
                // Success still requires data in the response, although the result sent back is
                // built from mInfo.
                if (response.isSuccess() && response.getData() != null) {
                    Intent data = new Intent();
                    data.putExtra("del", true);
                    // The pid is reset to "0" locally to mark the doctor as unfollowed. The "del"
                    // extra set to true sets this result apart from the follow result, which has
                    // no such extra.
                    mInfo.setUserPid("0");
                    data.putExtra("obj", mInfo);
                    setResult(RESULT_OK, data);
                    // Disabling the button means no further tap reaches option on this screen.
                    mAddUser.setEnabled(false);
                    mAddUser.setText("已取消关注");
                } else {
                    showShortToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                showShortToast(R.string.load_server_failure);
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Cancels any follow or unfollow still tracked, because the callbacks change mAddUser and
        // the loading view.
        HttpHanderUtil.cancel(mAddHandler);
        super.onDestroyView();
    }

}
