/*
 * Shows a QR code built from the device id with an "ahy" prefix, and lets the user save it to the
 * media store or share it as a file. The code is rendered on a worker thread and then posted to
 * the image view. The file name comes from a "nickname" extra cut down to its last path component,
 * with the app name as the fallback. Both buttons do nothing until the worker thread has set
 * qrBitmap.
 */
package com.lorlatix.ahy.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.karics.library.zxing.encode.CodeCreator;
import com.lorlatix.ahy.R;
import com.lorlatix.ahy.util.ConfigPaths;
import com.lorlatix.ahy.util.DeviceIds;
import com.lorlatix.ahy.util.ImageUtil;
import com.lorlatix.ahy.util.ShareHelper;
import com.lorlatix.ahy.util.UiUtil;

import java.io.File;

public class EwmActivity extends BaseActivity {

    @BindView(R.id.ewm_imv)
    ImageView ewm_imv;
    /**
     * Written by the worker thread and read by the click handlers on the UI thread; it stays null
     * if encoding fails.
     */
    private Bitmap qrBitmap;
    /**
     * Replaced in onCreate by the nickname plus ".jpg".
     */
    private String fileName = "ewm.jpg";
    private ShareHelper shareHelper;

    private Thread qrThread;
    Runnable qrRunnable = new Runnable() {
        @Override
        public void run() {
            String deviceId = DeviceIds.getDeviceId();
            try {
                // The side length is 300 dp converted to pixels for this screen.
                qrBitmap = CodeCreator.createQRCode("ahy" + deviceId, UiUtil.dpToPx(300));
                UiUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ewm_imv != null)
                            ewm_imv.setImageBitmap(qrBitmap);
                    }
                });
            } catch (Exception e) {
                // After a failure qrBitmap stays null, so save and share stay no-ops.
                UiUtil.showToastOnUi(UiUtil.getString(R.string.ewm_fail1));
                e.printStackTrace();
            }

        }
    };

    private void startQrGeneration() {
        qrThread = new Thread(qrRunnable);
        qrThread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ewm);
        ButterKnife.bind(this);
        setTitleBarText(R.string.user_item_ewm);
        shareHelper = new ShareHelper(this);
        String nickname = getIntent().getStringExtra("nickname");
        if (nickname != null) {
            // Keeps only the name part, so an extra of "dir/tom" gives the file name "tom.jpg"
            // inside the target directory.
            nickname = new File(nickname).getName();
        }
        // A missing or empty nickname falls back to the app name string.
        if (nickname == null || "".equals(nickname)) {
            nickname = UiUtil.getString(R.string.app_name);
        }
        fileName = nickname + ".jpg";
        startQrGeneration();
    }

    @OnClick(R.id.local_btn)
    void saveLocal() {
        if (qrBitmap != null) {
            ImageUtil.saveBitmapToMediaStore(this, qrBitmap, fileName);
        }
    }

    @OnClick(R.id.share_btn)
    void share2Friends() {
        if (qrBitmap != null) {
            // The share path is built under ConfigPaths.storageDir. The bitmap is written there
            // only when no file of that name exists yet, so an existing file with the same name is
            // shared as it is.
            File file = new File(ConfigPaths.storageDir + "/" + fileName);
            if (!file.exists())
                ImageUtil.saveBitmapToDir(qrBitmap, fileName);
            // Passes a title from a string resource, two empty strings, then the full file path.
            shareHelper.share(
                    UiUtil.getString(R.string.hy_rank_btn_share1),
                    ""
                    , ""
                    , ConfigPaths.storageDir + "/" + fileName);
        }
    }
}
