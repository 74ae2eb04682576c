/*
 * Main screen for doctor users. It shows two tabs, courseware and a personal tab, in a
 * FragmentTabHost that a RadioGroup mirrors, and two clickable views switch between them. On each
 * resume with a logged-in user, representative and project-leader accounts are sent to their own
 * activities, and the stored credentials are sent again to refresh the saved profile. Creation
 * also starts an app-update check that may open UpdateActivity. The pending login handler and the
 * update task are kept in fields so a repeat call can replace them and onDestroy can cancel them.
 */
package com.valbetro.ui.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.Http.net.LoginRequest;
import com.valbetro.R;
import com.valbetro.base.BaseActivity;
import com.valbetro.model.UserInfo;
import com.valbetro.ui.login.LoginActivity;
import com.valbetro.ui.main.CoursewareFragment;
import com.valbetro.ui.projectLeader.ProjectLeaderActivity;
import com.valbetro.ui.representative.RepressentativeActivity;
import com.valbetro.ui.userSetting.UserInfoActivity;
import com.valbetro.util.AppExitUtil;
import com.valbetro.util.AppInfoUtil;
import com.cyapp.appUpdate.UpdateActivity;
import com.cyapp.appUpdate.util.AsyncCallBack;
import com.cyapp.appUpdate.util.AutoUpdateCheck;
import com.cyapp.appUpdate.util.CheckAppUpdateAsync;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.ui.widget.FragmentTabHost;
import com.ixdavan.lib.util.ResponseUtil;

import java.lang.reflect.Type;

public class DoctorMainActivity extends BaseActivity {

