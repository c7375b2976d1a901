// Stand-in for the QR module's scanner screen, com.karics.library.zxing.android.CaptureActivity,
// which no registry here serves. A camera is a device this build has none of, so the code is read
// from a picture instead of a camera frame: the picture Uri given as the starting intent's data,
// or else one the user picks. The text read is returned under "codedContent" with RESULT_OK;
// without a code the result is RESULT_CANCELED.
package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;

public class CaptureActivity extends Activity {

    private static final int REQUEST_PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The picker was already started before this activity was recreated.
            return;
        }
        Uri picture = getIntent().getData();
        if (picture != null) {
            finishWith(decode(picture));
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                finishWith(decode(data.getData()));
            } else {
                finishWith(null);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void finishWith(String text) {
        if (text != null) {
            Intent result = new Intent();
            result.putExtra("codedContent", text);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * The text of the QR code in the picture, or null when the picture can't be read or holds
     * none.
     */
    private String decode(Uri picture) {
        Bitmap bitmap;
        try {
            InputStream in = getContentResolver().openInputStream(picture);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
