/*
 * Registers a doctor by mobile number on behalf of the signed-in user. The submit button validates
 * the typed number, hides the keyboard and calls add, which sends the request with the current
 * user's id. mHandler tracks the request in flight so that a repeat submit or onDestroyView can
 * cancel it. On success, the returned UserInfo goes back to the calling activity under "obj" with
 * RESULT_OK, and the screen closes.
 */
package com.valbetro.ui.representative;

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
import com.valbetro.util.RegexUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.util.KeyboardUtil;
import com.ixdavan.lib.util.ResponseUtil;

/**
 * 添加医生界面
 */
public class AddDoctorFragment extends BaseFragment {

    private EditText mPhone;
    private Button mSubmit;

    /**
     * Set in onPreExecute and cleared in onFinish. It is null when no request is running.
     */
    private AsyncHttpResponseHandler mHandler;

    @Override
    protected int getContentView() {
        return R.layout.fragment_add_doctor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mPhone = (EditText) view.findViewById(R.id.et_phone);
        mSubmit = (Button) view.findViewById(R.id.btn_submit);

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mPhone.getText().toString();
                // The checks run in order: empty input first, then the mobile-number pattern. Each
                // failure shows a toast and sends nothing, so an empty field never reaches
                // RegexUtil.
                if (TextUtils.isEmpty(phone)) {
                    showShortToast("请输入手机号");
                    return;
                }
                if (!RegexUtil.isMobileNum(phone)) {
                    showShortToast("手机号格式错误");
                    return;
                }
                // The keyboard is hidden only after the input passes both checks.
                KeyboardUtil.hideSoftInput(getActivity());
                add(phone);
            }
        });
        return view;
    }

    /**
     * 添加医生
     */
    private void add(String username) {
        // The current user's id is sent first, and the phone number is passed as the username
        // argument.
        final String uid = Constants.getUserInfo().getUserId();
        APIClient.doctorRegisterJSON(uid, username, new AsyncHttpResponseHandler() {
            @SuppressWarnings("unused")
            @Override
            protected void onPreExecute() {
                // Replaces any earlier tracked request, so after a double tap only the latest
                // request stays tracked.
                HttpHanderUtil.cancel(mHandler);
                mHandler = this;
                showActivityLoadingView();
            }

            @Override
            public void onSuccess(String content) {
                BaseResponse<UserInfo> response;
                try {
                    response = new Gson().fromJson(content, new TypeToken<BaseResponse<UserInfo>>() {
                    }.getType());
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    return;
                }
                // A success flag with no data counts as failure and shows the server's message,
                // because the result must carry a UserInfo.
                if (response.isSuccess() && response.getData() != null) {
                    showShortToast("添加成功!");
                    Intent data = new Intent();
                    data.putExtra("obj", response.getData());
                    // Sets the result on the activity, so the caller receives the new doctor under
                    // "obj".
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
        // Cancels any request still tracked, because its callbacks use the activity and the
        // loading view.
        HttpHanderUtil.cancel(mHandler);
        super.onDestroyView();
    }

}
