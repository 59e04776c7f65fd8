/*
 * Shows content in a WebView, either loading it as an address or rendering it as html text. It
 * also sets the title bar views on baseActivity to show back and the title and to hide the other
 * icons. The view is inflated and loaded once, then reused on later onCreateView calls.
 */
package com.braneza.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;

/**
 * 网页显示: 按地址加载(MODE_URL)或直接显示html文本(MODE_TEXT_DATA)
 */
public class WebViewFragment extends BaseFragment {
    public static final int MODE_URL = 0;
    public static final int MODE_TEXT_DATA = 1;

    private View rootView;
    private WebView webView;
    private String content, title;
    private int mode;

    public WebViewFragment(String content, String title, int mode) {
        this.content = content;
        this.title = title;
        this.mode = mode;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and loading happen only on the first call, so coming back to this fragment
        // keeps the page already loaded rather than fetching it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_webview, container, false);
            initViews();
        }
        // A reused view may still be attached to its previous container, and a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every call because the title bar belongs to the activity and other screens may
        // have changed it.
        changeTitleBar();
        return rootView;
    }

    @Override
    public void initViews() {
        webView = (WebView) rootView.findViewById(R.id.webview);
        // Any mode other than MODE_TEXT_DATA is treated as an address.
        if (mode == MODE_TEXT_DATA) {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(content);
        }
    }

    @Override
    public void initClickListener() {
    }

    @Override
    public void changeTitleBar() {
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setClickable(true);
        baseActivity.act_tv_title.setText(title);
        baseActivity.act_tv_shuoming.setVisibility(View.GONE);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.GONE);
    }
}
