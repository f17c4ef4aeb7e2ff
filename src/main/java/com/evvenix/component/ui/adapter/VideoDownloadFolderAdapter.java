/*
 * Backs a download list in which row 0, when it is a folder, shows overall progress, speed and the
 * count of active downloads, and every other row shows one video with name, size, quality,
 * thumbnail and an edit-mode checkbox. getView stores the folder row's ViewHolder in holders under
 * its video URL. Messages posted to handler are then routed by that URL to the holder, so the row
 * updates without rebinding the list. statusMap records finished videos so their titles are drawn
 * dimmed. After release() the handler ignores messages, and items is null, so getCount and getView
 * must not run again.
 */
package com.evvenix.component.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.base.ThemeUtil;
import com.evvenix.component.DownloadProgress;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.activity.VideoDownloadManagerFolderActivity;
import com.evvenix.component.utils.DeviceUtils;
import com.evvenix.component.widget.PopupContextMenu;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.res.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoDownloadFolderAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private VideoDownloadManagerFolderActivity activity = null;
    PopupContextMenu contextMenu = null;
    List<VideoDownloadInfo> items = new ArrayList<VideoDownloadInfo>();
    /**
     * Keyed by mVideoUrl. Only the folder row is ever put here, so progress and state messages for
     * any other URL find no holder and are dropped.
     */
    Map<String, ViewHolder> holders = new ConcurrentHashMap<String, ViewHolder>();
    public boolean enabled = true;
    private static final String tag = VideoDownloadFolderAdapter.class
            .getName();

    /** 编辑状态 */
    private boolean editMode;

    /**
     * Callers post what 1100 for progress and 1101 or 1102 for a state change, with the
     * VideoDownloadInfo in obj.
     */
    public Handler handler = new MessageHandler(this);

    /**
     * Static handler that holds the adapter weakly so it does not leak it.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<VideoDownloadFolderAdapter> adapterRef;

        public MessageHandler(VideoDownloadFolderAdapter adapter) {
            adapterRef = new WeakReference<VideoDownloadFolderAdapter>(adapter);
        }

        @Override
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            final VideoDownloadFolderAdapter adapter = adapterRef.get();
            // Drops the message once the adapter has been collected, released (activity nulled),
            // or its activity is finishing, so no view is touched after teardown.
            if (null == adapter || adapter.activity == null
                    || adapter.activity.isFinishing()) {
                return;
            }
            // The cast runs before the switch, so obj must be a VideoDownloadInfo or null for
            // every what value, not only the handled ones.
            VideoDownloadInfo info = (VideoDownloadInfo) msg.obj;
            switch (msg.what) {
            case 1100:
                adapter.updateProgress(info, msg.arg1, msg.arg2);
                break;
            case 1101:
            case 1102:
                adapter.updateState(info);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Keys are "video_status_" plus the video id. Only the presence of a key is read in getView;
     * the stored value does not matter.
     */
    private HashMap<String, Integer> statusMap;

    public VideoDownloadFolderAdapter(VideoDownloadManagerFolderActivity activity) {
        this.activity = activity;
        statusMap = new HashMap<String, Integer>();
        // Fetched now, while activity is still set; getView later reuses the cached inflater.
        getInflater();
    }

    private void updateState(VideoDownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.mVideoUrl)) {
            return;
        }
        ViewHolder holder = holders.get(info.mVideoUrl);
        // Holders are recycled, so the one stored under this URL may since have been bound to
        // another download; the equality check skips it then. After clear() its videoUrl is null
        // and the check fails too.
        if (holder == null || !info.mVideoUrl.equals(holder.videoUrl)) {
            return;
        }

        applyState(info, holder, info.getState(), info.mVideoUrl);

    }

    // 显示下载中、暂停、待下载、完成、失败的情况的进度更新。
    private void applyState(VideoDownloadInfo info, ViewHolder holder,
            int state, String videoId) {
        int progress = DownloadProgress.computeProgress(info.mDownloadSize,
                info.getmTotalSize(), info);

        if (holder.progressBar != null) {
            // Swapping the progress drawable leaves the new one without the old bounds, so they
            // are saved here and restored below; the bar then keeps its laid-out size.
            Rect bounds = holder.progressBar.getProgressDrawable().getBounds();
            holder.progressBar.setProgressDrawable(activity.getResources()
                    .getDrawable(
                            R.drawable.download_seekbar_pause));

            holder.progressBar.getProgressDrawable().setBounds(bounds);
            holder.progressBar.setProgress(progress + 5);

            // Outside active downloading the bar is capped one short of full, e.g. a computed 100
            // shows as 99.
            progress = (progress <= 99) ? progress : 99;
            holder.progressBar.setProgress(progress);
        }

        // State 1 shows the name. State 2 shows the pause label. State 4 shows that label only
        // while offline. State 3 resets the bar, calls back into the activity and marks the video
        // done. State 11 only resets the bar.
        switch (state) {
        case 1:
            if (holder.fileSizeView != null) {
                holder.fileSizeView.setText(info.mName);
            }
            break;
        case 2:
            if (holder.speedView != null) {
                holder.speedView.setText("");
            }
            if (holder.fileSizeView != null) {
                String downLoadPause = activity
                        .getString(R.string.button_pause);
                holder.fileSizeView.setText(downLoadPause);
            }
            break;
        case 4:
            if (!NetworkUtils.isConnected(activity)) {
                if (holder.speedView != null) {
                    holder.speedView.setText("");
                }
                if (holder.fileSizeView != null) {
                    String downLoadPause = activity
                            .getString(R.string.button_pause);
                    holder.fileSizeView.setText(downLoadPause);
                }
            }
            break;
        case 3:
            if (holder.speedView != null) {
                holder.speedView.setText("");
            }
            if (holder.progressBar != null) {
                holder.progressBar.setProgress(0);
            }
            activity.refreshData();
            // Once the video id is recorded here, getView draws this title in the dimmed colour on
            // its next bind.
            statusMap.put("video_status_" + info.getmVideoId(), 1);
            break;
        case 11:
            if (holder.progressBar != null) {
                holder.progressBar.setProgress(0);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Unlike applyState, this uses progressBar, speedView and fileSizeView without null checks,
     * relying on the holder coming from the folder layout, which has all three.
     */
    private void updateProgress(VideoDownloadInfo info, int arg1, int arg2) {
        if (info == null || TextUtils.isEmpty(info.mVideoUrl)) {
            return;
        }
        ViewHolder holder = holders.get(info.mVideoUrl);
        if (holder == null || !info.mVideoUrl.equals(holder.videoUrl)) {
            return;
        }

        int progress = DownloadProgress.computeProgress(info.mDownloadSize,
                info.getmTotalSize(), info);

        Rect bounds = holder.progressBar.getProgressDrawable().getBounds();
        holder.progressBar.setProgressDrawable(activity.getResources()
                .getDrawable(
                        R.drawable.download_seekbar));

        holder.progressBar.getProgressDrawable().setBounds(bounds);
        holder.progressBar.setProgress(progress + 5);

        // Here the cap is 100, so a computed 103 shows as 100.
        progress = (progress <= 100) ? progress : 100;
        holder.progressBar.setProgress(progress);

        DeviceUtils.FormatUtils sizeUtils = null;
        String curSpeedString = sizeUtils.formatFileSizeOneDec(info
                .curSpeed);

        // Speed is formatted to one decimal, with "/s" appended.
        holder.speedView.setText(curSpeedString + "/s");

        holder.fileSizeView.setText(info.mName);
    }

    public void setItems(List<VideoDownloadInfo> i) {
        // A null list becomes empty, so getCount stays valid. A non-null list is kept as given,
        // and changes to it show up on the next notifyDataSetChanged.
        items = i == null ? new ArrayList<VideoDownloadInfo>() : i;
    }

    public void setStatusMap(HashMap<String, Integer> statusMap) {
        if (statusMap != null) {
            // Null is ignored, so the map created in the constructor stays in use.
            this.statusMap = statusMap;
        }
    }

    private LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    public int size2() {
        // Null-safe count, usable after release(), when getCount would fail.
        return items == null ? 0 : items.size();
    }

    public void release() {
        inflater = null;
        // Nulling activity is what makes MessageHandler drop later messages.
        activity = null;
        if (items != null) {
            items.clear();
            items = null;
        }
        items = null;
    }

    public void hideContextMenu() {
        if (contextMenu != null) {
            contextMenu.dismiss();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when items is reordered.
        return position;
    }

    /**
     * Given to every row's inner item view.
     */
    private static final int viewId = 10;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        // Inflates and looks up child views only when there is no recycled view; otherwise the
        // holder comes back from the view's tag.
        if (view == null) {
            view = getInflater().inflate(
                    R.layout.video_download_list_folder_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.process);
            holder.speedView = (TextView) view.findViewById(R.id.speed);
            holder.folderCountView = (TextView) view
                    .findViewById(R.id.dwonload_item_folder_count);
            holder.itemView = view.findViewById(R.id.video_item);
            holder.fileSizeView = (TextView) view.findViewById(R.id.filesize);
            holder.checkBox = (CheckBox) view
                    .findViewById(R.id.download_item_cb);
            holder.videoNameView = (TextView) view
                    .findViewById(R.id.download_item_video_name);
            holder.videoFileSizeView = (TextView) view
                    .findViewById(R.id.download_item_video_filesize);
            holder.iconView = (ImageView) view
                    .findViewById(R.id.download_item_video_icon);
            holder.folderLayout = (RelativeLayout) view
                    .findViewById(R.id.download_item_folder_layout);
            holder.videoLayout = (RelativeLayout) view
                    .findViewById(R.id.download_item_video_layout);
            holder.qualityView = (TextView) view.findViewById(R.id.download_item_video_quality);
            holder.itemView.setId(viewId);
            // The inner item view carries the same holder as its tag, so code that only has that
            // view can still reach the holder.
            holder.itemView.setTag(holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        VideoDownloadInfo info = items.get(position);
        if (info == null) {
            // A null item leaves a recycled view showing its previous content.
            return view;
        }

        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            boolean checked = info.getIsChecked();
            holder.checkBox.setChecked(checked);
        } else {
            // The tick is also cleared, so a recycled row does not keep a stale check when edit
            // mode is turned back on.
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setChecked(false);
        }

        // The folder layout is used only for a folder at position 0; a folder anywhere else is
        // drawn as a plain video row.
        if (position == 0 && info.isFolder()) {
            holder.folderLayout.setVisibility(View.VISIBLE);
            holder.videoLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(info.mVideoUrl)) {
                // Registers this holder so handler messages for the URL reach it.
                holders.put(info.mVideoUrl, holder);
                holder.videoUrl = info.mVideoUrl;
            }

            holder.fileSizeView.setText(info.mName);
            // The count is the size of the global downloading list, not anything stored in info.
            holder.folderCountView.setText(""
                    + DownLoadLogicCtrl.download.getDownloadingList().size());
            int progress = DownloadProgress.computeProgress(info.mDownloadSize,
                    info.getmTotalSize(), info);
            // 一级目录也要显示出进度

            Log.i(tag, "progress:" + progress);
            // A zero result leaves the bar at whatever value it already holds.
            if (progress != 0) {
                holder.progressBar.setProgress(progress);
            }

        } else {
            String quality = info.getQuality();
            // "hd" and "shd" get their own labels; any other value, including null, gets the sd
            // label.
            String qualityStr = "hd".equals(quality)? activity.getResources().getString(R.string.download_quality_hd) :
                    "shd".equals(quality) ? activity.getResources().getString(R.string.download_quality_shd) :
                            activity.getResources().getString(R.string.download_quality_sd);
            // Finished videos, those with a key in statusMap, use colour t_3; others use t_1.
            if (statusMap.containsKey("video_status_" + info.getmVideoId())) {
                ThemeUtil.applyTextColorOrAttr(R.color.t_3, holder.videoNameView);
            }else {
                ThemeUtil.applyTextColorOrAttr(R.color.t_1, holder.videoNameView);
            }
            holder.folderLayout.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.videoNameView.setText(info.mName);
            holder.videoFileSizeView.setText(DeviceUtils.FormatUtils.formatFileSize(info
                    .getTotalSize()));
            holder.qualityView.setText(qualityStr);
            // Loads the thumbnail through Universal Image Loader with the shared default options.
            ImageLoader.getInstance().displayImage(info.mImageUrl, holder.iconView,
                    AppConfig.DEFAULT_OPTIONS);
        }
        return view;
    }

    static class ViewHolder {
        // 通用
        RelativeLayout folderLayout = null;
        RelativeLayout videoLayout = null;
        // 一级
        TextView nameView = null;
        ProgressBar progressBar = null;
        TextView speedView = null;
        TextView folderCountView = null;
        TextView fileSizeView = null;
        // 二级
        TextView videoNameView = null;
        TextView videoFileSizeView = null;
        CheckBox checkBox = null;
        ImageView iconView = null;
        TextView qualityView = null;

        View itemView = null;
        /**
         * Compared against the message's URL in updateState and updateProgress to detect a holder
         * that has been rebound.
         */
        String videoUrl = "";

        /**
         * Detaching the listener and tag, and nulling videoUrl, makes any later message for this
         * holder fail the URL check.
         */
        public void clear() {
            if (itemView != null) {
                itemView.setOnClickListener(null);
                itemView.setTag(null);
            }

            videoUrl = null;
        }
    }

    /** 设置编辑状态 */
    public void setEditMode(boolean editMode) {
        // Only read in getView, so callers must refresh the list for the change to show.
        this.editMode = editMode;
    }
}
