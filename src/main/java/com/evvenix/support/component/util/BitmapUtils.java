/*
 * Static Android bitmap helpers that decode images from files, assets and resources, often
 * downsampling them, and re-encode them as JPEG or PNG bytes or files. They also crop images and
 * mask them into rounded rectangles and circles by drawing an opaque shape and then the picture
 * with PorterDuff SRC_IN. No state is shared between calls. Many transform methods recycle the
 * bitmap they are given, so callers must use only the returned bitmap. compressAndSaveImage chains
 * calculateInSampleSize, width scaling, EXIF rotation and getDiskCacheFile into one pipeline.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;

public class BitmapUtils {
    private static String TAG = "BitmapUtils";

    /**
     * 加载已经压缩过的图片,将大图片的固定的比较小的图片
     * 
     * @param path 路径
     * @return Bitmap
     * @throws IOException
     */
    public static Bitmap loadSampledBitmap(String path) throws IOException {
        // 1、获取图片裸宽、裸高
        BufferedInputStream is = new BufferedInputStream(new FileInputStream(new File(path)));
        // A bounds-only pass: inJustDecodeBounds fills outWidth and outHeight without allocating
        // pixels. The stream is then closed and reopened because this pass has consumed it.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, o);
        is.close();

        // scale counts halvings until both sides are at most maxSize. For 4000x3000: 4000>>1=2000
        // is still over, 4000>>2=1000 is not over 1000 and 3000>>2=750, so scale ends at 2.
        int scale = 0;
        int maxSize = 1000;
        while ((o.outWidth >> scale) > maxSize || (o.outHeight >> scale) > maxSize) {
            scale++;
        }

        is = new BufferedInputStream(new FileInputStream(new File(path)));
        // inSampleSize is 2^scale, which is 4 in the example, so the image decodes at about
        // 1000x750.
        o.inSampleSize = (int) Math.pow(2.0, scale);
        o.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, o);
        is.close();
        return bitmap;
    }

    /**
     * 将Bitmap编码为byte[]
     */
    public static byte[] toJpegBytes(Bitmap bitmap) {
        // Null gives null; otherwise the bitmap is encoded as JPEG at full quality 100.
        if (bitmap == null) {
            return null;
        }

        byte[] pngBytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        // The bytes are copied out before close; closing a ByteArrayOutputStream has no effect on
        // its contents.
        pngBytes = bos.toByteArray();
        if (bos != null) {
            try {
                bos.close();
            } catch (Exception e) {
            }
        }

        return pngBytes;
    }

    /**
     * Returns null if the asset cannot be opened or decoded; the stream is closed in finally on
     * both paths.
     */
    public static Bitmap loadAssetBitmap(Context context, String key) {

        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(key);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ex) {
            }
        }

        return bitmap;
    }

    /**
     * 计算图片解码时的采样比率
     * 
     * @param path
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static int calculateInSampleSize(String path, int reqWidth, int reqHeight) {
        // The sample ratio is the larger of the rounded-up ratios. For 3000x2000 against
        // 1000x1000: width gives ceil(3.0)=3 and height gives ceil(2.0)=2, so 3. An image within
        // both limits keeps 1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置为true 即读取Bitmap时候不生成实体 只是读取宽高等边界数据
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // 获取Opt设置的宽高
        int height = options.outHeight;
        int width = options.outWidth;
        // 设置压缩比率
        double bite = 1;
        if (height > reqHeight || width > reqWidth) {
            final double heightRatio = Math.ceil((double) height / (double) reqHeight);
            final double widthRatio = Math.ceil((double) width / (double) reqWidth);
            // 求取最大的压缩比
            bite = Math.max(widthRatio, heightRatio);
        }
        return (int) bite;
    }

    /**
     * 逐步降低质量压缩图片,直到不大于200K
     * 
     * @param image
     * @return
     */
    private static Bitmap compressBitmapToSize(Bitmap image) {
        // Re-encodes as JPEG until the output is at most 200 KB, then decodes the bytes back.
        // Kilobytes use integer division, so 200.9 KB passes. The first pass uses quality 80;
        // later passes count down from options 100, giving 90, 80, 70 and so on.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        // 将压缩后的图片保存的bytearrayoutputstream
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        while (baos.toByteArray().length / 1024 > 200) {
            // 循环判断如果压缩后图片是否大于200K,大于继续压缩
            options -= 10;
            // 每次减10的质量进行压缩
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // The decoded result carries the JPEG quality loss; the input bitmap itself is not
        // changed.
        ByteArrayInputStream bis = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(bis, null, null);

        try {
            if (baos != null) {
                baos.close();
            }

            if (bis != null) {
                bis.close();
            }
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * 保存bitmap到本地
     */
    public static String saveBitmapAsPng(Bitmap bitmapToSave, String bitmapName) throws Exception {
        // Writes into a fixed folder under the external storage root. Any earlier file with the
        // same name is deleted and created again, and missing folders are made first.
        String imageFolderPath =
                Environment.getExternalStorageDirectory().getPath() + File.separator + "test/headImg/";
        File file = new File(imageFolderPath + File.separator + bitmapName + ".jpg");
        if (file.exists()) {
            file.delete();

        }
        if (!new File(imageFolderPath).exists()) {
            new File(imageFolderPath).mkdirs();
        }
        file.createNewFile();

        FileOutputStream out = new FileOutputStream(file);
        // For PNG the quality argument is ignored, because PNG is lossless.
        bitmapToSave.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();
        // The input is recycled after writing, so the caller must not draw it again; the method
        // returns the written file's path.
        bitmapToSave.recycle();
        System.gc();
        return file.getPath();
    }

    /**
     * 图片压缩到指定大小保存到本地
     * 
     * @param context
     * @param imagePath
     * @param maxWidth
     * @param maxHeight
     * @return
     */
    public static String compressAndSaveImage(Context context, String imagePath, int maxWidth,
            int maxHeight) {
        // Decodes with a sample size, scales down to maxWidth, rotates by the EXIF orientation and
        // writes a JPEG into the disk cache. Returns that file's absolute path, or "" if any step
        // fails.
        Bitmap bitmap;
        int inSampleSize = 1;
        String scaledPicturePath = "";
        // 先获取高宽
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;

        // The width limit passed in is 1.5 times maxWidth, so maxWidth 800 becomes 1200. Sampling
        // stays coarse and the exact scale below finishes the job. maxHeight is used only here.
        inSampleSize =
                calculateInSampleSize(imagePath, (int) (maxWidth * 1.5), maxHeight);
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, and it has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;// 降低每个像素占用的内存
        options.inTempStorage = new byte[16 * 1024];
        options.inSampleSize = inSampleSize;

        FileOutputStream out = null;
        try {
            // decodeFile returns null for an undecodable file. getWidth then throws a
            // NullPointerException, which the generic catch handles, so the method returns "".
            bitmap = BitmapFactory.decodeFile(imagePath, options);

            int nWidth = bitmap.getWidth();
            int nHeight = bitmap.getHeight();
            // 按照长宽比例缩放
            float scale =
                    nWidth > maxWidth ? (float) maxWidth / nWidth
                            : 1;
            // The scale depends only on width and is applied to both axes, so the aspect ratio is
            // kept. A 1600-wide bitmap with maxWidth 800 gets 0.5; narrower bitmaps keep 1.
            Matrix m = new Matrix();
            m.postScale(scale, scale); // scale为改变的比例
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, nWidth, nHeight, m, true);

            // EXIF is read from the source file because decoding drops the orientation tag. Only
            // 90, 180 and 270 add a rotation; any other value leaves an identity matrix, so the
            // copy below is unrotated.
            ExifInterface exif = new ExifInterface(imagePath);
            int angle = 0;

            int orientation =
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                angle = 90;
                matrix.postRotate(angle);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                angle = 180;
                matrix.postRotate(angle);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                angle = 270;
                matrix.postRotate(angle);
            }
            Bitmap cameraBitmap =
                    Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(),
                            matrix, true);

            // The file name is the current milliseconds plus ".jpg", placed in the cache folder
            // that getDiskCacheFile picks.
            File scaledPictureFile = BitmapUtils.getDiskCacheFile(context,
                    System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(scaledPictureFile);
            cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            cameraBitmap.recycle();

            bitmap.recycle();

            scaledPicturePath = scaledPictureFile.getAbsolutePath();
        }

        catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. Both
            // failure paths leave scaledPicturePath as "".
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // The output stream is closed in finally whether or not compress succeeded.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
        return scaledPicturePath;

    }

    /**
     * 生成一个新的图片文件，在sdcard的指定目录
     */
    public static File createImageFile() {
        // Makes the folder if needed but only builds a File object; the file itself is not
        // created. Names come from milliseconds, so two calls in the same millisecond give the
        // same path.
        String folderPath =
                Environment.getExternalStorageDirectory().getPath() + File.separator
                        + "MyFolder/Images";
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String path =
                folderPath + File.separator + System.currentTimeMillis() + "" + ".jpg";
        File file = new File(path);
        return file;
    }

    /**
     * Uses the app's external cache when media is mounted or storage is not removable, otherwise
     * the internal cache. The file is not created here.
     */
    public static File getDiskCacheFile(Context context, String fileName) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !isExternalStorageRemovable()) {
            cachePath = getExternalCacheDirectory(context).getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + fileName);
    }

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    public static File getExternalCacheDirectory(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * 计算字符串的MD5值
     */
    public static String md5(String string) {
        // Returns "" if the platform has no MD5 implementation.
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // The string is hashed as its UTF-8 bytes, so every character keeps all its bits.
        byte[] byteArray = string.getBytes(Charset.forName("UTF-8"));
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        // Each of the 16 digest bytes is masked to 0–255 and written in hex. Values below 0x10 get
        // a leading zero, so 0x0a becomes "0a", not "a", and the result is always 32 characters.
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = 0xff & md5Bytes[i];
            if (val < 0x10) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    /**
     * Decodes a raw resource as RGB_565, which has no alpha. The purgeable flags let the decoder
     * drop and re-decode pixel data. Returns null if opening or decoding fails.
     */
    public static Bitmap loadResourceBitmap(Context context, int rid) {
        Bitmap result = null;

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        InputStream is = null;

        try {
            is = context.getResources().openRawResource(rid);
            result = BitmapFactory.decodeStream(is, null, opt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ex) {
            }
        }

        return result;
    }

    /**
     * The output is a new ARGB_8888 bitmap, so pixels outside the rounded rectangle stay
     * transparent. The input is recycled at the end.
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap, int cornerRadius) {
        Bitmap roundCornerBitmap =
                Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundCornerBitmap);
        Paint paint = new Paint();
        // The mask covers the whole bitmap.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        // The mask is drawn with the paint's default opaque colour. SRC_IN then keeps the bitmap's
        // pixels only where this mask has alpha.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        if (!bitmap.isRecycled()) {
            bitmap.recycle(); // 回收参数图片的内存
        }

        return roundCornerBitmap;
    }

    /**
     * The crop takes a centred square of the shorter side. For 400x300: size 300, x offset
     * (400-300)/2=50, y 0. For 300x400 the offsets become x 0 and y 50.
     */
    public static Bitmap cropCenterSquare(Bitmap original, boolean recycle) {
        Bitmap dstBmp = null;

        if (original != null) {
            int width = original.getWidth();
            int height = original.getHeight();
            int size = width > height ? height : width;

            dstBmp = Bitmap.createBitmap(original, width > height ? (width - height) / 2 : 0,
                    width > height ? 0 : (height - width) / 2, size, size, null, false);

            // The original is recycled only when asked and when createBitmap returned a different
            // object. createBitmap can return the source itself when the region covers it whole,
            // as it does for a square input.
            if (recycle && original != null && !original.equals(dstBmp) && !original.isRecycled()) {
                original.recycle();
            }
        }

        return dstBmp;
    }

    /**
     * Takes a centred strip half the short side wide and the full short side tall. For 400x300:
     * size 150, x 125, y 0, giving 150x300. For 300x400: x 75, y 50, giving 150x300.
     */
    public static Bitmap cropHalfSquare(Bitmap original) {
        Bitmap dstBmp = null;

        if (original != null) {
            int width = original.getWidth();
            int height = original.getHeight();
            int size = width > height ? height / 2 : width / 2;

            dstBmp = Bitmap.createBitmap(original, width > height ? (width - size) / 2 : width / 4,
                    width > height ? 0 : (height - width) / 2, size, width > height ? height : width,
                    null, false);

            // Unlike cropCenterSquare, the original is always recycled when the crop is a
            // different object.
            if (original != null && !original.equals(dstBmp) && !original.isRecycled()) {
                original.recycle();
            }
        }

        return dstBmp;
    }

    /**
     * Encodes as JPEG at quality 60. toByteArray still works after close, because closing a
     * ByteArrayOutputStream does not clear it.
     */
    public static byte[] toLowQualityJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);

        try {
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bos.toByteArray();
    }

    /**
     * The circle's diameter is the shorter side. A landscape image is cropped to its centre
     * square. A portrait image takes its top square, because top is 0. For 400x300 the source
     * spans x 50 to 350; for 300x400 it spans 0 to 300 on both axes.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        Bitmap circleBmp = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float centerX;

        float left;
        float top;
        float right;
        float bottom;

        float newWidth;
        float newHeight;

        if (width <= height) {
            newWidth = newHeight = width;
            centerX = width / 2;
            left = 0;
            top = 0;
            right = width;
            bottom = width;
        } else {
            newWidth = newHeight = height;
            centerX = height / 2;
            left = (width - height) / 2;
            top = 0;
            right = width - left;
            bottom = height;
        }

        circleBmp = Bitmap.createBitmap((int) newWidth, (int) newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBmp);
        Paint paint = new Paint();

        Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        Rect dst = new Rect(0, 0, (int) newWidth, (int) newHeight);
        RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(0xff424242);
        // A corner radius of half the side turns the rounded rectangle into a circle. The colour
        // 0xff424242 only supplies alpha for SRC_IN and never shows in the output.
        canvas.drawRoundRect(rectF, centerX, centerX, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        // The input is recycled, so only the returned bitmap may be used afterwards.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle(); // 回收参数图片的内存
        }

        return circleBmp;
    }

    /**
     * Produces a width x height image. The picture is masked by a circle of radius size/2 - 8 and
     * placed over a white circle of radius size/2 - 4, which leaves a 4-pixel white ring. For
     * 100x100 the radii are 42 and 46.
     */
    public static Bitmap toCircleWithWhiteBorder(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }

        int border = 4;

        Bitmap roundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int size = width > height ? height : width;

        // The circle is centred using integer halves of width and height.
        canvas.drawCircle(width / 2, height / 2, (size / 2) - (border * 2), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The picture is scaled to size x size and drawn centred, so it lines up with the circle.
        Bitmap w = Bitmap.createScaledBitmap(bitmap, size, size, true);
        canvas.drawBitmap(w, (width - size) / 2, (height - size) / 2, paint);

        Bitmap borderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas newcanvas = new Canvas(borderedBitmap);

        Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        newPaint.setColor(0xffFFFFFF);

        // The white disc is drawn first. The round picture then goes on top with SRC_OVER, so only
        // the outer ring of the disc stays visible.
        newcanvas.drawCircle(width / 2, height / 2, (size / 2) - border, newPaint);
        newPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        newcanvas.drawBitmap(roundBitmap, 0, 0, newPaint);

        // The input, the masked picture and the scaled copy are all recycled; only borderedBitmap
        // survives.
        bitmap.recycle();
        roundBitmap.recycle();
        w.recycle();

        return borderedBitmap;
    }

    /**
     * Same steps as toCircleWithWhiteBorder but with a ring in bordColor. For 120x80: size 80, the
     * picture circle has radius 32, the ring reaches 36, and the scaled picture is drawn at x 20.
     */
    public static Bitmap toCircleWithColoredBorder(Bitmap bitmap, int width, int height, int bordColor) {

        if (bitmap == null) {
            return null;
        }

        int border = 4;

        Bitmap roundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int size = width > height ? height : width;

        canvas.drawCircle(width / 2, height / 2, (size / 2) - (border * 2), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap w = Bitmap.createScaledBitmap(bitmap, size, size, true);
        canvas.drawBitmap(w, (width - size) / 2, (height - size) / 2, paint);

        Bitmap borderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas newcanvas = new Canvas(borderedBitmap);

        Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        newPaint.setColor(bordColor);

        newcanvas.drawCircle(width / 2, height / 2, (size / 2) - border, newPaint);
        newPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        newcanvas.drawBitmap(roundBitmap, 0, 0, newPaint);

        bitmap.recycle();
        roundBitmap.recycle();
        w.recycle();

        return borderedBitmap;
    }

    /**
     * Same masking as toRoundedCorners. src and dst are both the full bitmap, so the picture is
     * drawn 1:1. Only the paint's alpha matters, because SRC_IN replaces its colour.
     */
    public static Bitmap toColoredRoundedRect(Bitmap bitmap, int cornerRadius) {

        Bitmap roundRect =
                Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundRect);
        Paint paint = new Paint();
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rect = new RectF(src);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(0xff424242);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle(); // 回收参数图片的内存
        }

        return roundRect;
    }

    /**
     * Uses a fixed 7-pixel corner radius. The new bitmap starts transparent, so the corners
     * outside the white mask stay transparent after SRC_IN. The input is recycled.
     */
    public static Bitmap addWhiteRoundedCorners(Bitmap bitmap) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);

        Bitmap roundBitmap =
                Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);

        final RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final float radius = 7f;

        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return roundBitmap;
    }

    /**
     * 读取图片文件并生成圆角图片,最多生成maxCount张
     */
    public static ArrayList<Bitmap> loadRoundedBitmaps(String[] imageFilePaths,
            int maxCount, int roundLength, float cornerRadius, int cornerColor) {
        // Each existing file is decoded, scaled to a roundLength square without keeping its aspect
        // ratio, masked by the shared rounded square and added to the list. cornerColor
        // contributes only its alpha, since SRC_IN draws the picture's colours.
        File file;
        Bitmap small = null;
        Bitmap original = null;
        FileInputStream fileInputStream = null;

        // The mask is made once for all images and, as in toRoundedCorners, covers the whole
        // square.
        RectF rect = new RectF(0, 0, roundLength, roundLength);

        ArrayList<Bitmap> roundedBitmaps = new ArrayList<Bitmap>();

        for (int i = 0; i < imageFilePaths.length; i++) {
            file = new File(imageFilePaths[i]);
            // Missing files are skipped before the count check, so they never count toward
            // maxCount.
            if (!file.exists()) {
                continue;
            }

            try {
                fileInputStream = new FileInputStream(file);
                // Files that fail to decode give null and add nothing. A missing-file exception is
                // swallowed, and the stream is closed in finally.
                original = BitmapFactory.decodeStream(fileInputStream);
                if (original != null) {
                    Bitmap roundedCorner =
                            Bitmap.createBitmap(roundLength, roundLength, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(roundedCorner);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                    paint.setColor(cornerColor);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    small = Bitmap.createScaledBitmap(original, roundLength, roundLength, true);
                    canvas.drawBitmap(small, 0, 0, paint);
                    roundedBitmaps.add(roundedCorner);
                }
            } catch (FileNotFoundException e) {
            } finally {
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (IOException ex) {
                }
            }

            // The limit is checked after each existing file. With maxCount 3, the loop stops as
            // soon as the third bitmap is added.
            if (roundedBitmaps.size() == maxCount) {
                break;
            }
        }

        // At this point small and original hold the bitmaps of the last file that was processed.
        if (small != null && !small.isRecycled()) {
            small.recycle();
        }

        if (original != null && !original.isRecycled()) {
            original.recycle();
        }

        return roundedBitmaps;
    }

    /**
     * Crops a centred region with the given ratio, oriented to match the image. A landscape image
     * uses aspectWidth:aspectHeight as width:height; a portrait or square image uses the ratio
     * swapped. Integer division truncates every size.
     */
    public static Bitmap cropToAspectRatio(Bitmap original, int aspectWidth, int aspectHeight,
            boolean recycle) {

        Bitmap dstBmp = null;

        if (original != null) {
            int chopX = 0;/* 横向裁剪数 */
            int chopY = 0;/* 纵向裁剪数 */
            int newWidth;
            int newHeight;
            int width = original.getWidth();
            int height = original.getHeight();

            // For 400x300 at 16:9: 400*9/16=225 is below 300, so the height is cut to 225 and
            // chopY is (300-225)/2=37.
            if (width > height) {
                if (height > (width * aspectHeight / aspectWidth)) {
                    newHeight = width * aspectHeight / aspectWidth;
                    newWidth = width;
                    chopX = 0;
                    chopY = (height - newHeight) / 2;
                } else {
                    newWidth = height * aspectWidth / aspectHeight;
                    newHeight = height;
                    chopX = (width - newWidth) / 2;
                    chopY = 0;
                }
            } else {
                // For 300x400 at 16:9: 400*9/16=225 is below 300, so the width is cut to 225 and
                // chopX is 37. For 200x400, 225 is not below 200, so newHeight is 200*16/9=355 and
                // chopY is 22.
                if (width > (height * aspectHeight / aspectWidth)) {
                    newWidth = height * aspectHeight / aspectWidth;
                    newHeight = height;
                    chopX = (width - newWidth) / 2;
                    chopY = 0;
                } else {
                    newHeight = width * aspectWidth / aspectHeight;
                    newWidth = width;
                    chopX = 0;
                    chopY = (height - newHeight) / 2;
                }
            }

            dstBmp = Bitmap.createBitmap(original, chopX, chopY, newWidth, newHeight, null, false);

            // Uses the same recycle guard as cropCenterSquare.
            if (recycle && original != null && !original.equals(dstBmp) && !original.isRecycled()) {
                original.recycle();
            }
        }

        return dstBmp;
    }

    /**
     * The first decode reads only the bounds. The sample factor is the smaller of the two integer
     * ratios: 4000x3000 for 200x200 gives min(20, 15)=15. An image smaller than the target gives
     * 0, which is raised to 1.
     */
    public static Bitmap createThumbnail(String pathName, int width, int height) {
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
            factoryOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, factoryOptions);
            factoryOptions.inJustDecodeBounds = false;
            int imageHeight = factoryOptions.outHeight;
            int imageWidth = factoryOptions.outWidth;
            int scaleFactor = 1;
            scaleFactor = Math.min(imageWidth / width, imageHeight / height);
            if (scaleFactor <= 0) {
                scaleFactor = 1;
            }

            factoryOptions.inSampleSize = scaleFactor;
            bitmap = BitmapFactory.decodeFile(pathName, factoryOptions);
            // extractThumbnail centre-crops and scales to exactly width x height and recycles the
            // decoded bitmap. If decoding runs out of memory, the method returns null.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        catch (OutOfMemoryError e) {
            bitmap = null;
        }
        return bitmap;
    }
}
