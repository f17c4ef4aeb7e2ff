/*
 * Shows the download tasks held by DownLoadLogicCtrl.download, with pause-all, start-all and an
 * edit mode for deleting several tasks at once. onCreate builds the views and one shared click
 * listener, creates the DownloadManageAdapter, then refreshList registers the adapter's handler
 * with the controller, pulls the list and updates the empty state; onDestroy unregisters that
 * handler and releases the adapter. downloadList is the same list given to the adapter, and the
 * check flags on its items drive the select-all label, the delete count and what deleteSelected
 * removes. As a DownloadStatusListener it asks for confirmation on a mobile network before
 * starting downloads and shows toasts for storage or network problems. The screen closes itself
 * whenever the list turns out empty.
 */
package com.evvenix.component.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.base.ThemeUtil;
import com.evvenix.component.AppContextHolder;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.controler.CheckFileDownloadListener;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.adapter.DownloadManageAdapter;
import com.evvenix.dialogs.AnzoUiDialog4Fragment;
import com.evvenix.manager.DialogFactory;
import com.evvenix.res.R;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.StoragePathUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GameManagerActivity extends BaseActivity implements CheckFileDownloadListener {

    private ListView listView = null;
    private DownloadManageAdapter adapter = null;

    private AnzoUiDialog4Fragment dialog;

    private LinearLayout bottomBar;
    private LinearLayout topBar;

    private TextView editButton;
    private TextView selectAllButton;
    private TextView deleteButton;
    private RelativeLayout backgroundView;
    /**
     * Shared with the adapter; deleteSelected edits it in place so both keep referring to the same
     * list.
     */
    List<VideoDownloadInfo> downloadList;
    /**
     * Starts false and changes only through toggleEditMode, which also swaps the top and bottom
     * bars.
     */
    private boolean editMode;

    private View.OnClickListener clickListener;

    // 点击间隔
    private static int clickIntervalMs = 600;
    /**
     * Time of the last accepted pause/start click; it starts at 0, so the first click always
     * passes.
     */
    public long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_manager_download_list);
        AppContextHolder.setAppContext(GameManagerActivity.this);
        hideActionBar();
        // Order matters: initViews creates clickListener before attaching it, and refreshList does
        // nothing unless initContent has already created the adapter.
        this.initViews();

        setupBackButton();

        this.initContent();

        this.refreshList();
    }

    private void setupBackButton() {
        String name = AppConfig.appName;
        if (name != null) {
            if (name.contains("lol")|| name.contains("dnf")) {
                findViewById(R.id.middle_title).setVisibility(View.VISIBLE);
                findViewById(R.id.title).setVisibility(View.GONE);
                Button backBtn = (Button) findViewById(R.id.back_btn);
                backBtn.setVisibility(View.VISIBLE);
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    private void initViews() {
        initClickListener();
        editButton = (TextView) findViewById(R.id.right_menu);
        selectAllButton = (TextView) findViewById(R.id.all_selected);
        deleteButton = (TextView) findViewById(R.id.select_delete);
        bottomBar = (LinearLayout) findViewById(R.id.download_manager_bottom_ll);
        topBar = (LinearLayout) findViewById(R.id.download_manager_top_ll);
        backgroundView = (RelativeLayout) findViewById(R.id.download_manager_bgview);

        View pauseBtn = (View) findViewById(R.id.all_pause);
        View startBtn = (View) findViewById(R.id.all_start);
        TextView backTV = (TextView) findViewById(R.id.title);

        editButton.setOnClickListener(clickListener);
        selectAllButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        pauseBtn.setOnClickListener(clickListener);
        startBtn.setOnClickListener(clickListener);
        backTV.setOnClickListener(clickListener);

        if (ThemeUtil.isNightMode()){
            pauseBtn.setBackgroundResource(R.drawable.btn2_selector_night);
            startBtn.setBackgroundResource(R.drawable.btn2_selector_night);
        }
    }

    /**
     * One listener serves all buttons and dispatches on view id; only pause-all and start-all are
     * throttled by isClickAllowed.
     */
    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.all_pause) {
                    if (isClickAllowed()) {
                        DownLoadLogicCtrl.pauseAllDownloadingTask();
                    }
                } else if (view.getId() == R.id.all_start) {
                    if (isClickAllowed()) {
                        if (!NetworkUtil.isNetworkAvailable(GameManagerActivity.this)) {
                            ToastUtil.showShort(GameManagerActivity.this,
                                    getResources().getString(R.string.NETWORK_NOT_CONNECTED));
                        } else {
                            try {
                                // The space check runs only when there are tasks; any exception
                                // from it is swallowed and start-all goes ahead.
                                if (downloadList != null && downloadList.size() != 0) {
                                    // 查看可用存储空间，单位：Byte
                                    long available = getAvailableStorage();
                                    // 5 * 1024 * 1024 = 5,242,880 bytes; below that a toast is
                                    // shown and nothing starts.
                                    if (available < 5 * 1024 * 1024) {
                                        ToastUtil.showShort(GameManagerActivity.this,
                                                getResources().getString(R.string.error_code_no_space));
                                        return;
                                    }
                                }

                            } catch (Exception e) {

                            }
                            // Passed false here; the confirmation in onDownloadAllStart calls the
                            // same method with true.
                            DownLoadLogicCtrl.download.startAllDownloads(GameManagerActivity.this, false);
                        }
                    }
                } else if (view.getId() == R.id.right_menu) {
                    // Edit mode cannot be entered while there are no tasks.
                    if (downloadList == null || downloadList.size() == 0) {
                        return;
                    }
                    toggleEditMode();
                } else if (view.getId() == R.id.all_selected) {
                    // Acts as a toggle: with every item checked it clears them all, otherwise it
                    // checks them all.
                    boolean selected = isAllSelected();
                    setAllChecked(!selected);
                    updateSelectionState();
                } else if (view.getId() == R.id.select_delete) {
                    showDeleteConfirm();
                    adapter.notifyDataSetChanged();
                } else if (view.getId() == R.id.title) {
                    ActivityNavigator.finish(GameManagerActivity.this);
                }
            }
        };
    }

    /**
     * Takes the first storage root that prefixes AppConfig.videoDir, falls back to the default
     * storage path when videoDir is empty or no root matches, and returns that root's available
     * bytes. Example: videoDir "/sdcard1/x/video" with roots "/storage/emulated/0" and "/sdcard1"
     * measures "/sdcard1".
     */
    private long getAvailableStorage() {
        long available;
        String path = AppConfig.videoDir;
        String formatName = null;
        if (!TextUtils.isEmpty(path)) {
            ArrayList<String> storagePathList = StoragePathUtil.getStoragePaths(GameManagerActivity.this);
            if (storagePathList != null) {
                for (String tempPath : storagePathList) {
                    // 找出当前视频目录所在的存储根路径
                    if (path.startsWith(tempPath)) {
                        formatName = tempPath;
                        break;
                    }
                }
            }
        }
        if (formatName == null) {
            formatName = StoragePathUtil.getDefaultStoragePath(GameManagerActivity.this);
            if (!TextUtils.isEmpty(formatName)) {
                String fullPath = formatName + StoragePathUtil.getSubDirectory(this);
            }
        }
        available = StoragePathUtil.getAvailableBytes(formatName);
        return available;
    }

    /**
     * Accepts a click only if more than 600 ms have passed since the last accepted one; rejected
     * clicks leave the timestamp alone. Example with lastClickTime 1000: a click at 1400 is
     * rejected (400 ms) and a click at 1700 is accepted (700 ms).
     */
    public boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > clickIntervalMs) {
            lastClickTime = currentTime;
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The adapter's handler was registered with the controller in refreshList, so it is
     * unregistered here before the adapter is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (listView != null) {
            listView.setAdapter(null);
            listView.setOnItemLongClickListener(null);
            listView.setOnScrollListener(null);
            listView = null;
        }
        if (adapter != null) {
            DownLoadLogicCtrl.download.removeHandler(adapter.handler);
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // In edit mode Back only leaves edit mode; otherwise it does the usual handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.editMode)) {
            this.toggleEditMode();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void initContent() {
        setupAdapter();
    }

    /**
     * Counts each list, with null or empty counted as 0.
     */
    public void logListSizes(List<VideoDownloadInfo> onDownList, List<VideoDownloadInfo> downloadFinished) {
        int size1 = 0;
        if ((onDownList != null) && (onDownList.size() > 0)) {
            size1 = onDownList.size();
        }
        int size2 = 0;
        if ((downloadFinished != null) && (downloadFinished.size() > 0)) {
            size2 = downloadFinished.size();
        }
    }

    void setupAdapter() {
        listView = (ListView) findViewById(R.id.listview);
        adapter = new DownloadManageAdapter(this, this);
        listView.setAdapter(adapter);
        // adapter.enabled is true only while the list is idle and false while it is being dragged
        // or flung.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(adapter != null) {
                    adapter.enabled = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Does nothing while the adapter is null; each call registers the adapter's handler and
     * replaces the adapter's list with the controller's current one.
     */
    public void refreshList() {
        if (adapter != null) {
            DownLoadLogicCtrl.download.addHandler(adapter.handler);
            downloadList = DownLoadLogicCtrl.download.getDownloadingList();
            adapter.setDownloadList(downloadList);
            adapter.notifyDataSetChanged();

            // If the list empties during edit mode, edit mode is left; otherwise labels are
            // recomputed because check flags may have changed.
            if (editMode) {
                if (downloadList == null || downloadList.size() == 0) {
                    toggleEditMode();
                } else {
                    // 如果是EditMode,可能存在更新的情况
                    updateSelectionState();
                }
            }

            // Mode 1 shows the download-finished message when the list is empty.
            updateEmptyState(1);

            // The list is fetched again; an empty result closes the screen, while null does not.
            List<VideoDownloadInfo> downloadList = DownLoadLogicCtrl.download.getDownloadingList();
            if (downloadList != null) {
                if (downloadList.size() == 0) {
                    finish();
                }
            }
        }
    }

    /**
     * Mode 0 is used after deleting and mode 1 after a refresh; any other value shows the
     * background with no message. The empty branch ends in hideProgress, which closes the screen.
     */
    private void updateEmptyState(int mode) {
        if (downloadList == null || downloadList.size() == 0) {
            backgroundView.removeAllViews();
            backgroundView.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.GONE);

            if (mode == 0) {
                int resId = ThemeUtil.isNightMode() ? R.drawable.square_no_attention_night : R.drawable.square_no_attention;
                View emptyView = EmptyViewFactory.createEmptyView(this, resId,
                        getString(R.string.video_delete_empty),
                        ThemeUtil.resolveColor(this, R.attr.t_2));
                emptyView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                backgroundView.addView(emptyView);
            } else if (mode == 1) {
                int resId = ThemeUtil.isNightMode() ? R.drawable.square_no_attention_night : R.drawable.square_no_attention;
                View emptyView = EmptyViewFactory.createEmptyView(this,
                        resId,
                        getString(R.string.video_download_over),
                        ThemeUtil.resolveColor(this, R.attr.t_2));
                emptyView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                backgroundView.addView(emptyView);
            }

            hideProgress();
        } else {
            topBar.setVisibility(View.VISIBLE);
            backgroundView.setVisibility(View.GONE);
        }
    }

    /**
     * Hands this activity to ActivityNavigator.finish, so reaching it closes the screen.
     */
    private void hideProgress() {
        ActivityNavigator.finish(this);
    }

    /**
     * deleteSelected runs only from the right-button handler, after the dialog is dismissed.
     */
    private void showDeleteConfirm() {
        dialog = DialogFactory.createDialog4();
        dialog.setMessage(getString(R.string.dialog_tip_title));
        dialog.setDescriptionText(getString(R.string.video_delete_mess));
        dialog.setLeftText(getString(R.string.negative_button));
        dialog.setRightText(getString(R.string.positive_button));
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    deleteSelected();
                }
            }
        });
        dialog.showIn(GameManagerActivity.this);
    }

    /**
     * Flips the mode, swaps the bars and the edit label, then clears every check so each edit
     * session starts with nothing selected. It needs adapter and downloadList to be non-null,
     * since setAllChecked walks the list.
     */
    private void toggleEditMode() {
        this.editMode = (!this.editMode);
        if (this.editMode) {
            this.editButton.setText(R.string.edit_cancel);
            this.bottomBar.setVisibility(View.VISIBLE);
            this.topBar.setVisibility(View.GONE);
        } else {
            this.editButton.setText(R.string.download_edit);
            this.topBar.setVisibility(View.VISIBLE);
            this.bottomBar.setVisibility(View.GONE);
        }
        this.adapter.setEditMode(this.editMode);
        this.setAllChecked(false);

        updateSelectionState();
    }

    /**
     * Counts checked items. The select-all label switches to all_cancel when every item is
     * checked, which is also true for an empty list (0 == 0). The delete button is disabled at 0,
     * otherwise it is labelled with the count, e.g. 3.
     */
    public void updateSelectionState() {
        int count = 0;
        Iterator iterator = this.downloadList.iterator();

        while (iterator.hasNext()) {
            VideoDownloadInfo info = (VideoDownloadInfo) iterator.next();
            if (info.getIsChecked()) {
                ++count;
            }
        }

        if (this.downloadList.size() == count) {
            this.selectAllButton.setText(R.string.all_cancel);
        } else {
            this.selectAllButton.setText(R.string.all_sel);
        }

        if (count == 0) {
            this.deleteButton.setEnabled(false);
            this.deleteButton.setText(R.string.all_del);
        } else {
            this.deleteButton.setEnabled(true);
            this.deleteButton.setText(String.format(getString(R.string.delete_count), new Object[]{Integer.valueOf(count)}));
        }

    }

    /**
     * Returns false at the first unchecked item, and true for an empty list.
     */
    private boolean isAllSelected() {
        boolean allSelected = false;

        int i;
        for (i = 0; i < this.downloadList.size(); ++i) {
            if (!((VideoDownloadInfo) this.downloadList.get(i)).getIsChecked()) {
                return allSelected;
            }
        }

        allSelected = true;
        return allSelected;
    }

    private void setAllChecked(boolean checked) {
        for (int i = 0; i < this.downloadList.size(); ++i) {
            ((VideoDownloadInfo) this.downloadList.get(i)).setIsChecked(checked);
        }
        adapter.setDownloadList(this.downloadList);

        adapter.notifyDataSetChanged();
    }

    /**
     * Flips one item and redraws the list but does not refresh the labels; updateSelectionState
     * must be called for them to follow. position must be a valid index into downloadList.
     */
    public void toggleItemChecked(int position) {
        VideoDownloadInfo info = (VideoDownloadInfo) this.downloadList.get(position);
        info.setIsChecked(!info.getIsChecked());
        adapter.setDownloadList(downloadList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Splits the list by check flag, stopping each checked task during the scan. It then rebuilds
     * the list with only the unchecked items, deletes the checked tasks through the controller,
     * leaves edit mode and shows the empty message if nothing remains.
     */
    private void deleteSelected() {
        List<VideoDownloadInfo> toSaveDownloadlist = new ArrayList();
        List<VideoDownloadInfo> toDeleteSelect = new ArrayList<>();

        int i;
        for (i = 0; i < this.downloadList.size(); ++i) {
            VideoDownloadInfo info = (VideoDownloadInfo) this.downloadList.get(i);
            if (!info.getIsChecked()) {
                toSaveDownloadlist.add(info);
            } else {
                DownLoadLogicCtrl.download.stopDownload(info, 1);
                toDeleteSelect.add(info);
            }
        }

        // clear plus addAll keeps the same list object, so the field and the adapter still share
        // it.
        this.downloadList.clear();
        this.downloadList.addAll(toSaveDownloadlist);
        adapter.setDownloadList(downloadList);

        for (VideoDownloadInfo info : toDeleteSelect) {
            DownLoadLogicCtrl.download.deleteDownload(info);
        }

        // The delete button sits in the bottom bar, which is visible only in edit mode, so this
        // call switches edit mode off.
        toggleEditMode();
        updateEmptyState(0);
    }

    /**
     * Raised for a single task on a mobile network; confirming starts that task again with true,
     * while dismissing starts nothing from here.
     */
    @Override
    public void onDownloadStart(final VideoDownloadInfo info) {
        dialog = DialogFactory.createDialog4();
        dialog.setMessage(getString(R.string.dialog_tip_title));
        dialog.setDescriptionText("您现在使用的是运营商网络，继续下载可能会产生超额的流量费");
        dialog.setLeftText(getString(R.string.negative_button));
        dialog.setRightText(getString(R.string.positive_button));
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    DownLoadLogicCtrl.download.startDownload(info, GameManagerActivity.this, true);
                }
            }
        });
        dialog.showIn(GameManagerActivity.this);
    }

    /**
     * Same confirmation as onDownloadStart, but confirming starts every task.
     */
    @Override
    public void onDownloadAllStart() {
        dialog = DialogFactory.createDialog4();
        dialog.setMessage(getString(R.string.dialog_tip_title));
        dialog.setDescriptionText("您现在使用的是运营商网络，继续下载可能会产生超额的流量费");
        dialog.setLeftText(getString(R.string.negative_button));
        dialog.setRightText(getString(R.string.positive_button));
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    DownLoadLogicCtrl.download.startAllDownloads(GameManagerActivity.this, true);
                }
            }
        });
        dialog.showIn(GameManagerActivity.this);
    }

    @Override
    public void onStorageLimited(VideoDownloadInfo info) {
        ToastUtil.showShort(GameManagerActivity.this, "存储空间不足");
    }

    @Override
    public void onNetworkUnavailable(VideoDownloadInfo info) {
        ToastUtil.showShort(GameManagerActivity.this, getString(R.string.NETWORK_NOT_CONNECTED));
    }
}
