/*
 * Shows one user's profile and lets the signed-in user remove that user. onActivityCreated reads
 * the UserInfo stored under "obj" in the arguments and fills in the name, the hospital line, the
 * province and the avatar. The delete button asks for confirmation before delUser sends the
 * request. mHandler tracks that request so that a newer one or onDestroyView can cancel it. A
 * successful delete reports RESULT_OK and closes the screen.
 */
package com.valbetro.ui.projectLeader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 伴侣资料
 */
public class RepresentativeInfoFragment extends BaseFragment {

    /**
     * The request currently running. It is set in onPreExecute, cleared in onFinish, and null when
     * idle.
     */
    private AsyncHttpResponseHandler mHandler;

    private ImageView mImg;
    private TextView mUserName;
    private TextView mCount;
    private TextView mAddress;
    private TextView mHospital;

    @Override
    protected int getContentView() {
        return R.layout.fragment_representative_info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mImg = (ImageView) view.findViewById(R.id.iv_img);
        mUserName = (TextView) view.findViewById(R.id.tv_username);
        mCount = (TextView) view.findViewById(R.id.tv_count);
        mAddress = (TextView) view.findViewById(R.id.tv_address);
        mHospital = (TextView) view.findViewById(R.id.tv_hospital);

        view.findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only from the dialog's positive button. The negative button
                // has no listener and just dismisses the dialog.
                new AlertDialog.Builder(getActivity()).setMessage("是否删除该用户？").setPositiveButton("删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delUser();
                    }
                }).setNegativeButton("取消", null).create().show();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UserInfo info = (UserInfo) getArguments().getSerializable("obj");
        // Falls back to getUserUname when the display name is null or empty.
        if (!TextUtils.isEmpty(info.getUserName())) {
            mUserName.setText(info.getUserName());
        } else {
            mUserName.setText(info.getUserUname());
        }
        // The hospital label is filled from getUserRemarks.
        mHospital.setText(info.getUserRemarks());
        mAddress.setText(info.getProvince());
        ImageLoader.getInstance().displayImage(info.getUserPhotoPath(), mImg, DisplayImageOptionsUtil.userAvatarImagesOptions);
    }

    private void delUser() {
        // Reads the user from the arguments again instead of keeping a field. uid is the user to
        // delete, and myUid is the signed-in user taken from Constants.
        UserInfo info = (UserInfo) getArguments().getSerializable("obj");
        String uid = info.getUserId();
        String myUid = Constants.getUserInfo().getUserId();
        APIClient.delRepresentative(uid, myUid, new AsyncHttpResponseHandler() {
            @SuppressWarnings("unused")
            @Override
            protected void onPreExecute() {
                // Cancels any earlier tracked request before taking its place, so only the newest
                // delete stays tracked.
                HttpHanderUtil.cancel(mHandler);
                mHandler = this;
                showActivityLoadingView(R.string.deling);
            }

            @Override
            public void onFinish() {
                mHandler = null;
                hideActivityLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                BaseResponse response;
                try {
                    // A parse failure and anything thrown by ResponseUtil.checkResponse both end
                    // in the same format-error toast. The method then returns before response is
                    // read.
                    response = new Gson().fromJson(content, new TypeToken<BaseResponse>() {
                    }.getType());
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    return;
                }
                // Only a success flag closes the screen. Otherwise the server's message is shown
                // and the screen stays open.
                if (response.isSuccess()) {
                    // RESULT_OK tells the caller the user was removed. No data is attached.
                    setResult(RESULT_OK);
                    finish();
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
        // Cancels any delete still tracked before the view goes away, because its callbacks show
        // toasts and the loading view.
        HttpHanderUtil.cancel(mHandler);
        super.onDestroyView();
    }

}
