/*
 * Decodes images with downsampling and writes bitmaps as quality-100 JPEG files.
 * decodeSampledStream buffers a stream and decodes it twice, once for size and once scaled. One
 * save method writes under the app storage folder, adds the file to the system gallery and shows a
 * toast; one writes to a path the caller gives; one only writes the file. isDrawableFile reports
 * whether a path decodes as a drawable.
 */
package com.lorlatix.ahy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lorlatix.ahy.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /**
     * 加载图片
     *
     * @param in 图片输入流
     */
    public static Bitmap decodeSampledStream(InputStream in) {
        Bitmap bitmap = null;
        try {
            // The whole stream is buffered into a byte array because it is decoded twice and a
            // stream can be read only once.
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
                outStream.flush();
            }
            in.close();
            byte[] data = outStream.toByteArray();
            outStream.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass only fills outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // 取样率  
            int sampleSize = 1;
            // Sample size is the larger whole ratio to 500 px. For example, 2000x1000 gives 4 and
            // 2, so 4, and decodes at 500x250. Any image under 1000 px on both sides keeps a
            // sample size of 1.
            if (options.outWidth > 500 || options.outHeight > 500) {
                int wSize = options.outWidth / 500;
                int hSize = options.outHeight / 500;
                sampleSize = wSize > hSize ? wSize : hSize;
            }
            // 第二次解码按取样率获取实际的Bitmap数据
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 保存图片
     */
    public static Uri saveBitmapToMediaStore(Context context, Bitmap finalBitmap, String bitName) {
        File file = new File(ConfigPaths.storageDir);
        if (!file.exists()) {
            // mkdir creates only the last folder, so the parent of storageDir must already exist.
            file.mkdir();
        }
        File path = new File(file, bitName);
        if (path.exists()) {
            path.delete();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            // A failed write stops here: nothing is inserted and null is returned.
            e.printStackTrace();
            return null;
        }
        Uri uri = null;

        try {
            // The file is copied into the system gallery. If that fails, null is returned.
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), path.getAbsolutePath(),
                    bitName, null);
            if (url == null) {
                return null;
            }
            uri = Uri.parse(url);
        } catch (FileNotFoundException e) {
            // If the file is missing at insertion time, the error is printed and the method goes
            // on with a null uri, still scanning the file and showing the toast.
            e.printStackTrace();
        }
        // 通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(path)));
        // The saved-photo toast appears unless the write failed or the gallery insert returned
        // null.
        Toast.makeText(context, UiUtil.getString(R.string.photo_save), Toast.LENGTH_SHORT).show();
        return uri;
    }

    /**
     * 保存图片
     *
     * @throws FileNotFoundException
     */
    public static void saveBitmapWithToast(Activity activity, Bitmap bitmap, String file) throws FileNotFoundException {
        BufferedOutputStream bos = null;
        try {
            File outFile = new File(file);
            // The path must contain a separator. The parent folder is everything before the last
            // one, so /a/b/c.jpg gives /a/b.
            String parentPath = file.substring(0, file.lastIndexOf(File.separator));
            File parentDir = new File(parentPath);
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            outFile.delete();
            if (!outFile.exists()) {
                try {
                    outFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "照片创建失败!", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // A FileNotFoundException here propagates to the caller as declared; the finally block
            // still runs, but bos is null, so no toast is shown.
            bos = new BufferedOutputStream(new FileOutputStream(outFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } finally {
            // The stream is flushed and closed only if it opened. A failure here shows a toast,
            // while success shows none.
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    Toast.makeText(activity, "保存异常！", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 保存图片
     */
    public static void saveBitmapToDir(Bitmap finalBitmap, String bitName) {
        File file = new File(ConfigPaths.storageDir);
        if (!file.exists()) {
            file.mkdir();
        }
        File path = new File(file, bitName);
        if (path.exists()) {
            path.delete();
        }
        // The write is the same as in saveBitmapToMediaStore, but failures are only printed and
        // nothing reports the outcome.
        try (FileOutputStream out = new FileOutputStream(path)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isDrawableFile(String imageFilePath) {
        // createFromPath returns null when the file is missing or cannot be decoded, so the result
        // tells whether the path holds a readable image.
        Drawable out = Drawable.createFromPath(imageFilePath);
        return out != null;
    }
}
