/*
 * Hosts EditAddressFragment for one address and moves the save action into the title bar. The
 * "content" extra from newIntent reaches the fragment as an argument. The right button calls the
 * fragment's save and then closes the screen, and the layout's own submit button is hidden each
 * time the screen starts.
 */
package com.valbetro.ui.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.valbetro.R;
import com.valbetro.base.BaseBackTitleFragmentActivity;

/**
 * 编辑地址。标题栏右侧“保存”把输入作为 "result" 返回。
 */
public class EditAddressActivity extends BaseBackTitleFragmentActivity {

    /**
     * @param content 原地址，EditAddressFragment 从参数 "content" 读取
     */
    public static Intent newIntent(Context context, String content) {
        Intent intent = new Intent(context, EditAddressActivity.class);
        intent.putExtra("content", content);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText("编辑地址");
        Button save = (Button) findViewById(R.id.btn_right);
        save.setText("保存");
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditAddressFragment) mFragment).save();
                // finish follows save with no check, so the screen closes as soon as save returns,
                // whatever it did with the input.
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The layout's 提交 belongs to the feedback form; here the title bar's 保存 saves.
        findViewById(R.id.btn_submit).setVisibility(View.GONE);
    }

    @Override
    protected Fragment newFragment() {
        EditAddressFragment fragment = new EditAddressFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
