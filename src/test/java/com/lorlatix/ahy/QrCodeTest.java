/*
 * Runs under Robolectric native graphics, so the QR bitmap that EwmActivity shows has real pixels
 * for ZXing to decode. The first test decodes the shown image and saves it with the local button.
 * It then checks the gallery insert and feeds the saved file to CaptureActivity. Last, it deletes
 * the file and shares, which must write the picture again. The second test calls ImageUtil
 * directly with a path under a directory that does not exist.
 */
package com.lorlatix.ahy;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.karics.library.zxing.android.CaptureActivity;
import com.lorlatix.ahy.ui.activity.EwmActivity;
import com.lorlatix.ahy.util.ConfigPaths;
import com.lorlatix.ahy.util.ImageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest extends JobHarness {

    /** Job 17: the QR code holds "ahy" and the device id; it is saved to the gallery and shared. */
    @Test
    public void qrCodeShowsSavesAndShares() throws Exception {
        EwmActivity ewm = startActivity(EwmActivity.class,
                new Intent(app, EwmActivity.class).putExtra("nickname", "../x/小明"));
        ImageView image = ewm.findViewById(R.id.ewm_imv);
        waitFor(() -> image.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // getPixels fills ARGB ints row by row with the bitmap width as stride, the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertEquals("ahy" + DEVICE_ID, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());

        ewm.findViewById(R.id.local_btn).performClick();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        File saved = new File(ConfigPaths.storageDir, "小明.jpg");
        // get(0) takes the first insert recorded on the content resolver, so the save must be the
        // first insert made in this test.
        ContentValues gallery = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("小明.jpg", gallery.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        Activity scan = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(app, CaptureActivity.class).setData(Uri.fromFile(saved))).setup().get();
        assertEquals("ahy" + DEVICE_ID, shadowOf(scan).getResultIntent().getStringExtra("codedContent"));

        // Pending main-looper work from the save is run before deletion, so it cannot recreate the
        // file afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting first makes the final exists check prove that sharing writes the picture anew.
        assertTrue(saved.delete());
        ewm.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The shared stream is a file Uri of the very path that was saved.
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(saved.exists());
    }

    /** Job 17 rule: a picture that can't be written is not reported saved. */
    @Test
    public void unwritablePictureIsNotReportedSaved() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The name points into a directory that is not created, so the save fails, returns null
        // and shows no toast.
        assertNull(ImageUtil.saveBitmapToMediaStore(app, bitmap, "missing/x.jpg"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
