/*
 * Shows a remote page in a WebView whose query carries the device id and language code. Any http
 * or https link the page tries to open is handed to WebActivity instead of loading in this view.
 * The view is bound in onViewCreated before configureWebView runs, because configureWebView
 * dereferences webView right away. The page reloads each time the fragment is shown again after
 * being hidden.
 */
package com.lorlatix.ahy.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.ui.activity.WebActivity;
import com.lorlatix.ahy.util.AppUtils;
import com.lorlatix.ahy.util.DeviceIds;

public class FxFragment extends BaseFragment {

    @BindView(R.id.webView)
    WebView webView;

    @SuppressLint("NewApi")
    private void configureWebView(String url) {
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLightTouchEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);   //开启 DOM storage API 功能
        webSettings.setDatabaseEnabled(true);    //开启 database storage API 功能
        webSettings.setAppCacheEnabled(true);    //开启 Application Caches 功能
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // startsWith("http") already matches https URLs. Because every URL returns true,
                // this WebView never navigates away itself, and links with other schemes are
                // neither opened nor loaded.
                if (url.startsWith("http") || url.startsWith("https")) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fx_web, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        String id = DeviceIds.getDeviceId();
        // The query value is the device id and the language code joined by a comma; for example,
        // an id abc and code en give mac=abc,en.
        String url = "http://203.0.113.10:8093/amj.api/h6/find.html?mac=" + id + "," + AppUtils.getLanguageCode();
        configureWebView(url);
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        // Android passes true when the fragment becomes hidden, so despite the parameter name,
        // false means it is being shown again. The null check covers a call made before binding.
        if (isVisibleToUser == false && webView != null) {
            webView.reload();
        }
    }
}
