package com.aldatro.bus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldatro.bus.R;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.ui.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Choosing pictures: open a folder from the album list, tick two pictures, finish; the chooser returns their paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PhotoChooseActivityTest {

    /** The device's media store: the images inserted, in insertion order. */
    public static class FakeMediaProvider extends ContentProvider {
        private final List<ContentValues> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (ContentValues image : images) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        row[i] = image.get(projection[i]);
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put(MediaStore.Images.Media._ID, String.valueOf(images.size() + 1));
            images.add(values);
            return Uri.withAppendedPath(uri, values.getAsString(MediaStore.Images.Media._ID));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void twoPicturesOfAFolderAreReturned() {
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        insertImage("/sdcard/DCIM/Camera/a.jpg", "cam", "Camera");
        insertImage("/sdcard/Download/b.jpg", "dl", "Download");
        insertImage("/sdcard/DCIM/Camera/c.jpg", "cam", "Camera");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PhotoChooseActivity chooser = Robolectric.buildActivity(PhotoChooseActivity.class).setup().get();
        assertEquals("camera cell and 3 pictures", 4, grid(chooser).getAdapter().getCount());

        ActivityNavigator.lastClickTime = 0;
        shadowOf(chooser).clickMenuItem(android.R.id.home);
        ShadowActivity.IntentForResult albumRequest = shadowOf(chooser).getNextStartedActivityForResult();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumRequest.intent).setup().get();
        ListView folders = (ListView) album.findViewById(R.id.album_list);
        assertEquals(2, folders.getAdapter().getCount());
        folders.performItemClick(null, 0, 0);
        shadowOf(chooser).receiveResult(albumRequest.intent, shadowOf(album).getResultCode(),
                shadowOf(album).getResultIntent());

        GridView grid = grid(chooser);
        assertEquals("the Camera folder", 2, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        grid.getChildAt(1).findViewById(R.id.image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/3", ((TextView) chooser.findViewById(R.id.photo_count)).getText().toString());
        chooser.findViewById(R.id.photo_finish).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/a.jpg", "/sdcard/DCIM/Camera/c.jpg"),
                shadowOf(chooser).getResultIntent().getStringArrayListExtra("image_path_array"));
    }

    private void insertImage(String path, String bucketId, String bucketName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The picture grid, laid out on a phone-sized screen so its cells exist. */
    private GridView grid(Activity chooser) {
        GridView grid = (GridView) chooser.findViewById(R.id.gridview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }
}
