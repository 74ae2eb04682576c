/*
 * Shows a pull-to-refresh, paged list of courseware loaded through APIClient.home, filtered by ids
 * chosen in a PopListMenu drop-down. onActivityCreated wires up the list, the avatar and the menu,
 * then triggers the first refresh. Refresh and load-more both go through getData, whose handler
 * replaces or appends adapter rows and records mPage. Choosing menu items replaces mSelectMenuIds
 * and reloads from page 1. Tapping a row opens CoursewareInfoActivity, and the search box opens
 * CoursewareSearchActivity.
 */
package com.valbetro.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.Http.net.HomeRequest;
import com.valbetro.R;
import com.valbetro.adapter.CoursewareAdapter;
import com.valbetro.base.PopListMenu;
import com.valbetro.config.DisplayImageOptionsUtil;
import com.valbetro.model.Courseware;
import com.valbetro.ui.doctor.DoctorMainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixdavan.lib.ui.BaseFragment;
import com.ixdavan.lib.ui.widget.PullRefreshListView;
import com.ixdavan.lib.util.LogUtil;
import com.ixdavan.lib.util.ResponseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程
 */
public class CoursewareFragment extends BaseFragment {


    private PullRefreshListView mListView;
    private ImageView mUser;
    private ImageView mNavRight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mListView = (PullRefreshListView) view.findViewById(R.id.list_view);
        mUser = (ImageView) view.findViewById(R.id.btn_user);
        mNavRight = (ImageView) view.findViewById(R.id.iv_right);
        // The arrow starts closed; it switches to open while the filter menu shows and back when
        // the menu is dismissed.
        mNavRight.setImageResource(R.drawable.ic_top_arr_close);
        view.findViewById(R.id.iv_nav_logo).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CoursewareSearchActivity.newIntent(getActivity()));
            }
        });
        return view;
    }

    private CoursewareAdapter mAdapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_courseware;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The avatar button calls the host activity's showMenu; it does nothing when the host is
        // neither MainActivity nor DoctorMainActivity.
        mUser.setVisibility(View.VISIBLE);
        mUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showMenu();
                } else if (getActivity() != null && getActivity() instanceof DoctorMainActivity) {
                    ((DoctorMainActivity) getActivity()).showMenu();
                }
            }
        });
        // Logged-in users see their photo from the stored user info; otherwise the bundled default
        // avatar is shown.
        if (Constants.hasLogin()) {
            ImageLoader.getInstance().displayImage(Constants.getUserInfo().getUserPhotoPath(), mUser, DisplayImageOptionsUtil.menuAvatarImagesOptions);
        } else {
            mUser.setImageResource(R.drawable.touxiang);
        }
        mAdapter = new CoursewareAdapter(getActivity(), false);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
            @Override
            public void onListViewRefresh() {
                getData(1);
            }

            @Override
            public void onListViewLoadMore() {
                // Asks for the page after the last one that loaded successfully; mPage only
                // advances on success, so a failed load-more asks for the same page again.
                getData(mPage + 1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's click positions run one ahead of the adapter, so position 1 maps to
                // adapter item 0.
                Courseware courseware = mAdapter.getItem(position - 1);
                startActivity(CoursewareInfoActivity.newIntent(getActivity(), courseware));
            }
        });
        mListView.setCanRefresh(true);
        mMenu = new PopListMenu(getActivity());
        mMenu.setListener(new PopListMenu.Listener() {
            @Override
            public void onSearchType(ArrayList<String> ids) {
                // The selection is replaced, not merged, and the refresh reloads page 1 with the
                // new filter.
                mSelectMenuIds.clear();
                mSelectMenuIds.addAll(ids);
                mListView.triggerRefresh(true);
            }
        });
        mMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mNavRight.setImageResource(R.drawable.ic_top_arr_close);
            }
        });
        // This must be set before the refresh at the end of this method, because getData iterates
        // it.
        mSelectMenuIds = new ArrayList<>();
        mNavRight.setVisibility(View.VISIBLE);
        mNavRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening hands the current selection to the menu and flips the arrow to open
                // until onDismiss resets it.
                mMenu.showAsDropDown(v, mSelectMenuIds);
                mNavRight.setImageResource(R.drawable.ic_top_arr_open);
            }
        });
        mListView.triggerRefresh(true);
    }

    private List<String> mSelectMenuIds;
    private PopListMenu mMenu;

    private AsyncHttpResponseHandler mHttpHandler;
    private AsyncHttpResponseHandler mHandler;
    private int mPage;

    /**
     * Loads one page with the selected ids and, on success, makes it the current page: page 1
     * clears the adapter first, higher pages append.
     */
    private void getData(final int page) {
        // Joins the selected ids with commas, so [a, b] becomes "a,b"; an empty selection sends an
        // empty string.
        StringBuffer ids = new StringBuffer();
        for (String item : mSelectMenuIds) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(item);
        }
        String userId = Constants.hasLogin() ? Constants.getUserInfo().getUserId() : null;
        APIClient.home(new HomeRequest(page, Constants.LOAD_COUNT, null, userId, ids.toString()), new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                // Only the newest request is tracked: any earlier handler goes to
                // HttpHanderUtil.cancel before this one takes its place.
                HttpHanderUtil.cancel(mHandler);
                mHandler = this;
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so both the load-more and refresh indicators are
                // cleared, whichever one started the request.
                mHandler = null;
                mListView.onLoadMoreComplete();
                mListView.onRefreshComplete(null);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                LogUtil.d(content);
                BaseResponse<List<Courseware>> response;
                try {
                    response = new Gson().fromJson(content, new TypeToken<BaseResponse<List<Courseware>>>() {
                    }.getType());
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    return;
                }
                if (response.isSuccess()) {
                    mPage = page;
                    if (page == 1) {
                        mAdapter.clearData();
                    }
                    boolean isMore = false;
                    if (response.getData() != null) {
                        mAdapter.addAllData(response.getData());
                        // A full page means there may be more: if LOAD_COUNT were 20, 20 rows keep
                        // load-more on and 12 turn it off; null data also turns it off.
                        isMore = response.getData().size() >= Constants.LOAD_COUNT;
                    }
                    mListView.setCanLoadMore(isMore);
                    mAdapter.notifyDataSetChanged();
                } else {
                    showShortToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                showShortToast(R.string.load_server_failure);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // In-flight work is cancelled before the views go, since the handler touches mListView and
        // mAdapter.
        HttpHanderUtil.cancel(mHandler, mHttpHandler);
        mHandler = null;
        mHttpHandler = null;
        if (mMenu != null) {
            // The menu is released here and rebuilt in onActivityCreated.
            mMenu.destroy();
            mMenu = null;
        }
        super.onDestroyView();
    }
}
