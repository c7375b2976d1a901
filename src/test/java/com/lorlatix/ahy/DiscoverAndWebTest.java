/*
 * Tests the discover tab and WebActivity through Robolectric's shadows. Activities come from the
 * inherited startActivity, and link handling is driven by calling the WebView client's
 * shouldOverrideUrlLoading directly. The asserts then read the shadow WebView's last loaded URL,
 * its reload and go-back counts and its registered bridge, together with the intents the app
 * started and the toasts it showed.
 */
package com.lorlatix.ahy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlatix.ahy.ui.activity.JsInterface;
import com.lorlatix.ahy.ui.activity.MainActivity;
import com.lorlatix.ahy.ui.activity.WebActivity;
import com.lorlatix.ahy.ui.fragment.FxFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscoverAndWebTest extends JobHarness {

    /**
     * The app's own pages sit under this path below ApiClient's default server base.
     */
    private static final String H6 = "http://203.0.113.10:8093/amj.api/h6/";

    /**
     * Adds the class and the url to the intent it is given, so each call needs a fresh Intent.
     */
    private WebActivity open(Intent extras, String url) {
        return startActivity(WebActivity.class, extras.setClass(app, WebActivity.class).putExtra("url", url));
    }

    private WebView web(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    private String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_titlebar_title)).getText().toString();
    }

    private void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Asserts that the client claims the URL, meaning the WebView never loads it itself, then runs
     * the main-thread work this posted.
     */
    private void follow(WebView view, String url) {
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 11: the discover tab loads its page with device id and language, links open a web page, it reloads when shown again. */
    @Test
    public void discoverTabLoadsPageOpensLinksAndReloads() throws Exception {
        // Called on a fragment attached to no activity, the call must not throw.
        new FxFragment().onHiddenChanged(false);
        MainActivity main = startActivity(MainActivity.class, null);
        main.findViewById(R.id.radio3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = web(main);
        // The mac parameter carries the device id followed by ",2".
        assertEquals(H6 + "find.html?mac=" + DEVICE_ID + ",2", shadowOf(view).getLastLoadedUrl());

        follow(view, H6 + "infomation.html");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(H6 + "infomation.html", next.getStringExtra("url"));

        // Switching to another tab does not reload the page; coming back reloads it exactly once.
        main.findViewById(R.id.radio1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(view).getReloadInvocations());
        main.findViewById(R.id.radio3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    /** Job 12: push extras build the URL, titles follow the URL, detail links open a new page, back walks the history. */
    @Test
    public void webPageBuildsUrlTitlesLinksAndBack() throws Exception {
        // The type, msgId and parentId extras become msgType, msgId and parentID in the query, in
        // that order.
        WebActivity push = open(new Intent().putExtra("type", 2).putExtra("msgId", "7")
                .putExtra("parentId", "3"), H6 + "RsysDetail.html");
        assertEquals(H6 + "RsysDetail.html?msgType=2&msgId=7&parentID=3", shadowOf(web(push)).getLastLoadedUrl());

        // The title extra is a string resource id, and the title bar shows its text.
        WebActivity activity = open(new Intent().putExtra("title", R.string.wd_report_title), H6 + "RinfoNew.html");
        WebView view = web(activity);
        ShadowWebView shadow = shadowOf(view);
        assertEquals("意见反馈", title(activity));
        // The history entry and the page-finished callbacks let the title follow the loaded URL.
        shadow.pushEntryToHistory(H6 + "RinfoNew.html");
        shadow.performSuccessfulPageLoadClientCallbacks();
        follow(view, H6 + "community.html");
        assertEquals("社区", title(activity));
        // The right button is shown only on the community page; clicking it changes the title and
        // hides it again.
        View right = activity.findViewById(R.id.btn_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发布动态", title(activity));
        assertEquals(View.GONE, right.getVisibility());

        // A detail link opens a new WebActivity with that URL, while this view keeps showing
        // feed.html.
        follow(view, H6 + "infomationDetail.html?id=5");
        assertEquals(H6 + "infomationDetail.html?id=5", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        assertEquals(H6 + "feed.html", shadow.getLastLoadedUrl());

        // With one history entry, the first back goes back in the WebView and the second finishes
        // the activity.
        shadow.pushEntryToHistory(H6 + "community.html");
        back(activity);
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    /** Job 12 rule: only the app's own pages get the bridge; other sites open in the browser. */
    @Test
    public void bridgeOnlyOnAppPages() throws Exception {
        // A foreign page gets no jsobj bridge at all.
        assertNull(shadowOf(web(open(new Intent(), "http://example.org/a.html"))).getJavascriptInterface("jsobj"));
        WebView view = web(open(new Intent(), H6 + "feed.html"));
        // A foreign link goes to an ACTION_VIEW intent for the browser, and the view stays where
        // it was.
        follow(view, "http://example.org/b.html");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/b.html", browser.getDataString());
        assertEquals(H6 + "feed.html", shadowOf(view).getLastLoadedUrl());
    }

    /** Job 12 rule: a QQ link opens QQ when it is installed, and says it is missing otherwise. */
    @Test
    public void qqLinkOpensQqOnlyWhenInstalled() throws Exception {
        // Before the messaging app's package exists, the link only shows a toast and starts
        // nothing; after installing the package, the same link starts ACTION_VIEW with the link as
        // its data.
        WebActivity activity = open(new Intent(), H6 + "RinfoNew.html");
        String link = "mqqwpa://im/chat?chat_type=wpa&uin=10000";
        follow(web(activity), link);
        assertEquals("未安装QQ，无法发起会话", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        follow(web(activity), link);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());
    }

    /** Job 12: the page's bridge picks an image, the app uploads it and hands the server's URL back to the page. */
    @Test
    public void jsBridgePicksUploadsAndReturnsImage() throws Exception {
        WebActivity activity = open(new Intent(), H6 + "feed.html");
        WebView view = web(activity);
        ((JsInterface) shadowOf(view).getJavascriptInterface("jsobj")).chooseImage();
        // The pick request comes from JsInterface, so its result is routed back under request code
        // 104.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        File picture = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload finishes off the main thread, so this polls until the view is handed a
        // javascript: URL.
        waitFor(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:"));

        // Undoes escaped slashes so the URL can be matched and opened.
        String call = shadowOf(view).getLastLoadedUrl().replace("\\/", "/");
        assertTrue(call, call.matches("javascript:reciveFile\\(\"http://[^\"]+/files/\\d+_temp_thumb\\.jpg\"\\)"));
        try (InputStream in = new URL(call.substring(call.indexOf('"') + 1, call.lastIndexOf('"'))).openStream()) {
            assertEquals(0xff, in.read());
            assertEquals(0xd8, in.read());
        }
    }
}
