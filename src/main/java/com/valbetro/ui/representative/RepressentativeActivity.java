/*
 * The representative's main screen. It hosts RepressentativeFragment under a menu title bar with a
 * logo, an avatar button and a right-hand button that forwards to the fragment's add-doctor flow.
 * The avatar and the hardware menu key both open an action sheet for editing the profile, changing
 * the password or logging out. onCreate also starts a background update check whose callback may
 * open UpdateActivity; the task is kept in mCheckAppUpdate so a repeat check or onDestroy can
 * cancel it. The avatar is reloaded in onResume from the stored user info, so edits made elsewhere
 * appear on return.
 */
package com.valbetro.ui.representative;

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

public class RepressentativeActivity extends BaseMenuTitleFragmentActivity {
    public static Intent newIntent(Context context) {
        Intent mIntent = new Intent(context, RepressentativeActivity.class);
        return mIntent;
    }

    @Override
    protected Fragment newFragment() {
        return new RepressentativeFragment();
    }

    private CircleImageView mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set when the base class setup
        // runs.
        isSwipeBack = false;
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_nav_logo).setVisibility(View.VISIBLE);
        mUser = (CircleImageView) findViewById(R.id.btn_user);
        mUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        Button mButton = (Button) findViewById(R.id.btn_right);
        mButton.setVisibility(View.VISIBLE);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards only when the hosted fragment is a RepressentativeFragment, since
                // addDoctorActivity is defined there.
                if (mFragment != null && mFragment instanceof RepressentativeFragment) {
                    ((RepressentativeFragment) mFragment).addDoctorActivity();
                }
            }
        });

        checkUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a photo changed in EditUserInfoActivity appears when the user
        // returns.
        String mPath = Constants.getUserInfo().getUserPhotoPath();
        ImageLoader.getInstance().displayImage(mPath, mUser,
                DisplayImageOptionsUtil.menuAvatarImagesOptions);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is consumed and a toast is shown whenever AppExitUtil.onBackAction returns true.
        // When it returns false, the event is neither back-handled nor the menu key, so it falls
        // to super.onKeyUp. The menu key is always consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && AppExitUtil.onBackAction()) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu();
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    private void showMenu() {
        ActionSheet.Builder builder = new ActionSheet.Builder(RepressentativeActivity.this);

        builder.appendMenuItem("修改个人信息", null,
                new ActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(ActionSheet.MenuItem menu) {
                        startActivity(EditUserInfoActivity.newIntent(RepressentativeActivity.this));

                    }
                });
        builder.appendMenuItem("修改密码", null,
                new ActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(ActionSheet.MenuItem menu) {
                        startActivity(ChangePasswordActivity.newIntent(RepressentativeActivity.this));

                    }
                });
        builder.appendMenuItem("退出", null,
                new ActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(ActionSheet.MenuItem menu) {
                        // Logs out first, then opens MainActivity and finishes this screen so that
                        // back cannot return to it.
                        Constants.logout();
                        startActivity(MainActivity.newIntent(RepressentativeActivity.this));
                        finish();
                    }
                });
        builder.show();
    }

    /**
     * The running update check, kept so it can be cancelled before a new check or in onDestroy.
     */
    private CheckAppUpdateAsync mCheckAppUpdate;

    private void checkUpdate() {
        long mVersion = AppInfoUtil.getVersionCode(this);
        // Any previous check is cancelled before a new one is created, so only one callback can
        // arrive.
        if (mCheckAppUpdate != null) {
            mCheckAppUpdate.cancel(true);
            mCheckAppUpdate = null;
        }
        mCheckAppUpdate = new CheckAppUpdateAsync(getApplicationContext(),
                APIClient.getUpdateUrl(), mVersion, new AsyncCallBack<AutoUpdateCheck>() {
            @Override
            public void onAsycnComplete(AutoUpdateCheck result) {
                if (result != null && result.isNewVersion()) {
                    // isDestroy stops the update screen from launching after this activity is
                    // gone. The application context needs FLAG_ACTIVITY_NEW_TASK because it is not
                    // an activity context.
                    if (!isDestroy) {
                        Intent mIntent = UpdateActivity.newIntent(getApplicationContext(),
                                Constants.Directorys.TEMP, result.getUpdateUrl(), result.getUpdateInfo());
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(mIntent);
                    }
                }
            }
        });
        mCheckAppUpdate.execute();


    }

    @Override
    protected void onDestroy() {
        // Cancels the update task before teardown so its callback does not run against a destroyed
        // activity.
        if (mCheckAppUpdate != null) {
            mCheckAppUpdate.cancel(true);
            mCheckAppUpdate = null;
        }
        super.onDestroy();

    }


}
