/*
 * Builds one ACTION_SEND intent from the given title, text, url and optional image path, and lets
 * the user pick the target app from a chooser titled with the same title.
 */
package com.lorlatix.ahy.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shares through the system share sheet: the text and url as text, the image as a stream.
 */
public class ShareHelper {
    private Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void share(String title, String text, String url, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text and the url are joined with no separator, and a null text becomes the word
        // "null".
        intent.putExtra(Intent.EXTRA_TEXT, text + url);
        if (imagePath != null && !"".equals(imagePath)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            intent.setType("text/plain");
        }
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
