/*
 * Base for activities that show a header, with a logo and title, above one fragment inside a
 * left-edge swipe-back container. onCreate sets the layout through SwipeBack first, then finds the
 * header views, then either creates the fragment through newFragment or recovers it by tag after
 * recreation. isSwipeBack is shared with the drag interceptor, which reads it on every move, so
 * setIsSwipeBack can switch the gesture at any time.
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
public abstract class BaseTitleFragmentActivity extends BaseActivity{

    /**
     * Holds either the fragment created by newFragment or the one found under "single_fragment"
     * after recreation.
     */
    protected Fragment mFragment;

    protected View mNavLogo;
    protected TextView mNavTitle;

	protected Boolean isSwipeBack = true;

	/**
	 * Takes a primitive boolean, which is boxed into the field, so this setter never stores null.
	 */
	public void setIsSwipeBack(boolean isSwipeBack) {
		this.isSwipeBack = isSwipeBack;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SwipeBack wraps the layout from getContentViewResId. Every findViewById below depends on
        // this having run first.
        SwipeBack.attach(this, Position.LEFT)
                .setContentView(getContentViewResId())
                .setSwipeBackView(R.layout.swipeback_default)
		        .setOnInterceptMoveEventListener(new SwipeBack.OnInterceptMoveEventListener() {
			        @Override
			        public boolean isViewDraggable(View v, int dx, int x, int y) {
				        return !isSwipeBack;
			        }
		        });

        // These fields are set after the layout is attached, so subclasses can use them once
        // super.onCreate returns.
        mNavLogo = findViewById(R.id.iv_nav_logo);
        mNavTitle = (TextView) findViewById(R.id.tv_nav_title);

        // A new fragment is added only without saved state. After recreation the restored one is
        // reused, because adding again would stack two under one tag.
        if(savedInstanceState == null){
            mFragment = newFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mFragment, "single_fragment").commit();
        }else{
            mFragment = getSupportFragmentManager().findFragmentByTag("single_fragment");
        }

        // Runs on both paths, so the fragment's options menu shows whether it was new or restored.
        mFragment.setMenuVisibility(true);
        mFragment.setHasOptionsMenu(true);
    }

    /**
     * Subclasses may override this, but the layout they return must still contain container,
     * iv_nav_logo and tv_nav_title.
     */
    protected int getContentViewResId(){
        return R.layout.base_fragment_title_activity;
    }

    protected abstract Fragment newFragment();



}
