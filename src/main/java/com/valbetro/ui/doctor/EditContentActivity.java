/*
 * Edits one line of text under a title bar. newIntent packs the screen title and the original
 * content, and onCreate shows the title. The extras become EditContentFragment's arguments so it
 * can read "content". The right-hand save button calls the fragment's save and closes the screen
 * at once.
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
 * 编辑单行内容（姓名、邮箱）。标题栏右侧“保存”把输入作为 "result" 返回。
 */
public class EditContentActivity extends BaseBackTitleFragmentActivity {

    /**
     * @param title   标题
     * @param content 原内容，EditContentFragment 从参数 "content" 读取
     */
    public static Intent newIntent(Context context, String title, String content) {
        Intent intent = new Intent(context, EditContentActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null "title" extra leaves the bar with empty text.
        mNavTitle.setText(getIntent().getStringExtra("title"));
        Button save = (Button) findViewById(R.id.btn_right);
        save.setText("保存");
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditContentFragment) mFragment).save();
                finish();
            }
        });
    }

    @Override
    protected Fragment newFragment() {
        EditContentFragment fragment = new EditContentFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
