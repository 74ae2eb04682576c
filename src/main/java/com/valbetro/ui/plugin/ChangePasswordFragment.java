/*
 * Lets the signed-in user change their password. The save button checks the three fields, then
 * sends MD5 hashes of the old and new passwords, with the stored user name, through
 * APIClient.updatePassWd. The response handler keeps itself in mHandler while it runs, so a repeat
 * request or onDestroyView can cancel it. It shows the loading view for the request's life and
 * closes the screen when the server reports success.
 */
package com.valbetro.ui.plugin;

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
import com.ixdavan.lib.util.MD5;
import com.ixdavan.lib.util.ResponseUtil;

/**
 * 修改密码
 */
public class ChangePasswordFragment extends BaseFragment {
	private EditText mOld;
	private EditText mNew;
	private EditText mCofNew;
	private Button mSave;

	/**
	 * Holds the request in flight between onPreExecute and onFinish, and is null otherwise;
	 * onDestroyView passes whatever is held here to HttpHanderUtil.cancel.
	 */
	private AsyncHttpResponseHandler mHandler;

	@Override
	protected int getContentView() {
		return R.layout.fragment_change_password;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mOld = (EditText) view.findViewById(R.id.et_old);
		mNew = (EditText) view.findViewById(R.id.et_new);
		mCofNew = (EditText) view.findViewById(R.id.et_cof_new);

		mSave = (Button) view.findViewById(R.id.btn_save);
		mSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String old = mOld.getText().toString();
				String newPas = mNew.getText().toString();
				String confNew = mCofNew.getText().toString();
				// Checks run in order and only the first failing one is shown, so an empty
				// old-password field hides every later problem.
				if (TextUtils.isEmpty(old)) {
					showShortToast("请输旧密码");
				} else if (TextUtils.isEmpty(newPas)) {
					showShortToast("请输入新密码");
				} else if (TextUtils.isEmpty(confNew)) {
					showShortToast("请输入确认密码");
				} else if (!newPas.equals(confNew)) {
					showShortToast("确认密码与新密码不一致");
				} else {
					KeyboardUtil.hideSoftInput(getActivity());
					// Only the hashes are passed on; the plain text stays in the fields.
					save(MD5.getMd5(old), MD5.getMd5(newPas));
				}

			}
		});
		return view;
	}

	private void save(String oldPasswd, String passwd) {
		// The user name is read from the stored user info at the moment of saving, not when the
		// screen opened.
		APIClient.updatePassWd(Constants.getUserInfo().getUserUname(), oldPasswd, passwd,
				new AsyncHttpResponseHandler() {

					@Override
					protected void onPreExecute() {
						// Cancels any earlier change request before this one takes its place, so
						// repeated taps leave only the newest request tracked.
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
							response = new Gson().fromJson(content,
									new TypeToken<BaseResponse<UserInfo>>() {
									}.getType());
							// A parse failure or any exception from the response check ends here
							// with a data-format toast and no further handling.
							ResponseUtil.checkResponse(response, content);
						} catch (Exception e) {
							showShortToast(R.string.data_format_error);
							return;
						}

						// Success closes the screen; otherwise the server's own message is shown
						// and the form stays open for another try.
						if (response.isSuccess()) {
							showShortToast("修改成功");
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
