/*
 * Shows a full-screen drop-down of dictionary types loaded from the server, where tapping a row
 * toggles its id in a multi-select list and the search button passes that list to the Listener.
 * showAsDropDown copies a selection in, shows the window below an anchor and slides the list down.
 * dismiss slides it back up, and only the end of that animation really closes the window. isOpen
 * and isAnimRun are shared between these paths and the animation listener, so opening or closing
 * during an animation is ignored.
 */
package com.valbetro.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.R;
import com.valbetro.model.ChooseType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.ui.BaseAdapter;
import com.ixdavan.lib.ui.widget.PullRefreshListView;
import com.ixdavan.lib.util.ListUtil;
import com.ixdavan.lib.util.LogUtil;
import com.ixdavan.lib.util.ResponseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the list's item-click listener, toggling selection in onItemClick.
 */
public class PopListMenu implements AdapterView.OnItemClickListener {
    //是否已打开状态
    private boolean isOpen;
    //是否正在做动画
    private boolean isAnimRun;

    /**
     * These fade-style animations run on the whole content view alongside the list's slide, 200 ms
     * each.
     */
    private Animation bgIn;
    private Animation bgOut;
    //开始时Y坐标
    private int mStartY;

    private PullRefreshListView mListView;
    private PopMenuAdapter mAdapter;

    /**
     * A PopupWindow subclass, so any dismiss, including from the window itself, goes through the
     * closing slide.
     */
    private PopupMenu popupWindow;

    /**
     * Selected dictIds, with no duplicates because onItemClick checks contains before adding. The
     * same list object is given to the Listener and returned by getSeleId.
     */
    private ArrayList<String> mSeleId = new ArrayList<>();

    /**
     * The request currently in flight, kept so a new refresh or destroy can cancel it.
     */
    private AsyncHttpResponseHandler mHttpHandler;

    public interface Listener {
        void onSearchType(ArrayList<String> typeIds);
    }

    private Listener mListener;

    public ArrayList<String> getSeleId() {
        return mSeleId;
    }

    /**
     * The listener fires only when the window really closes, which is when noAnimDismiss runs at
     * the end of the closing slide.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    /**
     * Turns false as soon as the closing slide starts, before the window is actually gone.
     */
    public boolean isOpen() {
        return isOpen;
    }

    private class PopupMenu extends PopupWindow {

        public PopupMenu(View contentView, int width, int height) {
            super(contentView, width, height);
        }

        @Override
        public void dismiss() {
            // Ignored while an animation runs. Otherwise it slides the list from 0 up to -mStartY,
            // and that animation's end calls noAnimDismiss.
            if (!isAnimRun) {
                isOpen = false;
                startAnimation(mListView, 0, -mStartY);
                View view = popupWindow.getContentView();
                view.startAnimation(bgOut);
            }
        }

        /**
         * Closes the window at once, skipping the slide. Used by the animation's end and by
         * callers who need an immediate close.
         */
        public void noAnimDismiss() {
            super.dismiss();
        }
    }

    public PopListMenu(Context context) {

        //遮罩视图的动画
        bgIn = AnimationUtils.loadAnimation(context, R.anim.pop_list_menu_bg_in);
        bgIn.setDuration(200);
        bgOut = AnimationUtils.loadAnimation(context, R.anim.pop_list_menu_bg_out);
        bgOut.setDuration(200);

        //菜单视图
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_pop_list_menu, null);

        mListView = (PullRefreshListView) view.findViewById(R.id.list_view);
        mListView.setFocusableInTouchMode(true);
        mListView.setFocusable(true);

