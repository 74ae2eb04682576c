/*
 * Hosts three tabbed fragments switched by two buttons, and hands a logged-in user off to the
 * screen for that user's role. onCreate builds the tabs in the order of the fragments array and
 * starts an app update check. onResume redirects a logged-in user and sends the stored credentials
 * through the login API again to refresh the saved user info. Each network task is kept in a
 * field, so a repeat call cancels the earlier one and onDestroy cancels both. The back key shows
 * an exit prompt when AppExitUtil asks for one, and the menu key opens the user screen or the
 * login screen.
 */
package com.valbetro.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.Http.net.LoginRequest;
import com.valbetro.R;
import com.valbetro.base.BaseActivity;
import com.valbetro.model.UserInfo;
import com.valbetro.ui.doctor.DoctorMainActivity;
import com.valbetro.ui.doctor.MyFragment;
import com.valbetro.ui.login.LoginActivity;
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

/**
 * Entry screen with a courseware tab, a My tab and the user's product courses. A logged-in user is
 * sent straight on to the screen for their role.
 */
public class MainActivity extends BaseActivity {

    private FragmentTabHost mTabHost;
    private RadioGroup mTabRg;
    private TextView mTv1;
    private TextView mTv2;
    /**
     * Login request in flight that refreshes the stored user info, or null when none is running.
     */
    private AsyncHttpResponseHandler mUpdateInfo;
    /**
     * Update check in progress; each call to checkUpdate cancels and replaces it.
     */
    private CheckAppUpdateAsync mCheckAppUpdate;
    /**
     * Order matters: index 0 is the courseware tab, index 1 the My tab and index 2 the courses of
     * the user's own product, which are the indexes the click handlers select.
     */
    private final Class<?>[] fragments = new Class<?>[] {
            CoursewareFragment.class,
            MyFragment.class,
            CoursewarePidFragment.class,
    };

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 已登录时按用户类型进入对应端
        if (Constants.hasLogin()) {
            // Representatives and project leaders get their own screens, and every other user type
            // opens the doctor screen; each branch finishes this activity so back does not return
            // here.
            int userType = Constants.getUserInfo().getUserPost();
            switch (userType) {
                case Constants.USER_TYPE_REPRESENTATIVE:// 销售到销售端
                    startActivity(RepressentativeActivity.newIntent(this));
                    this.finish();
                    break;
                case Constants.USER_TYPE_PROJECT_LEADER: // 项目经理进入项目经理端
                    startActivity(ProjectLeaderActivity.newIntent(this));
                    this.finish();
                    break;
                default:// 当作外科医生处理
                    startActivity(DoctorMainActivity.newIntent(this));
                    this.finish();
                    break;
            }
            // Runs after the redirect, refreshing the saved info of the logged-in user.
            updateInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabRg = (RadioGroup) findViewById(R.id.radio_radiogroup);
        mTv1 = (TextView) findViewById(R.id.tv_1);
        mTv2 = (TextView) findViewById(R.id.tv_2);

        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // Tab tags and indicators are the index as text, so tab i hosts fragments[i].
        final int count = fragments.length;
        for (int i = 0; i < count; i++) {
            // 给每个Tab设置标签和指示文字
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec("" + i).setIndicator("" + i);
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, fragments[i], null);
        }

