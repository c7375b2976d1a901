/*
 * Hosts a WebView for server pages and bridges them to native features. onCreate binds views,
 * builds the start URL from intent extras and passes it to initWebView, which configures settings
 * and installs clients. The client titles each page from keywords in its URL. It keeps app pages
 * inside this view, sends other http links to an outside app and opens detail pages in a new
 * instance. An image pick result with request code 104 is uploaded, and the server reply is handed
 * to the page's reciveFile function.
 */
package com.lorlatix.ahy.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.models.UploadAvatar;
import com.lorlatix.ahy.util.AppUtils;
import com.lorlatix.ahy.util.ConfigPaths;
import com.lorlatix.ahy.util.ImageUtil;
import com.lorlatix.ahy.util.UiUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WebActivity extends BaseActivity {

    @BindView(R.id.webView) WebView webView;
    @BindView(R.id.btn_right) ImageView imgbtnRight;

    private JsInterface jsInterface;

    // 只有本应用服务器的页面可以使用 jsobj，其他页面交给浏览器
    private static boolean isAppPage(String url) {
        // A null URL yields false instead of throwing. The test is a plain prefix match, so a
        // different scheme or port does not count as an app page.
        return url != null && url.startsWith("http://203.0.113.10:8093/");
    }

    // 压缩选中的图片并上传，把结果交给页面
    private void uploadImage(Intent data) {
        // A null result intent is ignored silently; any exception while opening, decoding or
        // saving the image ends in the catch and shows a toast.
        if (data != null) {
            Uri uri = data.getData();
            try {
                Bitmap bitmap = ImageUtil.decodeSampledStream(getContentResolver().openInputStream(uri));
                // Every upload reuses the same file name, so each pick overwrites the previous
                // thumbnail before it is sent.
                String path = ConfigPaths.imageDir + "/temp_thumb.jpg";
                ImageUtil.saveBitmapWithToast(this, bitmap, path);
                File file = new File(path);
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
                addSubscription(ApiClient.getApiService().uploadImg(part)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<UploadAvatar>() {
                            @Override
                            public void call(UploadAvatar avatar) {
                                String response = avatar.getResponse();
                                // JSONObject.quote turns the reply into a valid JavaScript string
                                // literal with quotes and escapes; for a reply of ok the page runs
                                // reciveFile("ok").
                                webView.loadUrl("javascript:reciveFile(" + JSONObject.quote(response) + ")");
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable t) {
                                // On a network or server failure only a toast appears; the page is
                                // not called and gets nothing for this pick.
                                UiUtil.showLongResToast(R.string.loading_failed);
                            }
                        }));
            } catch (Exception e) {
                UiUtil.showToast("保存异常");
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the WebView history first and closes the activity only when there is no page to go
     * back to; onBackClick repeats this for the title bar button.
     */
    public void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @SuppressLint({"NewApi", "AddJavascriptInterface"})
    private void initWebView(String url) {
        webView.loadUrl(url);
        //WebView加载web资源
        WebSettings webSettings = webView.getSettings();
        webSettings.setLightTouchEnabled(true);
        // JavaScript must stay enabled for the reciveFile callback and the jsobj bridge to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The right button is hidden at the start of every page load, and only the
                // community branch shows it again, so it never carries over from a previous page.
                imgbtnRight.setVisibility(View.GONE);
                //判断页面头名称
                if(url.contains("RinfoNew")){
                    setTitleBarText(R.string.fx_title1);
                }else if(url.contains("game")){
                    setTitleBarText(R.string.fx_titlenew3);
                }else if(url.contains("eyecheck")){
                    setTitleBarText(R.string.fx_title2);
                }else if(url.contains("RsysDetail")){
                    setTitleBarText(R.string.fx_plxq);
                }else if(url.contains("next")){
                    setTitleBarText(R.string.fx_title3);
                }else if(url.contains("RsuggestListNew")){
                    setTitleBarText(R.string.fx_title4);
                }else if(url.contains("RsysNew")){
                    setTitleBarText(R.string.fx_title5);
                }else if(url.contains("infomationDetail")){ //资讯详情页
                    setTitleBarText(R.string.fx_titlenew1_1);
                }else if(url.contains("infomation")){ //资讯
                    setTitleBarText(R.string.fx_titlenew1);
                }else if(url.contains("feed")){ //社区
                    setTitleBarText(R.string.fx_titlenew2_1);
                }else if(url.contains("communityDetail")) { //社区详情
                    setTitleBarText(R.string.fx_titlenew2_2);
                    // INVISIBLE keeps the button's space in the title bar, unlike the GONE set
                    // above. The listener left by an earlier community page is also dropped.
                    imgbtnRight.setVisibility(View.INVISIBLE);
                    imgbtnRight.setOnClickListener(null);
                }else if(url.contains("community")){ //新版社区
                    setTitleBarText(R.string.fx_titlenew2);
                    imgbtnRight.setVisibility(View.VISIBLE);
                    imgbtnRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            webView.loadUrl("http://203.0.113.10:8093/amj.api/h6/feed.html");
                        }
                    });
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.stopLoading();
                view.clearView();
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every path returns true, so the WebView never follows a link by itself and each
                // case below decides where the URL goes. https URLs also take this branch, since
                // they start with http.
                if (url.startsWith("http") || url.startsWith("https")) {
                    //判断是否是指定的url
                    if (!isAppPage(url)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else if(url.contains("infomationDetail") || url.contains("communityDetail")){ //跳转详情页
                        Intent in = new Intent(WebActivity.this, WebActivity.class);
                        in.putExtra("url", url);
                        startActivity(in);
                    }else{ //其他跳转逻辑
                        view.loadUrl(url);
                    }
                } else {
                    // Only this chat scheme is handled, and only when its app package is
                    // installed; otherwise a toast is shown. Any other non-http scheme is dropped
                    // with no action.
                    if(url.startsWith("mqqwpa")){
                        if (AppUtils.isPackageInstalled(WebActivity.this, "com.tencent.mobileqq")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            startActivity(intent);
                        }else{
                            UiUtil.showLongResToast(R.string.fx_QQ);
                        }
                    }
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

        // 创建JS方法实例
        jsInterface = new JsInterface(this);

        //注入一个JavaScript方法
        if (isAppPage(url)) {
            webView.addJavascriptInterface(jsInterface, "jsobj");
        }
    }

    /**
     * With type 1 or 2, message parameters are appended: url page.html, type 1, msgId 7 and
     * parentId 3 give page.html?msgType=1&msgId=7&parentID=3. Any other nonzero type gives an
     * empty URL. With type 0 the url is kept, and a nonzero title extra is set as the title.
     */
    private String buildLaunchUrl() {
        Intent it = getIntent();
        // 处理外部intent
        String url = it.getStringExtra("url");
        int type = it.getIntExtra("type", 0);
        String parentId = it.getStringExtra("parentId");
        if (type != 0) {
            String msgId = it.getStringExtra("msgId");
            if (type == 1) {
                url = url + "?msgType=1&msgId="+msgId+"&parentID="+parentId;
            } else if (type == 2) {
                url = url + "?msgType=2&msgId="+msgId+"&parentID="+parentId;
            } else {
                url = "";
            }
        } else {
            //设置标题
            int title = it.getIntExtra("title", 0);
            if(title != 0){
                setTitleBarText(title);
            }
        }
        return url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored completely, including the superclass handler; every other
        // result reaches super after any upload has started.
        if (resultCode != RESULT_CANCELED) {
            // 选图返回
            if (requestCode == 104) {
                uploadImage(data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackClick(View v) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Views must be bound before initWebView, which uses webView and, from its client
        // callbacks, imgbtnRight.
        ButterKnife.bind(this);
        initWebView(buildLaunchUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back makes the hardware key follow WebView history; other keys return false
        // without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }
        return false;
    }
}
