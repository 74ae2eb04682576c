/*
 * Hosts one fragment under a header with a logo and title, inside a left-edge swipe-back
 * container. onCreate attaches SwipeBack with getContentViewResId's layout, then looks up the
 * header views, then adds a fragment from newFragment or finds the restored one by tag.
 * isSwipeBack has no setter here: subclasses change the protected field, which the interceptor
 * reads on every move.
 */
package com.valbetro.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.valbetro.R;
import com.hannesdorfmann.swipeback.Position;
import com.hannesdorfmann.swipeback.SwipeBack;

/**
 * 自带头部title的Activity基类
 *
 */
public abstract class BaseMenuTitleFragmentActivity extends BaseActivity{

	protected Fragment mFragment;
	protected View mNavLogo;
	protected TextView mNavTitle; 
    
	protected Boolean isSwipeBack = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        SwipeBack.attach(this, Position.LEFT)
                .setContentView(getContentViewResId())
                .setSwipeBackView(R.layout.swipeback_default)
		        .setOnInterceptMoveEventListener(new SwipeBack.OnInterceptMoveEventListener() {
			        @Override
			        public boolean isViewDraggable(View v, int dx, int x, int y) {
				        return !isSwipeBack;
			        }
		        });

		// The header views are looked up only after SwipeBack has set the layout, so they come
		// from base_fragment_menu_title_activity or a subclass override.
		mNavLogo = findViewById(R.id.iv_nav_logo);
		mNavTitle = (TextView) findViewById(R.id.tv_nav_title); 

		// Creation only happens without saved state. Otherwise the fragment manager already holds
		// the fragment, and a second add would duplicate it.
		if(savedInstanceState == null){
			mFragment = newFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, mFragment, "single_fragment").commit();
		}else{
			mFragment = getSupportFragmentManager().findFragmentByTag("single_fragment");
		}

		// Runs on both paths, so a restored fragment also contributes its options menu.
		mFragment.setMenuVisibility(true);
		mFragment.setHasOptionsMenu(true);
	}
    
	protected int getContentViewResId(){
		return R.layout.base_fragment_menu_title_activity;
	}
	protected abstract Fragment newFragment();

}