    private FragmentTabHost mTabHost;
    private RadioGroup mTabRg;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, DoctorMainActivity.class);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from login or settings repeats the role check
        // and the profile refresh.
        if (Constants.hasLogin()) {
            int userType = Constants.getUserInfo().getUserPost();
            // Representatives and project leaders have their own home screens
            switch (userType) {
                case Constants.USER_TYPE_REPRESENTATIVE:
                    startActivity(RepressentativeActivity.newIntent(this));
                    finish();
                    break;
                case Constants.USER_TYPE_PROJECT_LEADER:
                    startActivity(ProjectLeaderActivity.newIntent(this));
                    finish();
                    break;
            }
            // Every logged-in user reaches this call, even after a redirect and finish() above,
            // because the switch cases only break.
            updateInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabRg = (RadioGroup) findViewById(R.id.radio_radiogroup);
        // setup must come before addTab, and tab content goes into the container realtabcontent.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // fragments is declared further down, but field initializers run at construction, so it is
        // already set here; tab tags and indicators are just the index strings "0" and "1".
        final int fragmentSize = fragments.length;
        for (int i = 0; i < fragmentSize; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec("" + i).setIndicator("" + i);
            mTabHost.addTab(tabSpec, fragments[i], null);
        }
        findViewById(R.id.v_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.hasLogin()) {
                    startActivity(LoginActivity.newIntent(DoctorMainActivity.this));
                } else {
                    // Tab 1 is MyFragment. Both the radio button and the tab are set so the
                    // RadioGroup stays in step with the visible tab, and nothing happens if tab 1
                    // is already showing.
                    int checkedId = mTabHost.getCurrentTab();
                    if (checkedId != 1) {
                        mTabRg.check(R.id.rb_2);
                        mTabHost.setCurrentTab(1);
                    }
                }
            }
        });

        findViewById(R.id.v_library).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedId = mTabHost.getCurrentTab();
                if (checkedId != 0) {
                    mTabRg.check(R.id.rb_1);
                    mTabHost.setCurrentTab(0);
                }
            }
        });
        checkUpdate();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean onKeyUp = true;
        // Back is tested through the event's key code and menu through the keyCode argument. When
        // AppExitUtil.onBackAction() returns true, a short toast is shown and the event is
        // consumed; when it returns false, back falls through to super.onKeyUp.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && AppExitUtil.onBackAction()) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu();
        } else {
            onKeyUp = super.onKeyUp(keyCode, event);
        }
        return onKeyUp;
    }

    public void showMenu() {
        if (Constants.hasLogin()) {
            startActivity(UserInfoActivity.newIntent(this));
        } else {
            startActivity(LoginActivity.newIntent(this));
        }
    }

    /**
     * The order of this array sets the tab indices the click listeners rely on: 0 is courseware, 1
     * is MyFragment.
     */
    private final Class<?>[] fragments = new Class<?>[]{CoursewareFragment.class,
            MyFragment.class,};

    /**
     * Handler of the profile-refresh request now in flight, or null; it lets a newer request or
     * onDestroy cancel it.
     */
    private AsyncHttpResponseHandler mUpdateInfo;

    /**
     * Logs in again with the name and password stored in Constants; the response is used only to
     * refresh the saved UserInfo.
     */
    private void updateInfo() {
        if (Constants.hasLogin()) {
            APIClient.login(new LoginRequest(Constants.getUserInfo().getUserUname(), Constants
                            .getUserInfo().getUserPwd()),
                    new AsyncHttpResponseHandler() {
                        @Override
                        protected void onPreExecute() {
                            // Each new request cancels the previous one before it registers
                            // itself, so at most one refresh is tracked at a time.
                            HttpHanderUtil.cancel(mUpdateInfo);
                            mUpdateInfo = this;
                        }

                        @Override
                        public void onFinish() {
                            mUpdateInfo = null;
                        }


                        @Override
                        public void onSuccess(String content) {
                            BaseResponse<UserInfo> response = null;
                            try {
                                Gson gson = new Gson();
                                Type objectType = new TypeToken<BaseResponse<UserInfo>>() {
                                }.getType();
                                response = gson.fromJson(content, objectType);
                                ResponseUtil.checkResponse(response, content);
                            } catch (Exception e) {
                                return;
                            }
                            if (response.isSuccess()) {
                                if (response.getData() != null) {
                                    if (Constants.hasLogin()) {
                                        // The result is saved only if the user is still logged in
                                        // with the same id as the returned data, so a reply that
                                        // arrives after a logout or account switch does not
                                        // overwrite another user's profile.
                                        if (Constants.getUserInfo().getUserId()
                                                .equals(response.getData().getUserId())) {
                                            Constants.saveUserInfo(response.getData());
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                        }
                    });
        }
    }


    private CheckAppUpdateAsync mCheckAppUpdate;

    private void checkUpdate() {
        // The installed version code goes to the task along with the update URL, and any earlier
        // task is cancelled first so only one check runs.
        long versionCode = AppInfoUtil.getVersionCode(DoctorMainActivity.this);
        if (mCheckAppUpdate != null) {
            mCheckAppUpdate.cancel(true);
        }
        mCheckAppUpdate = new CheckAppUpdateAsync(getApplicationContext(), APIClient
                .getUpdateUrl(), versionCode, new AsyncCallBack<AutoUpdateCheck>() {
            @Override
            public void onAsycnComplete(AutoUpdateCheck result) {
                if (result == null || !result.isNewVersion()) {
                    return;
                }
                // isDestroy is inherited state; a result that arrives after the activity is
                // destroyed is dropped.
                if (isDestroy) {
                    return;
                }
                Intent intent = UpdateActivity.newIntent(getApplicationContext(),
                        Constants.Directorys.TEMP, result.getUpdateUrl(), result.getUpdateInfo());
                // The start goes through the application context, which is not an Activity, so
                // Android requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);

            }
        });
        mCheckAppUpdate.execute();
    }

    @Override
    protected void onDestroy() {
        // Both the update task and the pending profile refresh are cancelled before
        // super.onDestroy so their callbacks do not keep running against a destroyed activity.
        if (mCheckAppUpdate != null) {
            mCheckAppUpdate.cancel(true);
            mCheckAppUpdate = null;
        }
        HttpHanderUtil.cancel(mUpdateInfo);
        super.onDestroy();
    }
}
