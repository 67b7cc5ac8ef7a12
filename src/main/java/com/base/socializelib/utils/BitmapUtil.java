/*
 * Shrinks images to a byte budget. compressFile keeps the original file unless it is too big;
 * otherwise it decodes it through uriToByteArray and compress and writes the JPEG to the cache dir
 * with FileUtil. compress lowers JPEG quality first and halves the pixel size after that.
 * decodeFile separately picks a power-of-two sample so a file decodes near a target size.
 */
package com.base.socializelib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * The file itself when it is within maxBytes, else a JPEG copy in the cache dir that is.
     */
    public static File compressFile(Context context, String path, int maxBytes) {
        File file = new File(path);
        // A missing file is also returned as is, so callers get a File either way.
        if (!file.exists() || file.length() <= maxBytes) {
            return file;
        }
        byte[] bytes = uriToByteArray(context, Uri.fromFile(file), maxBytes, true);
        File compressed = bytes == null ? null
                : FileUtil.byteArray2File(bytes, context.getCacheDir().getAbsolutePath(), "compressed_" + file.getName());
        // If decoding or writing fails, the oversized original is returned rather than null.
        return compressed == null ? file : compressed;
    }

    /**
     * The image as JPEG bytes within maxBytes, lowering quality, then size; null when it can't be
     * read.
     */
    public static byte[] uriToByteArray(Context context, Uri uri, int maxBytes, boolean needRecycle) {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
        return bitmap == null ? null : compress(bitmap, maxBytes, needRecycle);
    }

    /**
     * The file decoded at about width x height (a power-of-two sample); null when it is no image
     * file.
     */
    public static Bitmap decodeFile(String path, int width, int height) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while halving again still leaves both sides at or above the target;
        // for example, 4000x3000 with a 1000x700 target stops at 4 and decodes about 1000x750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static byte[] compress(Bitmap bitmap, int maxBytes, boolean needRecycle) {
        Bitmap current = bitmap;
        byte[] bytes;
        int quality = 90;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            // Stops once the JPEG fits or the bitmap is down to 1x1, so the result can still
            // exceed maxBytes.
            if (bytes.length <= maxBytes || (current.getWidth() <= 1 && current.getHeight() <= 1)) {
                break;
            }
            // Quality steps 90, 70, 50, 30, then stays at 30 while each further round halves width
            // and height.
            if (quality > 30) {
                quality -= 20;
            } else {
                Bitmap smaller = Bitmap.createScaledBitmap(current, Math.max(1, current.getWidth() / 2),
                        Math.max(1, current.getHeight() / 2), true);
                if (current != bitmap) {
                    current.recycle();
                }
                current = smaller;
            }
        }
        if (current != bitmap) {
            current.recycle();
        }
        if (needRecycle) {
            bitmap.recycle();
        }
        return bytes;
    }
}
