/*
 * Hosts CropAvatarFragment under a title bar and turns the bar's right button into the confirm
 * action. The extras packed by getIntent become the fragment's arguments unchanged, so the keys
 * "path", "name", "aspectX" and "aspectY" must match what the fragment reads.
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
 * 裁剪头像。“确定”把裁剪结果写成 jpg，以 "path" 返回其路径。
 */
public class CropAvatarActivity extends BaseBackTitleFragmentActivity {

    /**
     * @param path    原图路径
     * @param name    裁剪结果的文件名（不含扩展名），写在 Constants.Directorys.TEMP 下
     * @param aspectX 裁剪框宽的比例
     * @param aspectY 裁剪框高的比例
     */
    public static Intent getIntent(Context context, String path, String name, int aspectX, int aspectY) {
        Intent intent = new Intent(context, CropAvatarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("name", name);
        bundle.putInt("aspectX", aspectX);
        bundle.putInt("aspectY", aspectY);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText("裁剪头像");
        Button ok = (Button) findViewById(R.id.btn_right);
        ok.setText("确定");
        ok.setVisibility(View.VISIBLE);
        // Unlike the edit screens, this click does not finish the activity. save writes on a
        // background thread, and the fragment calls finish with a result only after the file is
        // written.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CropAvatarFragment) mFragment).save();
            }
        });
    }

    @Override
    protected Fragment newFragment() {
        CropAvatarFragment fragment = new CropAvatarFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
