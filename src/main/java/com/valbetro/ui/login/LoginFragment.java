/*
 * Collects a user name and password and sends them to the login endpoint; when the server returns
 * a user, it stores that user through Constants.saveUserInfo and finishes with RESULT_OK. The
 * register and find-password buttons open other screens; registration is started for a result with
 * request code 1, and a successful registration also closes this screen with RESULT_OK. The login
 * response handler is kept in mHandler while running so a second tap or onDestroyView can cancel
 * it.
 */
package com.valbetro.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.valbetro.Http.net.LoginRequest;
import com.valbetro.R;
import com.valbetro.base.BaseFragment;
import com.valbetro.model.UserInfo;
import com.valbetro.ui.plugin.FindPasswordActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.util.KeyboardUtil;
import com.ixdavan.lib.util.MD5;
import com.ixdavan.lib.util.ResponseUtil;

public class LoginFragment extends BaseFragment{

    private EditText mUserName;
    private EditText mPasswd;
    private View mRegister;
    private Button mLogin;

    /**
     * The login request in flight; set in onPreExecute, cleared in onFinish, and cancelled when
     * the view is destroyed.
     */
    private AsyncHttpResponseHandler mHandler;

    @Override
    protected int getContentView() {
        return R.layout.fragment_login;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mUserName = (EditText) view.findViewById(R.id.et_user_name);
        mPasswd = (EditText) view.findViewById(R.id.et_passwd);


        mRegister = view.findViewById(R.id.btn_register);
        view.findViewById(R.id.tv_find_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FindPasswordActivity.newIntent(getActivity()));
            }
        });

        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is matched in onActivityResult to detect a completed
                // registration.
                startActivityForResult(RegisterActivity.newIntent(getActivity()), 1);
            }
        });

        mLogin = (Button) view.findViewById(R.id.btn_login);
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String username = mUserName.getText().toString();
                final String passwd = mPasswd.getText().toString();

                // Checks run in order, so an empty user name is reported before an empty password
                // and only one toast appears per tap.
                if (TextUtils.isEmpty(username)){
                    showShortToast("请输入用户名");
                }else if (TextUtils.isEmpty(passwd)){
                    showShortToast("请输入密码");
                }else {
                    //收起键盘
                    KeyboardUtil.hideSoftInput(getActivity());

                    // login receives the result of MD5.getMd5 on the typed password, not the text
                    // itself.
                    login(username,MD5.getMd5(passwd));
                }
            }
        });

        return  view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KeyboardUtil.showKeyboard(mUserName);
    }

    private void login(String username,String passwd){
        APIClient.login(new LoginRequest(username, passwd), new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                // Cancelling the previous handler first means repeated taps on the login button
                // leave only the newest request tracked.
                HttpHanderUtil.cancel(mHandler);
                mHandler = this;
                showActivityLoadingView();
            }

            @Override
            public void onFinish() {
                mHandler = null;
                hideActivityLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                BaseResponse<UserInfo> response;
                try {
                    response = new Gson().fromJson(content, new TypeToken<BaseResponse<UserInfo>>() {
                    }.getType());
                    // Any Gson or check exception lands in the catch below, so a malformed body
                    // gives a data-format toast and no result is set.
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    return;
                }

                // A success flag without user data is treated like a failure and shows the
                // server's message.
                if (response.isSuccess() && response.getData() != null) {
                    Constants.saveUserInfo(response.getData());
                    getActivity().setResult(Activity.RESULT_OK);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the register screen with request code 1 closes login;
        // cancelling registration leaves the login form open.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroyView() {
        HttpHanderUtil.cancel(mHandler);
        super.onDestroyView();
    }
}
