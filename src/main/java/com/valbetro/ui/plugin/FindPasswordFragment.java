/*
 * Recovers a forgotten password by phone. The user first asks for a verification code, then
 * submits the phone, the code and a new password, which is MD5-hashed before
 * APIClient.retrieversPassWord sends it. Each of the two requests keeps its own handler field
 * while in flight, so a repeat tap cancels the earlier one and onDestroyView can cancel both.
 * After a code is sent, a java.util.Timer ticks once a second on a background thread and posts a
 * message to the handler. The handler counts the button label down and re-enables the button when
 * the count reaches zero.
 */
package com.valbetro.ui.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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
import com.ixdavan.lib.util.MD5;
import com.ixdavan.lib.util.ResponseUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码
 */
public class FindPasswordFragment extends BaseFragment {
    private EditText mUserName;
    private EditText mPasswd;
    private EditText mPasswdConfirmation;
    private EditText mVerificationCode;
    private Button mGetVerificationCode;
    private Button mSubmit;
    /**
     * Non-null only while a countdown runs; starting a new countdown cancels and replaces the old
     * timer.
     */
    private Timer mTimer;
    /**
     * Seconds left in the countdown; the handler decrements it and resets it to 60 when the
     * countdown ends.
     */
    private int mTiming;

    /**
     * Password-reset request in flight, set in onPreExecute and cleared in onFinish.
     */
    private AsyncHttpResponseHandler mHandler;
    /**
     * Verification-code request in flight, kept apart from mHandler so each request only ever
     * cancels its own predecessor.
     */
    private AsyncHttpResponseHandler mGetVerification;

    private boolean isclick;

    @Override
    protected int getContentView() {
        return R.layout.fragment_find_password;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mUserName = (EditText) view.findViewById(R.id.et_user_name);
        mPasswd = (EditText) view.findViewById(R.id.et_passwd);
        mPasswdConfirmation = (EditText) view.findViewById(R.id.et_passwd_confirmation);
        mVerificationCode = (EditText) view.findViewById(R.id.et_verification_code);

        mGetVerificationCode = (Button) view.findViewById(R.id.btn_get_verification_code);

        mSubmit = (Button) view.findViewById(R.id.btn_submit);
        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String username = mUserName.getText().toString();
                String passwd = mPasswd.getText().toString();
                String passwdR = mPasswdConfirmation.getText().toString();
                String vCode = mVerificationCode.getText().toString();
                // Checks run phone, code, password, confirmation, then match, and only the first
                // failure is toasted.
                if (TextUtils.isEmpty(username)) {
                    showShortToast("请输入手机号");
                } else if (TextUtils.isEmpty(vCode)) {
                    showShortToast("请输入验证码");
                } else if (TextUtils.isEmpty(passwd)) {
                    showShortToast("请输入新密码");
                } else if (TextUtils.isEmpty(passwdR)) {
                    showShortToast("请输入确认密码");
                } else if (!passwd.equals(passwdR)) {
                    showShortToast("确认密码不相同");
                } else {
                    KeyboardUtil.hideSoftInput(getActivity());
                    // Phone and code are sent as typed; only the password is hashed.
                    retrieversPassWord(username, vCode, MD5.getMd5(passwd));
                }
            }
        });
        mGetVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = mUserName.getText().toString();
                // Only the phone number is needed to ask for a code; the other fields are ignored
                // here.
                if (TextUtils.isEmpty(username)) {
                    showShortToast("请输入手机号");
                } else {
                    getVerificationCode(username);
                }
            }
        });
        return view;
    }

    private void getVerificationCode(String phone) {
        APIClient.getFindPwdPhoneVerification(phone, new AsyncHttpResponseHandler() {

            @Override
            protected void onPreExecute() {
                // Cancels an earlier code request that is still running, so repeated taps leave
                // only the newest one tracked.
                HttpHanderUtil.cancel(mGetVerification);
                mGetVerification = this;
                showActivityLoadingView();
            }

            @Override
            public void onFinish() {
                mGetVerification = null;
                hideActivityLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                BaseResponse response;
                try {
                    response = new Gson().fromJson(content, BaseResponse.class);
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    return;
                }

                if (response.isSuccess()) {
                    showShortToast("验证码已发送");
                    // The countdown starts only after the server confirms the code was sent, so a
                    // failed request leaves the button usable.
                    startCode();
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

    private void retrieversPassWord(String username, String userVerification, String passwd) {
        APIClient.retrieversPassWord(username, userVerification, passwd, new AsyncHttpResponseHandler() {

            @Override
            protected void onPreExecute() {
                HttpHanderUtil.cancel(mHandler);
                mHandler = this;
                showActivityLoadingView();
            }

            @Override
            public void onSuccess(String content) {
                BaseResponse<UserInfo> response;
                try {
                    response = new Gson().fromJson(content,
                            new TypeToken<BaseResponse<UserInfo>>() {
                            }.getType());
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    return;
                }

                // Besides the success flag, the reply must carry data; a success with null data is
                // treated like a failure and shows the server message.
                if (response.isSuccess() && response.getData() != null) {
                    showShortToast("密码重置成功！");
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

    private void startCode() {
        // Stops any countdown already running so that only one timer posts ticks.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTiming = 60;
        mTimer = new Timer();
        // The first tick comes after one second, then one every second. The TimerTask runs on the
        // timer's own thread, so it only posts message 1 and leaves view changes to the handler.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 1000, 1000);
    }

    /**
     * Built with the no-argument constructor, this handler is bound to the looper of the thread
     * that created the fragment, so handleMessage runs there rather than on the timer's thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Worked example: from 60, the first tick shows 59 and the sixtieth shows 0.
                    // The sixty-first tick finds 0, restores the label, re-enables the button and
                    // stops the timer, about 61 seconds after the code was sent.
                    if (mTiming > 0) {
                        mTiming--;
                        // The format string receives the remaining seconds as its integer
                        // argument.
                        String info = String.format(getString(R.string.retry_after_format_d_seconds), mTiming);
                        mGetVerificationCode.setText(info);
                        isclick = false;
                        mGetVerificationCode.setClickable(false);
                    } else {
                        mGetVerificationCode.setText(R.string.get_verification_code);
                        isclick = true;
                        mGetVerificationCode.setClickable(true);
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        mTiming = 60;
                    }
                    break;
                // Resets the button and timer at once, reaching the same end state as a countdown
                // that got to zero.
                case 0:
                    mGetVerificationCode.setText(R.string.get_verification_code);
                    isclick = true;
                    mGetVerificationCode.setClickable(true);
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    mTiming = 60;
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // The timer is stopped first so no new tick is posted, then queued ticks are removed so
        // none reaches handleMessage after the view is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
        // Passes both request fields to the cancel helper, whichever of them is still held.
        HttpHanderUtil.cancel(mGetVerification, mHandler);
        super.onDestroyView();
    }
}
