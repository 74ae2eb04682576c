/*
 * Serves as the home screen for a project leader: it hosts ProjectLeaderFragment, shows the user's
 * avatar and a right-side button in the title bar, and starts an app update check when it is
 * created. A click on the avatar or a press of the menu key opens an action sheet for editing the
 * profile, changing the password or logging out. The right button forwards to the fragment's
 * addRepresentativeAction. Back-key presses go through AppExitUtil first. mCheckAppUpdate holds
 * the update check; a running one is cancelled before a new one starts and again in onDestroy.
 */
package com.valbetro.ui.projectLeader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.R;
import com.valbetro.base.BaseMenuTitleFragmentActivity;
import com.valbetro.config.DisplayImageOptionsUtil;
import com.valbetro.model.UserInfo;
import com.valbetro.ui.doctor.EditUserInfoActivity;
import com.valbetro.ui.main.MainActivity;
import com.valbetro.ui.plugin.ChangePasswordActivity;
import com.valbetro.util.AppExitUtil;
import com.valbetro.util.AppInfoUtil;
import com.cyapp.appUpdate.UpdateActivity;
import com.cyapp.appUpdate.util.AsyncCallBack;
import com.cyapp.appUpdate.util.AutoUpdateCheck;
import com.cyapp.appUpdate.util.CheckAppUpdateAsync;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixdavan.lib.ui.widget.ActionSheet;
import com.ixdavan.lib.ui.widget.CircleImageView;

public class ProjectLeaderActivity extends BaseMenuTitleFragmentActivity {
    private CheckAppUpdateAsync mCheckAppUpdate;
    private CircleImageView mUser;

    public static Intent newIntent(Context cxt) {
        Intent i = new Intent(cxt, ProjectLeaderActivity.class);
        return i;
    }

    @Override
    protected Fragment newFragment() {
        // 项目负责人
        return new ProjectLeaderFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so the value is already false during the base class
        // setup.
        isSwipeBack = false;
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_nav_logo).setVisibility(View.VISIBLE);
        mUser = (CircleImageView)findViewById(R.id.btn_user);
        mUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        Button right = (Button)findViewById(R.id.btn_right);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add action applies only when the hosted fragment is a ProjectLeaderFragment;
                // otherwise the click does nothing.
                if (mFragment != null && mFragment instanceof ProjectLeaderFragment) {
                    ((ProjectLeaderFragment)mFragment).addRepresentativeAction();
                }
            }
        });
        checkUpdate();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // When AppExitUtil.onBackAction returns true, the key is consumed and a toast asks for a
        // second press; a false result passes the key on to super.onKeyUp.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && AppExitUtil.onBackAction()) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu();
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar is reloaded on every resume, so it reflects the current user info after
        // returning from another screen such as profile editing.
        UserInfo userInfo = Constants.getUserInfo();
        ImageLoader.getInstance().displayImage(userInfo.getUserPhotoPath(), mUser,
            DisplayImageOptionsUtil.menuAvatarImagesOptions);
    }

    private void showMenu() {
        ActionSheet.Builder builder = new ActionSheet.Builder(this);
        builder.appendMenuItem("修改个人信息", null, new ActionSheet.GPopupMenuListener() {
            @Override
            public void onMenuSelected(ActionSheet.MenuItem item) {
                startActivity(EditUserInfoActivity.newIntent(ProjectLeaderActivity.this));
            }
        });
        builder.appendMenuItem("修改密码", null, new ActionSheet.GPopupMenuListener() {
            @Override
            public void onMenuSelected(ActionSheet.MenuItem item) {
                startActivity(ChangePasswordActivity.newIntent(ProjectLeaderActivity.this));
            }
        });

        builder.appendMenuItem("退出", null, new ActionSheet.GPopupMenuListener() {
            @Override
            public void onMenuSelected(ActionSheet.MenuItem item) {
                // Calls Constants.logout, opens MainActivity and finishes this activity so it is
                // removed from the back stack.
                Constants.logout();
                startActivity(MainActivity.newIntent(ProjectLeaderActivity.this));
                finish();
            }
        });
        builder.show();

    }

    private void checkUpdate() {
        // The installed version code is passed to the check together with the update URL from
        // APIClient.
        long code = AppInfoUtil.getVersionCode(this);
        // Cancels any previous check so that at most one runs at a time.
        if (mCheckAppUpdate != null) {
            mCheckAppUpdate.cancel(true);
            mCheckAppUpdate = null;
        }
        mCheckAppUpdate =
            new CheckAppUpdateAsync(getApplicationContext(), APIClient.getUpdateUrl(), code,
                new AsyncCallBack<AutoUpdateCheck>() {
                    @Override
                    public void onAsycnComplete(AutoUpdateCheck result) {
                        // The update screen opens only for a non-null result that reports a new
                        // version, and only while this activity is not destroyed.
                        if (result != null && result.isNewVersion() && !isDestroy) {
                            Intent intent =
                                UpdateActivity.newIntent(getApplicationContext(), Constants.Directorys.TEMP,
                                    result.getUpdateUrl(), result.getUpdateInfo());
                            // The activity is started from the application context, which is not
                            // an activity, so FLAG_ACTIVITY_NEW_TASK is required.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                        }
                    }
                });
        mCheckAppUpdate.execute();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending check and drops the reference before the base teardown.
        if (mCheckAppUpdate != null) {
            mCheckAppUpdate.cancel(true);
            mCheckAppUpdate = null;
        }
        super.onDestroy();
    }

}
