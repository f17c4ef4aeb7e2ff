/*
 * Shows finished video downloads, with an optional first "folder" row that stands for all
 * in-progress downloads, and lets the user play, multi-select and delete them. Each onResume pulls
 * both lists from DownLoadLogicCtrl.download through refreshData, builds the folder row, hands the
 * list to VideoDownloadFolderAdapter and registers the adapter's handler with the controller,
 * which onDestroy unregisters. Edit mode, toggled by the banner button, turns row taps into check
 * toggles, and the bottom bar's select-all and delete buttons work on the checked flag kept in
 * each VideoDownloadInfo. The storage usage line is recomputed every time the empty view is
 * refreshed.
 */
package com.evvenix.component.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.anzoplayer.VideoPlayerLocal;
import com.evvenix.base.ThemeUtil;
import com.evvenix.cache.ReadStatusDao;
import com.evvenix.component.AppContextHolder;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.adapter.DownloadManageAdapter;
import com.evvenix.component.ui.adapter.VideoDownloadFolderAdapter;
import com.evvenix.component.utils.DownloadPathPrefs;
import com.evvenix.dialogs.AnzoUiDialog4Fragment;
import com.evvenix.res.R;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.util.StoragePathUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoaderHelper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 视频下载目录
 */
public class VideoDownloadManagerFolderActivity extends BaseActivity {

    private ListView listView = null;

    private VideoDownloadFolderAdapter adapter = null;

    /**
     * True while rows are selectable; it decides whether a tap toggles a check or plays, and
     * whether Back leaves edit mode or closes the screen.
     */
    private boolean editMode;

    private TextView allSelectedView;

    private TextView deleteView;

    private TextView operateView;

  
    /**
     * The same list object is handed to the adapter, so check flags and in-place edits made here
     * show up after notifyDataSetChanged; index 0 may be the synthetic folder row.
     */
    private List<VideoDownloadInfo> downloadInfos;

    private LinearLayout bottomLayout;

    private RelativeLayout storageLayout;

    private TextView storageSizeView;

    private RelativeLayout folderBgView;

    /**
     * Status entries keyed by VIDEO_STATUS_PREFIX plus a video id; it stays null until the first
     * onResume loads it, and removeVideoStatus reads it without a null check.
     */
    HashMap<String, Integer> statusMap;

