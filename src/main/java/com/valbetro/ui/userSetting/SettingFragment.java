/*
 * Drives the settings menu, where each row routes through onClick to a contact screen, a feedback
 * screen, a web page for terms or about, a WeChat text share, or an app update check. The update
 * check runs in a CheckAppUpdateAsync kept in mCheckAppUpdate. A new check cancels any earlier
 * one, and onDestroyView cancels the last.
 */
package com.valbetro.ui.userSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.R;
import com.valbetro.base.BaseFragment;
import com.valbetro.ui.doctor.WebActivity;
import com.valbetro.util.AppInfoUtil;
import com.cyapp.appUpdate.UpdateActivity;
import com.cyapp.appUpdate.util.AsyncCallBack;
import com.cyapp.appUpdate.util.AutoUpdateCheck;
import com.cyapp.appUpdate.util.CheckAppUpdateAsync;

import java.util.HashMap;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private CheckAppUpdateAsync mCheckAppUpdate;

    @Override
    protected int getContentView() {
        return R.layout.fragment_setting;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All six rows share this fragment as listener, so onClick dispatches on the view id.
        getView().findViewById(R.id.ly_contact_information).setOnClickListener(this);
        getView().findViewById(R.id.ly_term_of_service).setOnClickListener(this);
        getView().findViewById(R.id.ly_feedback).setOnClickListener(this);
        getView().findViewById(R.id.ly_version_update).setOnClickListener(this);
        getView().findViewById(R.id.ly_share).setOnClickListener(this);
        getView().findViewById(R.id.ly_about).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_contact_information:
                startActivity(ContactActivity.newIntent(getActivity()));
                break;
            case R.id.ly_term_of_service:
                // Terms and about both open WebActivity with a title and a URL from APIClient.
                startActivity(WebActivity.newIntent(getActivity(), false, "服务条款", APIClient.getClause()));
                break;
            case R.id.ly_feedback:
                startActivity(FeedbackActivity.newIntent(getActivity()));
                break;
            case R.id.ly_version_update:
                checkUpdate();
                break;
            case R.id.ly_share:// 微信分享
                // The SDK is initialised before the WeChat platform is fetched from it.
                ShareSDK.initSDK(getActivity());
                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.title = getString(R.string.share_title);
                // The share URL is appended directly to the share text.
                sp.text = getString(R.string.share_text) + APIClient.getShareUrl();
                sp.shareType = Platform.SHARE_TEXT;
                Platform plat = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
                // Every outcome hides the loading view shown before share(). Without any one of
                // these callbacks the overlay would stay up.
                plat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        hideActivityLoadingView();
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        hideActivityLoadingView();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        hideActivityLoadingView();
                    }
                });
                showActivityLoadingView();
                plat.share(sp);
                break;
            case R.id.ly_about:
                startActivity(WebActivity.newIntent(getActivity(), false, "关于我们", APIClient.getHome()));
                break;
            default:
                break;
        }
    }

    private void checkUpdate() {
        // The installed version code is passed to the checker, which compares it with the
        // server's.
        long code = AppInfoUtil.getVersionCode(getActivity());
        // Cancelling the earlier check keeps two callbacks from both hiding the loading view and
        // starting the update screen.
        if (mCheckAppUpdate != null) {
            mCheckAppUpdate.cancel(true);
        }
        showActivityLoadingView(R.string.check_update_loading);

        // The application context is passed so the task does not hold on to the activity.
        mCheckAppUpdate = new CheckAppUpdateAsync(getActivity().getApplicationContext(), APIClient.getUpdateUrl(), code,
                new AsyncCallBack<AutoUpdateCheck>() {
                    @Override
                    public void onAsycnComplete(AutoUpdateCheck result) {
                        hideActivityLoadingView();
                        // A null result gets the same up-to-date toast as a result without a new
                        // version.
                        if (result == null) {
                            showShortToast("当前已是最新版本");
                        } else {
                            if (result.isNewVersion()) {
                                Intent intent = UpdateActivity.newIntent(getActivity().getApplicationContext(), Constants.Directorys.TEMP, result.getUpdateUrl(), result.getUpdateInfo());
                                // Starting an activity from the application context requires
                                // FLAG_ACTIVITY_NEW_TASK.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().getApplicationContext().startActivity(intent);
                            } else {
                                showShortToast("当前已是最新版本");
                            }
                        }
                    }
                });
        mCheckAppUpdate.execute();
    }


    @Override
    public void onDestroyView() {
        // Cancels the running check and clears the field so no callback reaches this fragment
        // after its view is gone.
        if (mCheckAppUpdate != null) {
            mCheckAppUpdate.cancel(true);
            mCheckAppUpdate = null;
        }
        super.onDestroyView();
    }
}
