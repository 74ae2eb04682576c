/*
 * Opens a web page in an embedded WebView under the app's title bar. newIntent packs "isStudy",
 * "title" and "url", and onCreate puts the given title in the bar. WebFragment gets the same
 * extras as arguments, loads the url and, when no fixed title is to be kept, replaces the bar text
 * with each title the page reports.
 */
package com.valbetro.ui.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valbetro.R;
import com.valbetro.base.BaseBackTitleFragmentActivity;
import com.valbetro.base.BaseFragment;

/**
 * 网页（课程学习、个人报告、服务条款、关于我们）
 */
public class WebActivity extends BaseBackTitleFragmentActivity {

    /**
     * @param isStudy 是否课程学习页：学习页没有固定标题，显示网页自己的标题
     * @param title   标题，为 null 时显示网页标题
     * @param url     网页地址
     */
    public static Intent newIntent(Context context, boolean isStudy, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isStudy", isStudy);
        bundle.putString("title", title);
        bundle.putString("url", url);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * @param courseId 学习页所属课程的编号
     */
    public static Intent newIntent(Context context, boolean isStudy, String title, String url, String courseId) {
        return newIntent(context, isStudy, title, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For a study page or a null title this is only a starting value, overwritten once the
        // page reports its title.
        mNavTitle.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected Fragment newFragment() {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    /**
     * Loads "url" in a WebView that keeps every link inside. Without a fixed title (a study page,
     * or "title" null) the title bar follows the page's own title.
     */
    public static class WebFragment extends BaseFragment {

        @Override
        protected int getContentView() {
            return R.layout.fragment_web;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            final Bundle args = getArguments();
            WebView webView = (WebView) getView().findViewById(R.id.web_view);
            // Set before loadUrl below, so the first page already runs its scripts.
            webView.getSettings().setJavaScriptEnabled(true);
            // With a WebViewClient set, tapped links open in this WebView, not in a browser.
            webView.setWebViewClient(new WebViewClient());
            // A study page always follows the page title, even when a title was passed; otherwise
            // only a null title does.
            if (args.getBoolean("isStudy") || args.getString("title") == null) {
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        ((WebActivity) getActivity()).mNavTitle.setText(title);
                    }
                });
            }
            webView.loadUrl(args.getString("url"));
        }
    }
}
