/*
 * Hosts a single fragment inside a left-edge swipe-back container. onCreate attaches SwipeBack
 * with the layout from getContentViewResId, then either creates the fragment through the
 * subclass's newFragment or finds the one the fragment manager restored. isSwipeBack can be
 * changed at any time through setIsSwipeBack, because the drag interceptor reads it on every move.
 */
package com.valbetro.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valbetro.R;
import com.hannesdorfmann.swipeback.Position;
import com.hannesdorfmann.swipeback.SwipeBack;

/**
 * 作为基类Fragment功能显示Activity基类
 *
 */
public abstract class BaseFragmentActivity extends BaseActivity {

	protected Fragment mFragment;
    
	protected Boolean isSwipeBack = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The content view is set through SwipeBack rather than setContentView, so R.id.container
        // only exists after this call.
        SwipeBack.attach(this, Position.LEFT)
                .setContentView(getContentViewResId())
                .setSwipeBackView(R.layout.swipeback_default)
		        .setOnInterceptMoveEventListener(new SwipeBack.OnInterceptMoveEventListener() {
			        @Override
			        public boolean isViewDraggable(View v, int dx, int x, int y) {
				        // Returns the inverse of isSwipeBack, read on each move, so a change takes
				        // effect on the next drag.
				        return !isSwipeBack;
			        }
		        });

		// On a fresh start a new fragment is added. After recreation the manager has already
		// restored it, and adding again would stack a second copy under the same tag.
		if(savedInstanceState == null){
			mFragment = newFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, mFragment, "single_fragment").commit();
		}else{
			// The tag must match the one used in add above.
			mFragment = getSupportFragmentManager().findFragmentByTag("single_fragment");
		}

		mFragment.setMenuVisibility(true);
		mFragment.setHasOptionsMenu(true);
	}
    
	protected int getContentViewResId(){
		return R.layout.base_fragment_title_activity;
	}
	protected abstract Fragment newFragment();

	public void setIsSwipeBack(Boolean isSwipeBack){
		this.isSwipeBack = isSwipeBack;
	}

}