    public static final String VIDEO_STATUS_PREFIX = "video_status_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_manager_folder_list);
        ImageLoaderHelper.getInstance().init(BaseApplication.getInstance());
        AppContextHolder.setAppContext(this);
        // Must run before initViews, because initViews and initListView attach clickListener and
        // itemClickListener; in the other order both would be registered as null.
        initListeners();
        initViews();
    }

    private void initViews() {
        allSelectedView = (TextView) findViewById(R.id.all_selected);
        deleteView = (TextView) findViewById(R.id.select_delete);
        operateView = (TextView) findViewById(R.id.banner_operate);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_button_layout);
        folderBgView = (RelativeLayout) findViewById(R.id.download_folder_bgview);
        Button changeDownLoadPath = (Button) findViewById(R.id.download_change_path);
        // The button is hidden, so this listener that opens the path-change screen cannot be
        // reached while it stays GONE.
        changeDownLoadPath.setVisibility(View.GONE);
        changeDownLoadPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoDownloadManagerFolderActivity.this, ChangeVideoDownloadPathActivity.class);
                VideoDownloadManagerFolderActivity.this.startActivity(intent);
            }
        });
        storageSizeView = (TextView) findViewById(R.id.download_storage_size);
        storageLayout = (RelativeLayout) findViewById(R.id.download_storage_layout);
        View backView = findViewById(R.id.banner_back);
        operateView.setOnClickListener(clickListener);
        allSelectedView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        initListView();
    }

    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.all_selected) {
                    // Select-all acts as a toggle: when every row is already checked, this pass
                    // unchecks them all.
                    boolean isAllSelected = isAllChecked();
                    setAllChecked(!isAllSelected);
                    updateSelectionState();
                } else if (view.getId() == R.id.select_delete) {
                    showDeleteDialog();
                    adapter.notifyDataSetChanged();
                } else if (view.getId() == R.id.banner_operate) {
                    // Edit mode is only entered when there is at least one row to select.
                    if (downloadInfos != null && downloadInfos.size() != 0) {
                        toggleEditMode();
                    }
                } else if (view.getId() == R.id.banner_back) {
                    ActivityNavigator.finish(VideoDownloadManagerFolderActivity.this);
                }
            }
        };

        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pstn, long l) {
                // In edit mode a tap only flips that row's check and recounts the delete button;
                // playing and navigation are skipped.
                if (editMode) {
                    toggleChecked(pstn);
                    updateSelectionState();
                } else {
                    // 跳转到手游管理
                    if (pstn == 0 && downloadInfos.get(pstn).isFolder()) {
                        ActivityNavigator.startActivity(VideoDownloadManagerFolderActivity.this, GameManagerActivity.class);
                    } else {
                        playVideo(pstn);
                    }
                }
            }

            private void playVideo(int pstn) {

                VideoDownloadInfo info = downloadInfos.get(pstn);
                if (!checkVideoFile(info)) {
                    return;
                }
                // Opening a video clears its stored status entry so the adapter stops showing it
                // for that row.
                removeVideoStatus(info.getmVideoId());
                Bundle bundle = new Bundle();
                String mVideoDir = info.mPath;
                // When no explicit path was saved, the folder is derived as videoDir + id + "_" +
                // quality, the same rule checkVideoFile uses, so both look at the same file.
                if (TextUtils.isEmpty(info.mPath)) {
                    mVideoDir = AppConfig.videoDir + info.mVideoId + "_" + info.mQuality;
                }
                // m3u8 downloads are played through their playlist file named id.m3u8; other
                // downloads through a file named just by the id inside the same folder.
                if (info.isM3u8Download()) {
                    bundle.putString("url", mVideoDir + "/" + info.mVideoId + ".m3u8");
                    bundle.putString("video_type", "offline");
                    bundle.putString("itemid", info.mVideoId);
                    bundle.putString("title", info.mName);
                } else {
                    bundle.putString("url", mVideoDir + "/" + info.mVideoId);
                    bundle.putString("video_type", "offline");
                    bundle.putString("itemid", info.mVideoId);
                    bundle.putString("title", info.mName);
                }
                ActivityNavigator.startActivity(VideoDownloadManagerFolderActivity.this, VideoPlayerLocal.class, bundle);
            }
        };
    }

    /**
     * Returns false, after showing a toast, when the expected file is gone, so playVideo stops
     * before launching the player; a null info returns false with no toast.
     */
    private boolean checkVideoFile(VideoDownloadInfo videoDownloadInfo) {
        if (videoDownloadInfo == null) {
            return false;
        }
        if (videoDownloadInfo.isM3u8Download()) {
            String videoDir = videoDownloadInfo.mPath;
            if (TextUtils.isEmpty(videoDownloadInfo.mPath)) {
                // Example: with mPath empty, videoDir "/v/", id "123" and quality "2", the folder
                // is "/v/123_2" and the file checked is "/v/123_2/123.m3u8".
                videoDir = AppConfig.videoDir + videoDownloadInfo.mVideoId + "_" + videoDownloadInfo.mQuality;
            }
            videoDir += "/" + videoDownloadInfo.mVideoId + ".m3u8";
            File file = new File(videoDir);
            if (file == null || !file.exists()) {
                ToastUtil.showShort(this, "视频文件已被删除，请重新下载该视频");
                return false;
            }
        } else {
            // Non-m3u8 items are looked up under mPath, or the directory built from id and quality when it is empty.
            String videoPath = videoDownloadInfo.mPath;
            if (TextUtils.isEmpty(videoDownloadInfo.mPath)) {
                videoPath = AppConfig.videoDir + videoDownloadInfo.mVideoId + "_" + videoDownloadInfo.mQuality;
            }
            File file = new File(videoPath + "/" + videoDownloadInfo.mVideoId);
            if (file == null || !file.exists()) {
                ToastUtil.showShort(this, "视频文件已被删除，请重新下载该视频");
                return false;
            }
        }
        return true;
    }

    private View.OnClickListener clickListener;

    private AdapterView.OnItemClickListener itemClickListener;

    private AnzoUiDialog4Fragment deleteDialog;

    /**
     * Replaces the file's whole contents with the string's bytes in the platform default charset
     * and returns true only when the write finished; any exception is printed and yields false.
     */
    protected boolean writeFile(String filePath, String fileName, String content) {
        boolean flag = false;
        RandomAccessFile raf = null;
        try {
            // 首先，确保这个文件所在的目录已经存在
            new File(filePath).mkdirs();
            File file = new File(filePath, fileName);
            if (file != null) {
                // The old file is renamed to a timestamp-suffixed name and deleted, then recreated
                // empty, so content shorter than the old data cannot leave stale trailing bytes
                // after the write at offset 0.
                File file2 = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(file2);
                file2.delete();
                file.createNewFile();
            }
            raf = new RandomAccessFile(file, "rw");
            // 然后，所有数据都用纯文件IO方式写入
            raf.seek(0);
            raf.write(content.getBytes());
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /**
     * Works out which storage volume holds the download folder and shows its available and total
     * size.
     */
    private void updateStorageSize() {
        String deviceTag = AppConfig.videoDir;
        String path = null;
        if (!TextUtils.isEmpty(deviceTag)) {
            ArrayList<String> allDevices = StoragePathUtil.getStorageRootPaths(this);
            if (allDevices != null) {
                // The first root that is a string prefix of videoDir wins; for example, with
                // videoDir "/storage/sdcard1/video/" and roots "/storage/emulated/0" and
                // "/storage/sdcard1", the second is chosen.
                for (String rootPath : allDevices) {
                    if (deviceTag.startsWith(rootPath)) {
                        path = rootPath;
                        break;
                    }
                }
            }
        }
        // When no volume matches, the download folder itself is reset to the default root plus the
        // video subfolder, in memory and in the saved preference, before that root is measured.
        if (path == null) {
            deviceTag = StoragePathUtil.getDefaultStorageRoot(this);
            if (!TextUtils.isEmpty(deviceTag)) {
                String videoDownloadPath = deviceTag + StoragePathUtil.getVideoDownloadDir(this);
                AppConfig.videoDownloadDir = videoDownloadPath;
                AppConfig.videoDir = videoDownloadPath;
                DownloadPathPrefs.getInstance(this).putString2(AppConfig.KEY_DOWNLOAD_PATH, videoDownloadPath);
            }
            path = deviceTag;
        }

        String usable = StoragePathUtil.getAvailableSize(this, path);
        String total = StoragePathUtil.getTotalSize(this, path);

        String size = String.format(getResources().getString(R.string.download_storage_size), usable, total);
        storageSizeView.setText(size);
    }

    /**
     * Does nothing when the key is absent; otherwise it clears the persisted entry, drops it from
     * the map and redraws the list.
     */
    private void removeVideoStatus(String videoId) {
        String readedKey = VIDEO_STATUS_PREFIX + videoId;
        if (statusMap.containsKey(readedKey)) {
            ReadStatusDao.clearAlternateStatus(this, readedKey);
            statusMap.remove(readedKey);
            adapter.setStatusMap(statusMap);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are rebuilt first and the status map is reloaded afterwards, so the final redraw
        // pairs fresh rows with fresh status.
        refreshData();
        statusMap = ReadStatusDao.getStatusMap(this);
        adapter.setStatusMap(statusMap);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home while editing only leaves edit mode and reports the item as unhandled;
                // outside edit mode it closes the screen.
                if (editMode) {
                    toggleEditMode();
                    result = false;
                } else {
                    ActivityNavigator.finish(this);
                    result = true;
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while editing leaves edit mode and consumes the key instead of closing the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && editMode) {
            toggleEditMode();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (listView != null) {
            listView.setAdapter((DownloadManageAdapter) null);
            listView.setOnItemLongClickListener(null);
            listView.setOnScrollListener(null);
            listView = null;
        }

        // The handler added in refreshData is removed while the adapter reference still exists,
        // since the next block nulls it.
        if (adapter != null) {
            DownLoadLogicCtrl.download.removeHandler(adapter.handler);
        }

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);
        adapter = new VideoDownloadFolderAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adapter != null) {
                    // The adapter is enabled only while the list is idle, scroll state 0, and
                    // disabled during any scroll or fling.
                    adapter.enabled = scrollState == 0;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        listView.setOnItemClickListener(itemClickListener);
    }

    public void refreshData() {
        if (adapter == null) {
            return;
        }
        // Despite the name, this is the in-progress list; when it is non-empty it is collapsed
        // into one folder row in front of the finished downloads.
        List<VideoDownloadInfo> completeDownloads = DownLoadLogicCtrl.download.getDownloadingList();
        downloadInfos = DownLoadLogicCtrl.download.getDownloadedList();

        // 文件夹条目放在列表首位
        if (completeDownloads.size() > 0) {
            VideoDownloadInfo video = new VideoDownloadInfo();
            // The folder row shows the progress of the download currently running; without one, it
            // copies the last entry of the in-progress list.
            VideoDownloadInfo preMediaFile = DownLoadLogicCtrl.download.getDownloadingInfo();
            if (preMediaFile != null) {
                video.mName = preMediaFile.mName;
                video.mVideoUrl = preMediaFile.mVideoUrl;
                video.mDownloadSize = preMediaFile.mDownloadSize;
                video.mTotalSize = preMediaFile.mTotalSize;
            } else {
                VideoDownloadInfo fileItem = completeDownloads.get(completeDownloads.size() - 1);
                if (fileItem != null) {
                    video.mName = fileItem.mName;
                    video.mDownloadSize = fileItem.mDownloadSize;
                    video.mTotalSize = fileItem.mTotalSize;
                    video.mVideoUrl = fileItem.mVideoUrl;
                }
            }
            video.setIsFolder(true);
            // The folder row is built fresh on each refresh, so its check flag is not carried over
            // from the previous list.
            downloadInfos.add(0, video);
        }

        adapter.setItems(downloadInfos);
        adapter.notifyDataSetChanged();

        if (editMode) {
            // An edit session ends on its own when the refreshed list is empty; otherwise, if the
            // label showed that everything was checked, all rows, the new folder row included, are
            // checked again so label and rows agree.
            if (downloadInfos == null || downloadInfos.size() == 0) {
                toggleEditMode();
            } else {
                String cancelAllChooseText = getResources().getString(R.string.all_cancel);
                if (allSelectedView != null && allSelectedView.getText().equals(cancelAllChooseText)) {
                    setAllChecked(true);
                }
                updateSelectionState();
            }
        }

        // Called on every refresh so the adapter hears download progress updates; onDestroy
        // removes it.
        DownLoadLogicCtrl.download.addHandler(adapter.handler);
        updateEmptyView();
    }

    /**
     * Flipping the mode also clears every check, so entering or leaving edit mode starts with
     * nothing selected and the delete button disabled.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        if (editMode) {
            operateView.setText(R.string.edit_cancel);
            bottomLayout.setVisibility(View.VISIBLE);
            storageLayout.setVisibility(View.GONE);
        } else {
            operateView.setText(R.string.download_edit);
            bottomLayout.setVisibility(View.GONE);
            storageLayout.setVisibility(View.VISIBLE);
        }
        adapter.setEditMode(editMode);
        setAllChecked(false);
        updateSelectionState();
    }

    private void setAllChecked(boolean isChecked) {
        for (int i = 0; i < downloadInfos.size(); i++) {
            downloadInfos.get(i).setIsChecked(isChecked);
        }

        adapter.setItems(downloadInfos);
        adapter.notifyDataSetChanged();
    }

    /**
     * The delete count is weighted: a checked folder row counts as the number of in-progress
     * downloads. Example: folder checked with 3 running plus 2 finished rows checked gives 5.
     */
    private void updateSelectionState() {
        int selection = 0;
        for (VideoDownloadInfo info : downloadInfos) {
            if (info.getIsChecked()) {
                if (info.isFolder()) {
                    selection += DownLoadLogicCtrl.download.getDownloadingList().size();
                } else {
                    selection++;
                }
            }
        }

        // The button text follows whether every row is checked, not the weighted count.
        if (isAllChecked()) {
            allSelectedView.setText(R.string.all_cancel);
        } else {
            allSelectedView.setText(R.string.all_sel);
        }

        // With nothing selected the button is disabled and shows the plain delete label instead of
        // a count.
        if (selection == 0) {
            deleteView.setEnabled(false);
            deleteView.setText(R.string.all_del);
        } else {
            deleteView.setEnabled(true);
            deleteView.setText(String.format(getString(R.string.delete_count), selection));
        }
    }

    /**
     * Returns true for an empty list, because no row fails the check.
     */
    private boolean isAllChecked() {
        boolean isAll = true;
        for (int i = 0; i < downloadInfos.size(); i++) {
            VideoDownloadInfo item = downloadInfos.get(i);
            if (!item.getIsChecked()) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    private void toggleChecked(int position) {
        VideoDownloadInfo item = downloadInfos.get(position);
        item.setIsChecked(!item.getIsChecked());
        adapter.setItems(downloadInfos);
        adapter.notifyDataSetChanged();
    }

    /**
     * Checked rows are deleted through the controller and unchecked ones are kept in the same
     * order; a checked folder row at index 0 deletes every in-progress download at once.
     */
    private void deleteSelected() {
        List<VideoDownloadInfo> items = new ArrayList<VideoDownloadInfo>();
        for (int i = 0; i < downloadInfos.size(); i++) {
            VideoDownloadInfo item = downloadInfos.get(i);
            if (item.getIsChecked()) {
                if (i == 0 && item.isFolder()) {
                    ArrayList<VideoDownloadInfo> internalDownloads = (ArrayList<VideoDownloadInfo>) DownLoadLogicCtrl.download
                            .getDownloadingList();
                    if (internalDownloads != null && !internalDownloads.isEmpty()) {

                        DownLoadLogicCtrl.download.deleteDownloads(internalDownloads);
                    }
                } else {
                    DownLoadLogicCtrl.download.deleteDownload(downloadInfos.get(i));
                    // Finished videos also lose their stored status entry so it is not left behind
                    // for a deleted video.
                    removeVideoStatus(downloadInfos.get(i).getmVideoId());
                }
            } else {
                items.add(item);
            }
        }
        // The list is refilled in place so the adapter, which holds this same object, sees only
        // the survivors.
        downloadInfos.clear();
        downloadInfos.addAll(items);
        adapter.setItems(downloadInfos);
        // Deletion is only reachable from the bottom bar shown in edit mode, so this toggle leaves
        // edit mode, clears checks and redraws.
        toggleEditMode();
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Storage size is refreshed here too, so a delete immediately updates the free-space line.
        updateStorageSize();
        if (downloadInfos == null || downloadInfos.size() == 0) {
            // Old children are removed first so repeated refreshes do not stack several empty
            // views.
            folderBgView.removeAllViews();
            folderBgView.setVisibility(View.VISIBLE);
            int emptyResId = ThemeUtil.isNightMode() ? R.drawable.no_data_night : R.drawable.no_data;
            View emptyView = EmptyViewFactory.createEmptyView(this, emptyResId, getString(R.string.video_download_empty),
                    ThemeUtil.resolveColor(this, R.color.text_color_secondary));
            folderBgView.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            folderBgView.setVisibility(View.GONE);
        }
    }

    private void showDeleteDialog() {
        deleteDialog = com.evvenix.manager.DialogFactory.createDialog4();
        deleteDialog.setMessage(getString(R.string.dialog_tip_title));
        deleteDialog.setDescriptionText(getString(R.string.video_delete_mess));
        deleteDialog.setLeftText(getString(R.string.negative_button));
        deleteDialog.setRightText(getString(R.string.positive_button));
        deleteDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the right, confirming button deletes; it closes the dialog first and then
                // removes the checked rows.
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                    deleteSelected();
                }
            }
        });
        deleteDialog.showIn(this);
    }

}