        findViewById(R.id.v_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest is sent to login, while a logged-in user is switched to the My tab,
                // index 1, with its radio button checked.
                if (!Constants.hasLogin()) {
                    startActivity(LoginActivity.newIntent(MainActivity.this));
                } else {
                    int tab = mTabHost.getCurrentTab();
                    if (tab != 1) {
                        mTabRg.check(R.id.rb_2);
                        mTabHost.setCurrentTab(1);
                    }
                }
            }
        });
        findViewById(R.id.v_library).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tab = mTabHost.getCurrentTab();
                // Nothing changes while tab 0 is showing; from tab 1 or 2 the library button picks
                // the courseware tab that fits the user.
                if (tab != 0) {
                    // The product tab needs a logged-in user with a non-empty product id other
                    // than "0"; for example a guest, a null id or "0" all open tab 0, while an id
                    // of 12 opens tab 2.
                    String pid = null;
                    if (Constants.hasLogin()) {
                        String userPid = Constants.getUserInfo().getUserPid();
                        if (!"0".equals(userPid)) {

                            pid = userPid;
                        }

                    }
                    mTabRg.check(R.id.rb_1);
                    if (TextUtils.isEmpty(pid)) { // 游客
                        mTabHost.setCurrentTab(0);
                    } else {// 登录
                        mTabHost.setCurrentTab(2);
                    }
                }
            }
        });

        checkUpdate();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is consumed with an exit prompt only when AppExitUtil.onBackAction returns true;
        // otherwise it falls through to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && AppExitUtil.onBackAction()) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu();
            ret = true;
        } else {
            ret = super.onKeyUp(keyCode, event);
        }

        return ret;
    }

    public void showMenu() {
        if (Constants.hasLogin()) {
            startActivity(UserInfoActivity.newIntent(this));
        }else{
            startActivity(LoginActivity.newIntent(this));
        }
    }

    private void updateInfo() {
        if (Constants.hasLogin()){
            // Logs in again with the stored user name and password to fetch the current user data.
            APIClient.login(new LoginRequest(Constants.getUserInfo().getUserUname(),Constants.getUserInfo().getUserPwd()), new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                // Cancels an earlier refresh so only one login request is kept in mUpdateInfo.
                HttpHanderUtil.cancel(mUpdateInfo);
                mUpdateInfo = this;
            }

            @Override
            public void onFinish() {
                mUpdateInfo = null;
            }

            @Override
            public void onSuccess(String content) {
                BaseResponse<UserInfo> updateInfoRes = null;
                try {
                    updateInfoRes = new Gson().fromJson(content,
                            new TypeToken<BaseResponse<UserInfo>>() {
                            }.getType());
                    ResponseUtil.checkResponse(updateInfoRes, content);
                } catch (Exception e) {
                    // Unparseable or failed responses are dropped without any message, as are the
                    // network failures handled below.
                    return;
                }
                if (updateInfoRes.isSuccess()) {
                    // The result is saved only if a user is still logged in with the same user id,
                    // so a response that arrives after logout or after an account change does not
                    // overwrite the stored user.
                    if (updateInfoRes.getData() != null
                            && Constants.hasLogin()
                            && Constants.getUserInfo().getUserId()
                            .equals(updateInfoRes.getData().getUserId())) {
                        // 更新本地数据
                        Constants.saveUserInfo(updateInfoRes.getData());

                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
            }
        });
        }
    }

    private void checkUpdate() {
        // The installed version code is passed to the check so it can tell whether a newer version
        // exists.
        long code = AppInfoUtil.getVersionCode(this);
        // Cancels a check that is still running before a new one replaces it.
        if (mCheckAppUpdate != null) {
            mCheckAppUpdate.cancel(true);
        }
        mCheckAppUpdate = new CheckAppUpdateAsync(getApplicationContext(),
                APIClient.getUpdateUrl(), code,
                new AsyncCallBack<AutoUpdateCheck>() {
                    @Override
                    public void onAsycnComplete(AutoUpdateCheck result) {
                        // The update screen opens only for a newer version and only while the
                        // isDestroy flag shows this activity is still alive.
                        if (result != null && result.isNewVersion() && !isDestroy) {
                            Intent intent = UpdateActivity.newIntent(
                                    getApplicationContext(),
                                    Constants.Directorys.TEMP,
                                    result.getUpdateUrl(), result.getUpdateInfo());
                            // Starting an activity from the application context rather than from
                            // an activity requires FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                        }
                    }
                });
        mCheckAppUpdate.execute();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending user refresh and stops the update check before the activity is torn
        // down.
        HttpHanderUtil.cancel(mUpdateInfo);
        if (mCheckAppUpdate != null) {
            mCheckAppUpdate.cancel(true);
            mCheckAppUpdate = null;
        }

        super.onDestroy();
    }

}
