/*
 * Hosts the title-selection list screen: the base back-title activity builds the page, newFragment
 * supplies a SelectTitleFragment, and onCreate sets the caption.
 */
package com.valbetro.ui.plugin.title;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

/**
 * 选择职称
 * 
 * 
 */
public class SelectTitleActivity extends BaseBackTitleFragmentActivity {

    public static Intent newIntent(Context cxt) {
        Intent intent = new Intent(cxt, SelectTitleActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caption is set after super.onCreate, once the base class has made mNavTitle
        // available.
        mNavTitle.setText("选择职称");
    }

    @Override
    protected Fragment newFragment() {
        return new SelectTitleFragment();
    }
}