        // The window fills the screen area below the anchor, so touches outside the list reach the
        // content view's touch listener.
        popupWindow = new PopupMenu(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mAdapter = new PopMenuAdapter(context);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setCanRefresh(true);

        //单击其他区域，隐藏菜单
        popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        // Passes the live selection list, not a copy, then closes with animation.
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (mListener != null) {
                    mListener.onSearchType(mSeleId);
                }
                dismiss();
            }
        });

        //设置popuwin不需要任何动画
        popupWindow.setAnimationStyle(R.style.pop_list_menu_no_animation);

        // A pull reloads the whole type list. Load-more does nothing, since there is no paging.
        mListView.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
            @Override
            public void onListViewRefresh() {
                loadDictTypeData();
            }

            @Override
            public void onListViewLoadMore() {

            }
        });

        // Starts the first load as soon as the menu is built, before it is ever shown.
        mListView.triggerRefresh(true);
    }

    /**
     * Replaces the contents rather than appending, so repeated refreshes never duplicate rows.
     */
    private void addAllData(List<ChooseType> data) {
        mAdapter.clearData();
        mAdapter.addAllData(data);
        mAdapter.notifyDataSetChanged();
    }

    public void showAsDropDown(View parent, List<String> selectIds) {

        // Skipped while animating. A null or empty selectIds leaves nothing selected. The ids are
        // copied first, because selectIds may be mSeleId itself (from getSeleId or onSearchType).
        if (!isAnimRun) {
            List<String> ids = selectIds == null ? null : new ArrayList<>(selectIds);
            mSeleId.clear();
            if (!ListUtil.isEmpty(ids)) {
                mSeleId.addAll(ids);
            }
            mAdapter.notifyDataSetChanged();

            isOpen = true;
            int[] location = new int[2];

            parent.getLocationOnScreen(location);
            // The distance from the anchor's bottom edge to the screen bottom. For example, with
            // screenHeight 1920, anchor top 200 and height 100, mStartY is 1620, and the list
            // slides in from 1620 px above.
            mStartY = Constants.screenHeight - (parent.getHeight() + location[1]);
            popupWindow.showAsDropDown(parent, 0, 0);
            // Focus and outside-touch are set after showing, so update() is needed to apply them
            // to the open window.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            startAnimation(mListView, -mStartY, 0);
            View view = popupWindow.getContentView();
            view.startAnimation(bgIn);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void noAnimDismiss() {
        popupWindow.noAnimDismiss();
    }

    /**
     * Marks isAnimRun while the slide plays. A nonzero toYDelta marks the closing slide, whose end
     * really closes the window.
     */
    private void startAnimation(View view, float fromYDelta, final float toYDelta) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
        animation.setDuration(200);
        // Cancels any slide still running on the view before the new one starts.
        view.clearAnimation();

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimRun = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (toYDelta != 0) {
                    popupWindow.setFocusable(false);
                    popupWindow.noAnimDismiss();
                }
                isAnimRun = false;
            }
        });

        view.startAnimation(animation);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one for the pull-refresh header row at position 0, so a tap on position 1
        // selects data item 0.
        ChooseType data = mAdapter.getData().get(position - 1);

        // Toggles the tapped item's dictId, so a second tap on the same row deselects it.
        if (mSeleId.contains(data.getDictId())) {
            mSeleId.remove(data.getDictId());
        } else {
            mSeleId.add(data.getDictId());
        }
        // Redraws the rows so getView updates the check icons.
        mAdapter.notifyDataSetChanged();
    }

    private class PopMenuAdapter extends BaseAdapter<ChooseType> {

        public PopMenuAdapter(Context context) {
            super(context);
        }

        /**
         * Reuses convertView and caches its child views in a ViewHelp tag to avoid repeated
         * lookups.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHelp help = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_pop_list_menu_item, null);
                help = new ViewHelp();
                help.title = (TextView) convertView.findViewById(R.id.tv_title);
                help.select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(help);
            } else {
                help = (ViewHelp) convertView.getTag();
            }
            ChooseType item = getItem(position);

            help.title.setText(item.getDictValue());
            // The check icon mirrors whether mSeleId contains this item's dictId.
            int resId = mSeleId.contains(item.getDictId()) ? R.drawable.ic_check_sel : R.drawable.ic_check_nor;
            help.select.setImageResource(resId);
            return convertView;
        }

        private class ViewHelp {
            public TextView title; //标题
            ImageView select;
        }
    }

    private void loadDictTypeData() {

        APIClient.appSelectSearchDeskPageJSON(new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                // Cancels any earlier request still pending and records this one, so only the
                // newest reply is handled.
                HttpHanderUtil.cancel(mHttpHandler);
                mHttpHandler = this;
            }

            @Override
            public void onFinish() {
                // Runs after either success or failure, so the refresh indicator always stops.
                mHttpHandler = null;
                mListView.onRefreshComplete(null);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                LogUtil.d(content);
                BaseResponse<List<ChooseType>> response;
                try {
                    // A parse error or a rejection by checkResponse is logged and leaves the
                    // current list unchanged.
                    response = new Gson().fromJson(content, new TypeToken<BaseResponse<List<ChooseType>>>() {
                    }.getType());
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    LogUtil.w(e);
                    return;
                }

                // Only a successful response replaces the rows. Otherwise the previous data stays.
                if (response.isSuccess()) {
                    addAllData(response.getData());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                LogUtil.d("访问失败");
            }
        });
    }

    /**
     * Cancels any pending load so its callbacks no longer reach the list. Call it when the owning
     * screen is torn down.
     */
    public void destroy() {
        HttpHanderUtil.cancel(mHttpHandler);
        mHttpHandler = null;
    }
}
