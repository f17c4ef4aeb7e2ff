package com.evvenix.support.lib.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from MediaStore: every image with its thumbnail, and the same
 * images grouped by folder (bucket). The lists are kept and read again only when asked to refresh.
 */
public class AlbumHelper {
    private static final AlbumHelper INSTANCE = new AlbumHelper();

    private ContentResolver resolver;
    private List<ImageItem> images;
    private List<ImageBucket> buckets;

    private AlbumHelper() {
    }

    public static AlbumHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Every image, in MediaStore's order; read again when refresh is true or nothing was read yet.
     */
    public List<ImageItem> getImages(boolean refresh) {
        if (refresh || images == null) {
            load();
        }
        return images;
    }

    /**
     * The folders holding images, in the order of their first image; read again when refresh is
     * true or nothing was read yet.
     */
    public List<ImageBucket> getImageBuckets(boolean refresh) {
        if (refresh || buckets == null) {
            load();
        }
        return buckets;
    }

    private void load() {
        Map<String, String> thumbnails = loadThumbnails();
        List<ImageItem> items = new ArrayList<ImageItem>();
        Map<String, ImageBucket> bucketMap = new LinkedHashMap<String, ImageBucket>();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                item.thumbnailPath = thumbnails.get(item.imageId);
                items.add(item);
                String bucketId = cursor.getString(2);
                ImageBucket bucket = bucketMap.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.name = cursor.getString(3);
                    bucket.images = new ArrayList<ImageItem>();
                    bucketMap.put(bucketId, bucket);
                }
                bucket.images.add(item);
                bucket.count++;
            }
            cursor.close();
        }
        images = items;
        buckets = new ArrayList<ImageBucket>(bucketMap.values());
    }

    /** Thumbnail file by image id. */
    private Map<String, String> loadThumbnails() {
        Map<String, String> thumbnails = new HashMap<String, String>();
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }
        return thumbnails;
    }
}
