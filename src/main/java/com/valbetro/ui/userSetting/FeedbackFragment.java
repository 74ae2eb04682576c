/*
 * Collects feedback text of at most 50 characters and posts it with APIClient.feedBack, closing
 * the screen once the server reports success. The user id goes with the text when logged in, and
 * null otherwise. mHttpHandler holds the request in flight so a repeat submit or onDestroyView can
 * cancel it.
 */
package com.valbetro.ui.userSetting;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.R;
import com.valbetro.base.BaseFragment;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.ui.TextWatcher;
import com.ixdavan.lib.util.LogUtil;
import com.ixdavan.lib.util.ResponseUtil;

public class FeedbackFragment extends BaseFragment {
    private EditText editText;
    private AsyncHttpResponseHandler mHttpHandler;

    @Override
    protected int getContentView() {
        return R.layout.fragment_edit_address;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editText = (EditText) getView().findViewById(R.id.edit_name_edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Pasting 60 characters sets the text to the first 50. That fires this watcher
                // again with length 50, which stops there, and the cursor is then moved to the end
                // of the kept text.
                if (s.length() > 50) {
                    editText.setText(s.subSequence(0, 50));
                    Editable etext = editText.getText();
                    Selection.setSelection(etext, editText.length());
                }
            }
        });
        getView().findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Text is trimmed first, so whitespace-only input counts as empty and sends nothing.
        String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showShortToast("请输入内容");
        } else {
            // Without a login the id is null, so feedback is still sent without a user.
            String userId = Constants.hasLogin() ? Constants.getUserInfo().getUserId() : null;
            APIClient.feedBack(userId, content, new AsyncHttpResponseHandler() {
                @Override
                protected void onPreExecute() {
                    // A second tap cancels the earlier submit through HttpHanderUtil before
                    // tracking this one.
                    HttpHanderUtil.cancel(mHttpHandler);
                    mHttpHandler = this;
                    showActivityLoadingView();
                }

                @Override
                public void onFinish() {
                    mHttpHandler = null;
                    hideActivityLoadingView();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    LogUtil.d(content);
                    BaseResponse<Object> response = null;
                    try {
                        // Parsed against the raw BaseResponse class because only the success flag
                        // and message are read.
                        response = new Gson().fromJson(content, BaseResponse.class);
                        ResponseUtil.checkResponse(response, content);
                    } catch (Exception e) {
                        LogUtil.w(e);
                        showShortToast(R.string.data_format_error);
                        return;
                    }
                    if (response.isSuccess()) {
                        showShortToast("提交成功!");
                        // The screen closes only on server success; on any other outcome the text
                        // stays for another try.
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
    }

    @Override
    public void onDestroyView() {
        HttpHanderUtil.cancel(mHttpHandler);
        super.onDestroyView();
    }
}
