/*
 * Deprecated title-bar activity that hosts MyFragment. It turns both the right-hand title button
 * and the hardware menu key into a shortcut to the user info screen. newIntent adds no extras.
 */
package com.valbetro.ui.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.valbetro.R;
import com.valbetro.base.BaseTitleFragmentActivity;
import com.valbetro.ui.userSetting.UserInfoActivity;

/**
 * 医生
 */
@Deprecated
public class DoctorActivity extends BaseTitleFragmentActivity {

    /**
     * 跳转到Doctor界面
     * @param context 上下文
     * @return 页面Intent
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, DoctorActivity.class);
        return intent;
    }

    @Override
    protected Fragment newFragment() {
        return new MyFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right button and the logo are hidden or shown by the base class's title bar; this
        // screen makes both visible.
        Button more = (Button) findViewById(R.id.btn_right);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        mNavLogo.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        // 菜单键事件
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu();
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * 显示菜单
     */
    private void showMenu() {
        // Opens UserInfoActivity without finishing this activity, so Back returns here.
        startActivity(UserInfoActivity.newIntent(DoctorActivity.this));
    }

}
