/*
 * Lets the user edit two text fields of a representative, prefilled from the UserInfo passed in as
 * arguments, and saves them to the server. The save button runs save, which checks both fields and
 * sends them with the user's id. On a successful reply the screen finishes with RESULT_OK and the
 * new values as extras. mResponseHandler tracks the running request, so a second save cancels the
 * first and onDestroyView cancels any request that remains.
 */
package com.valbetro.ui.projectLeader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.R;
import com.valbetro.base.BaseFragment;
import com.valbetro.model.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.util.ResponseUtil;

public class EditRepresentativeInfoFragment extends BaseFragment {
    private EditText mDiqu;
    private EditText mYiyuan;
    private UserInfo mInfo;
    private AsyncHttpResponseHandler mResponseHandler;

    @Override
    protected int getContentView() {
        return R.layout.fragment_edit_representative_info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The arguments must hold a UserInfo under obj, as set by
        // EditRepresentativeInfoActivity.newFragment; mInfo keeps it so save can read the user id.
        UserInfo info = (UserInfo)getArguments().getSerializable("obj");
        mInfo = info;
        mDiqu = (EditText)view.findViewById(R.id.et_diqu);
        mYiyuan = (EditText)view.findViewById(R.id.et_yiyuan);
        // mDiqu starts with the user's province and mYiyuan with the user's remarks.
        mDiqu.setText(info.getProvince());
        mYiyuan.setText(info.getUserRemarks());
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();

            }
        });
        return view;
    }

    private void save() {
        // Declared final so the response handler can put exactly the submitted values into the
        // result.
        final String diqu = mDiqu.getText().toString();
        final String yiyuan = mYiyuan.getText().toString();
        // The first empty field stops the save with its own toast; both fields must be non-empty
        // before any request goes out.
        if (TextUtils.isEmpty(diqu)) {
            showShortToast("请输入地区名称");
            return;
        } else if (TextUtils.isEmpty(yiyuan)) {
            showShortToast("请输入医药名称");
            return;
        }
        APIClient.saveMedicalRepresentativeJSON(diqu, yiyuan, mInfo.getUserId(), new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                HttpHanderUtil.cancel(mResponseHandler);
                mResponseHandler = this;
                showActivityLoadingView();
            }

            @Override
            public void onFinish() {
                mResponseHandler = null;
                hideActivityLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                BaseResponse response;
                try {
                    // Parsed as a raw BaseResponse, because only the success flag and the message
                    // are read.
                    response = new Gson().fromJson(content, BaseResponse.class);
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    return;
                }
                if (response.isSuccess()) {
                    Intent data = new Intent();
                    // The caller gets back the values that were sent, under the keys diqu and
                    // yiyuan.
                    data.putExtra("diqu", diqu);
                    data.putExtra("yiyuan", yiyuan);
                    setResult(RESULT_OK, data);
                    showShortToast("用户信息修改成功");
                    finish();
                } else {
                    showShortToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Cancels the tracked save request, if there is one, before the base class tears down the
        // view.
        HttpHanderUtil.cancel(mResponseHandler);
        super.onDestroyView();
    }
}
