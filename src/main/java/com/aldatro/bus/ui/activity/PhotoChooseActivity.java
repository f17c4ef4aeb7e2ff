/*
 * Shows a grid for choosing photos, with limits and preselected paths taken from the launching
 * intent. Storage read permission is requested first, and only the permission callback loads
 * images, either from one album folder or from all of them. ImageGridAdapter receives the same
 * selectedPaths list and the handler, whose message codes show the limit toast, refresh the
 * counter, or open the camera. The finish button, a camera capture, a crop result and the back key
 * each return the selected paths under "image_path_array". A preview result carrying a folder
 * index reloads the grid for that folder.
 */
package com.aldatro.bus.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.umeng.analytics.MobclickAgent;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.album.AlbumHelper;
import com.evvenix.support.lib.album.ImageBucket;
import com.evvenix.support.lib.album.ImageGridAdapter;
import com.evvenix.support.lib.album.ImageItem;
import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoChooseActivity extends BaseActivity {
    /**
     * 拍照的request
     */
    public static final int REQUEST_CAPTURE = 201;
    /**
     * 预览页返回的结果码
     */
    public static final int REQUEST_PREVIEW = 19999;

    /**
     * Intent int extra read in onCreate into maxCount; when it is absent, DEFAULT_MAX_COUNT is
     * used.
     */
    public static final String EXTRA_MAX_PIC = "max_pic";
    /**
     * 最大照片数量
     */
    public static final int MAX_COUNT = 9;
    /**
     * 默认的最大照片数量
     */
    public static final int DEFAULT_MAX_COUNT = 3;
    public static final String TAG = PhotoChooseActivity.class.getSimpleName();
    private static final int PERMISSION_REQUEST_CODE = 4;//权限request
    private int maxCount = DEFAULT_MAX_COUNT;//最大数量
    private List<ImageItem> images;//图片列表
    private List<ImageBucket> folders;//相册列表
    private GridView gridView;//所有图片子容器
    private ImageGridAdapter gridAdapter;//图片信息适配器
    private TextView countView;//选择框的文字显示
    private AlbumHelper albumManager;
    private ArrayList<String> selectedPaths = new ArrayList<>();//选中的路径
    /**
     * -1 selects the all-images view; any other value is an index into the list returned by
     * getImageBuckets.
     */
    private int folderPosition = -1;//当前选中的路径索引
    /**
     * Set by openCamera before the capture starts and read by handleCameraResult to locate the
     * photo.
     */
    private File captureFile;//拍照保存的文件
    /**
     * The handler is passed to the grid adapter; it acts on what 0 (limit reached), 1 (counter
     * update) and 2 (camera request).
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showShort(getApplicationContext(), "最多只能选择" + maxCount + "张图片");
                    break;
                case 1:
                    // For example, arg1 of 3 with one "$" entry in selectedPaths shows "2/" plus
                    // maxCount.
                    int count = msg.arg1;
                    //去除自定义字母符合
                    for (String imgUrl : selectedPaths) {
                        count = imgUrl.equals("$") ? count - 1 : count;
                    }
                    countView.setText(count + "/" + maxCount);
                    break;

                case 2:
                    // Size counts every entry in selectedPaths, "$" entries included, unlike the
                    // counter in case 1.
                    if (selectedPaths.size() > maxCount) {
                        ToastUtil.showShort(getApplicationContext(), "最多只能选择" + maxCount + "张图片");
                    } else {
                        openCamera();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_photo_choose);
        albumManager = AlbumHelper.getInstance();
        albumManager.init(getApplicationContext());
        setupActionBarStyle();
        actionBar.setTitle("相册");
        if (getIntent() != null) {
            maxCount = getIntent().getIntExtra(EXTRA_MAX_PIC, DEFAULT_MAX_COUNT);
            // "pos" selects a folder index and "urls" preloads paths that are already chosen, so
            // they appear selected in the grid.
            folderPosition = getIntent().getIntExtra("pos", -1);
            ArrayList<String> selectedUrls = getIntent().getStringArrayListExtra("urls");
            if (selectedUrls != null) {
                selectedPaths.addAll(selectedUrls);
            }
        }
        // Loading and grid set-up happen in onPermissionResult, not here.
        requestPermissionsIfNeeded(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onPermissionResult(int requestCode, List<String> grant, List<String> deny) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // A denial only shows a toast; loading and grid set-up still run.
                if(!deny.isEmpty()){
                    ToastUtil.showShort(getApplicationContext(), "无法获取访问权限");
                }
                loadImages();
                setupGrid();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_cancel, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        //返回上级，直接返回相册列表
        if (id == android.R.id.home) {
            // Home opens the album list for a result; this screen is not finished.
            ActivityNavigator.startActivityForResult(this, AlbumActivity.class, 1001);
        } else if (id == R.id.menu_cancel) {
            // Cancel returns RESULT_CANCELED with no data, dropping any selection.
            setResult(RESULT_CANCELED);
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            //返回选择的路径
            case KeyEvent.KEYCODE_BACK:
                // Back returns RESULT_OK even with an empty list, unlike finishWithResult, which
                // cancels when nothing is selected.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("image_path_array", selectedPaths);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 加载图片列表
     */
    private void loadImages() {
        // Buckets are read again on every call, so folderPosition must be a valid index into this
        // fresh list.
        folders = albumManager.getImageBuckets(false);
        if (folderPosition != -1) {
            images = folders.get(folderPosition).images;
        } else {
            images = albumManager.getImages(true);
        }
    }

    /**
     * Deletes only the entries directly inside MyFolder/Images on external storage; File.delete
     * does not remove a subdirectory that still has contents.
     */
    public static void clearTempImages() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (File file2 : files) {
                    file2.delete();
                }
            }
        }
    }

    private void setupGrid() {
        //适配器
        gridView = (GridView) findViewById(R.id.gridview);
        // An empty list only triggers a toast; the adapter is still built, so the grid shows
        // empty.
        if (images.size() == 0) {
            ToastUtil.showShort(getTopActivity(), "暂无媒体文件");
        }
        if (folderPosition != -1) {
            // The last adapter flag is false for a single folder and true for the all-images view.
            gridAdapter = new ImageGridAdapter(this, images, handler, selectedPaths, maxCount, false);
        } else {
            gridAdapter = new ImageGridAdapter(this, images, handler, selectedPaths, maxCount, true);
        }
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        //初始化文字
        countView = (TextView) findViewById(R.id.photo_count);
        countView.setText("0/" + maxCount);
        ((TextView) findViewById(R.id.photo_finish)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    /**
     * 打开相机
     */
    private void openCamera() {

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // 判断存储卡是否可以用，可用进行存储
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                // The capture file is named by the current file count plus one, moving past names
                // already in use. With 3 files present, the photo goes to "4.tmp". The chosen file
                // is kept for handleCameraResult.
                File path = new File(Environment.getExternalStorageDirectory() + "/" + AppConfig.cachePath);
                if (!path.exists()) {
                    path.mkdirs();
                }
                File[] files = path.listFiles();
                int size = 0;
                if (files != null) {
                    size = files.length;
                }
                File captureTarget;
                do {
                    size++;
                    captureTarget = new File(Environment.getExternalStorageDirectory()
                            + "/" + AppConfig.cachePath + size + ".tmp");
                } while (captureTarget.exists());
                captureFile = captureTarget;
                //拍照的图片保存缓存文件中
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureTarget));
                ActivityNavigator.startActivityForResult(getTopActivity(), intent, REQUEST_CAPTURE);
            } else {
                ToastUtil.showShort(this, "无法保存照片，请检查SD卡是否挂载");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(this, "无法打开相机");
        }
    }

    /**
     * A null intent does nothing and leaves the screen open; otherwise the screen finishes even
     * when no crop URI came back.
     */
    private void handleCropResult(Intent result) {
        if (result != null) {
            Uri resultUri = result.getParcelableExtra("crop_image_uri");
            if (resultUri != null && !"".equals(resultUri.toString())) {
                // Stores the URI string as is, while handleCameraResult stores a plain file path.
                selectedPaths.add(resultUri.toString());
            }
            finishWithResult();
        }
    }

    /**
     * 解码路径获取Bitmap
     */
    private Bitmap decodeBitmap(Uri imageUri) {
        Bitmap bm = null;
        // 恢复图片到合适尺寸
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 4;
            bm = BitmapFactory.decodeFileDescriptor(this.getContentResolver().openAssetFileDescriptor(imageUri, "r")
                    .getFileDescriptor(), null, option);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Capture and crop results are used only with RESULT_OK; request code 102 means a crop
        // result.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAPTURE) {
                handleCameraResult();
            } else if (requestCode == 102) {// 裁剪后的返回
                handleCropResult(data);
            }
        } else if (resultCode == REQUEST_PREVIEW) {//预览后的返回
            if (data != null) {
                // A missing "pos" gives -1, the all-images view; the grid is rebuilt with a new
                // adapter.
                folderPosition = data.getIntExtra("pos", -1);
                loadImages();
                setupGrid();
            } else {
                // A preview return without data closes the screen without setting a result.
                finish();
            }
        }
    }

    private void handleCameraResult() {
        if (Environment.getExternalStorageDirectory() != null) {
            Log.i(TAG, "dispatchTakePhoto");
            File file = new File(Environment.getExternalStorageDirectory() + "/" + AppConfig.cachePath);
            // The file chosen in openCamera is used. If it is not known, the count after the
            // capture gives the name. For example, 4 files present means "4.tmp".
            File[] files = file.listFiles();
            int size = 0;
            if (files != null) {
                size = files.length;
            }
            File ff = captureFile != null ? captureFile
                    : new File(Environment.getExternalStorageDirectory() + "/" + AppConfig.cachePath + size + ".tmp");
            Log.i(TAG, "ff:" + ff.exists());
            Uri uri = null;
            if (ff.exists()) {
                try {
                    uri = Uri.fromFile(ff);
                    Log.i(TAG, "dispatchTakePhoto EXTRA_OUTPUT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.i(TAG, "uri:" + uri);
            // If the capture file does not exist, nothing is added and the screen stays open.
            if (uri != null) {
                // For example, a photo saved as "4.tmp" in the cache folder adds that file's
                // absolute path to selectedPaths.
                selectedPaths.add(uri.getPath());
                finishWithResult();
            }
        }
    }

    /**
     * 完成带有结果返回的流程
     */
    private void finishWithResult() {
        // An empty selection returns RESULT_CANCELED, so callers get data only when at least one
        // path was chosen.
        if (!selectedPaths.isEmpty()) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("image_path_array", selectedPaths);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
