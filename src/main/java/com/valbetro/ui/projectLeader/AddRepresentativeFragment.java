/*
 * Collects a phone number and asks the server to add that user as a representative of the
 * signed-in user, then returns the created user to the calling activity. The submit button checks
 * the field, hides the keyboard and calls add. The response handler shows and hides the loading
 * view, parses the reply with Gson and finishes the screen on success. mHandler holds the request
 * in flight, so a repeated submit cancels the earlier call and onDestroyView cancels any call
 * still running.
 */
package com.valbetro.ui.projectLeader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.R;
import com.valbetro.base.BaseFragment;
import com.valbetro.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.util.KeyboardUtil;
import com.ixdavan.lib.util.ResponseUtil;

public class AddRepresentativeFragment extends BaseFragment {
    private AsyncHttpResponseHandler mHandler;
    private EditText mPhone;
    private Button mSubmit;

    @Override
    protected int getContentView() {
        return R.layout.fragment_add_representative;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mPhone = (EditText)view.findViewById(R.id.et_phone);
        mSubmit = (Button)view.findViewById(R.id.btn_submit);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mPhone.getText().toString();
                // An empty field stops here with a toast, and no request is sent.
                if (TextUtils.isEmpty(phone)) {
                    showShortToast("请输入手机号");
                    return;
                }
                KeyboardUtil.hideSoftInput(getActivity());
                add(phone);

            }
        });
        return view;
    }

    private void add(String username) {
        // 添加代表
        APIClient.addRepresentative(Constants.getUserInfo().getUserId(), username, new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                // Cancels a request from an earlier submit before tracking this one and showing
                // the loading view.
                HttpHanderUtil.cancel(mHandler);
                mHandler = this;
                showActivityLoadingView();
            }

            @Override
            public void onSuccess(String content) {
                BaseResponse<UserInfo> response;
                try {
                    response =
                        new Gson().fromJson(content, new TypeToken<BaseResponse<UserInfo>>() {
                        }.getType());
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    return;
                }
                // Success also requires a non-null user object, because that object is what is
                // returned to the caller under the extra key obj.
                if (response.isSuccess() && response.getData() != null) {
                    showShortToast("添加成功!");
                    Intent data = new Intent();
                    data.putExtra("obj", response.getData());
                    // The result is set on the hosting activity before finish, so the caller
                    // receives RESULT_OK together with the new user.
                    getActivity().setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    showShortToast(response.getMsg());
                }
            }

            @Override
            public void onFinish() {
                mHandler = null;
                hideActivityLoadingView();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                showShortToast(R.string.load_server_failure);
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Cancels the tracked request, if there is one, before the base class tears down the view.
        HttpHanderUtil.cancel(mHandler);
        super.onDestroyView();
    }
}
