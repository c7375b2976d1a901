package com.lorlatix.ahy.ui.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;

/**
 * The page's bridge, registered as "jsobj". The picked image comes back to
 * WebActivity.onActivityResult under request code 104.
 */
public class JsInterface {
    private WebActivity activity;

    public JsInterface(WebActivity activity) {
        this.activity = activity;
    }

    /**
     * Only methods annotated this way are callable from page script, and they run on a WebView
     * thread rather than the main thread.
     */
    @JavascriptInterface
    public void chooseImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // WebActivity must check this same code 104 in onActivityResult.
        activity.startActivityForResult(intent, 104);
    }
}
