/*
 * Searches courseware by keyword and shows the results in a paged pull-to-refresh list. Submitting
 * a key from the keyboard stores it in mSearchKey, empties the list and triggers a refresh. The
 * list's refresh and load-more callbacks then call loadData with page 1 or with the page after
 * mPage. Each successful response replaces the list on page 1 or appends to it on later pages, and
 * decides whether more can be loaded. The handler of the request in flight is kept in
 * mHttpHandler, so a new request cancels the earlier one and destroying the view cancels it too.
 */
package com.valbetro.ui.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.R;
import com.valbetro.adapter.CoursewareAdapter;
import com.valbetro.model.Courseware;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.ui.BaseFragment;
import com.ixdavan.lib.ui.TextWatcher;
import com.ixdavan.lib.ui.widget.PullRefreshListView;
import com.ixdavan.lib.util.KeyboardUtil;
import com.ixdavan.lib.util.ListUtil;
import com.ixdavan.lib.util.LogUtil;
import com.ixdavan.lib.util.ResponseUtil;

import java.util.List;

public class CoursewareSearchFragment extends BaseFragment {

    private PullRefreshListView mListView;
    private CoursewareAdapter mAdapter;

    private EditText mSearch;

    /**
     * Handler of the search request in flight, or null; it is set when a request starts and
     * cleared when it finishes or when the view is destroyed.
     */
    private AsyncHttpResponseHandler mHttpHandler;

    /**
     * Last page that loaded successfully; load-more asks for mPage + 1, so after pages 1 and 2 it
     * requests page 3, and a failed request leaves it unchanged so the same page is asked for
     * again.
     */
    private int mPage;
    /**
     * Key of the current search, null until the first search is submitted; refresh and load-more
     * always reuse it rather than the text now in the field.
     */
    private String mSearchKey;

    @Override
    protected int getContentView() {
        return R.layout.fragment_courseware_search;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mListView = (PullRefreshListView) view.findViewById(R.id.list_view);
        mSearch = (EditText) view.findViewById(R.id.et_search);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // Only the keyboard's search action is handled and consumed, even when the key is
                // empty; other actions return false so their default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = mSearch.getText().toString().trim();
                    if (key.length() == 0) {
                        showShortToast("请输入搜索关键字");
                    } else {
                        mSearchKey = key;
                        mAdapter.clearData();
                        mAdapter.notifyDataSetChanged();
                        // Refresh is re-enabled here because an earlier search with no results
                        // turns it off.
                        mListView.setCanRefresh(true);
                        // Starts the refresh that reaches loadData with page 1 through the
                        // listener set in onActivityCreated.
                        mListView.triggerRefresh(true);
                        KeyboardUtil.hideSoftInput(getActivity());
                    }
                    ret = true;
                }
                return ret;
            }
        });
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new CoursewareAdapter(getActivity(), false);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
            @Override
            public void onListViewRefresh() {
                loadData(mSearchKey, 1);
            }

            @Override
            public void onListViewLoadMore() {
                loadData(mSearchKey, mPage + 1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one to index the adapter, so position 1
                // opens the first courseware item.
                Courseware item = mAdapter.getItem(position - 1);
                startActivity(CoursewareInfoActivity.newIntent(getActivity(), item));
            }
        });
    }

    private void loadData(String searchKey, final int page) {
        // With no key yet, a pull only stops the refresh and load-more indicators and sends no
        // request.
        if (TextUtils.isEmpty(searchKey)) {
            mListView.onLoadMoreComplete();
            mListView.onRefreshComplete(null);
        } else {
            // Guests search with a null user id.
            String uid = null;
            if (Constants.hasLogin()) {
                uid = Constants.getUserInfo().getUserId();
            }
            APIClient.appSearchCourseJSON(uid, searchKey, page, Constants.LOAD_COUNT, new AsyncHttpResponseHandler() {

                @Override
                protected void onPreExecute() {
                    // Cancels the previous search so that only the newest request can update the
                    // list.
                    HttpHanderUtil.cancel(mHttpHandler);
                    mHttpHandler = this;
                }

                @Override
                public void onFinish() {
                    mHttpHandler = null;
                    mListView.onLoadMoreComplete();
                    mListView.onRefreshComplete(null);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    LogUtil.d(content);
                    BaseResponse<List<Courseware>> response = null;
                    try {
                        response = new Gson().fromJson(content,
                                new TypeToken<BaseResponse<List<Courseware>>>() {
                                }.getType());
                        // A parse failure or a failed check shows a format-error toast and leaves
                        // the list and mPage as they were.
                        ResponseUtil.checkResponse(response, content);
                    } catch (Exception e) {
                        showShortToast(R.string.data_format_error);
                        return;
                    }
                    if (response.isSuccess()) {
                        // mPage advances only when the response reports success.
                        mPage = page;
                        if (page == 1) {
                            // Page 1 replaces the list; later pages append to it.
                            mAdapter.clearData();
                        }

                        boolean isMore = false;
                        if (response.getData() != null) {
                            mAdapter.addAllData(response.getData());
                            // A full page of LOAD_COUNT items keeps load-more on; a shorter page
                            // or a missing data list turns it off.
                            isMore = response.getData().size() >= Constants.LOAD_COUNT;
                        }
                        mListView.setCanLoadMore(isMore);

                        mAdapter.notifyDataSetChanged();

                        // An empty first page shows a no-results toast and turns refresh off until
                        // the next search is submitted.
                        if (mPage == 1 && ListUtil.isEmpty(response.getData())) {
                            showShortToast("无搜索结果");
                            mListView.setCanRefresh(false);
                        }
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
    }

    @Override
    public void onDestroyView() {
        // Cancels any search still in flight and drops the reference before the views go away.
        HttpHanderUtil.cancel(mHttpHandler);
        mHttpHandler = null;
        super.onDestroyView();
    }
}
