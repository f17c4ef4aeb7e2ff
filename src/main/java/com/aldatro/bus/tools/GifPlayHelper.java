/*
 * Preloads the GIF images of one list item and then plays them through a callback for each list
 * position. Each gif gets a GifPropertyBean in gifBeans, keyed first by list position and then by
 * image index, and a GifDownloadTask fetches it with Glide off the main thread. Download results
 * come back as MSG_GIF_PLAY messages on the handler. For a single gif the handler marks it
 * playing; for several it starts the first ready one. A MSG_GIF_PLAY_FINISH message, delayed by
 * that gif's duration, marks it done and starts the next, and every report hands the position's
 * whole bean map to its GifPlayCallback.
 */
package com.aldatro.bus.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.evvenix.support.component.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.aldatro.bus.GameApplication;
import com.aldatro.bus.bean.DynamicListBean;
import com.aldatro.bus.bean.GifPropertyBean;
import com.aldatro.bus.badge.CacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

// gif状态: 0 未就绪, 1 加载失败, 2 可播放, 3 播放中, 4 播放完成
public class GifPlayHelper implements GameApplication.NetworkListener {
    private static final String TAG = GifPlayHelper.class.getSimpleName();
    /**
     * Posted by a download task once its gif is fetched or has failed; handled by trying to play
     * the gifs of that item.
     */
    private static final int MSG_GIF_PLAY = 0;
    /**
     * Posted with a delay equal to a gif's duration when it starts playing, to mark it finished
     * and move on to the next one.
     */
    private static final int MSG_GIF_PLAY_FINISH = 1;
    private Context context;
    /**
     * List position to (image index within the item to bean). Inner maps are LinkedHashMaps filled
     * in image order, so playNextGif walks gifs in the order they appear; keys skip the indices of
     * non-gif images.
     */
    private LinkedHashMap<Integer, HashMap<Integer, GifPropertyBean>> gifBeans;
    /**
     * Download tasks per list position, kept so releaseAll can cancel them.
     */
    private HashMap<Integer, List<GifDownloadTask>> downloadTasks;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * this helper, and every GifPlayCallback call below happens on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GIF_PLAY:
                    GifPropertyBean bean = (GifPropertyBean) msg.obj;
                    if (bean != null) {
                        int listPosition = bean.getListPosition();
                        // A download can report after releaseAll has dropped its position, and
                        // releaseAll removes only finish messages, so stale play messages are
                        // ignored here.
                        if (gifBeans.containsKey(listPosition)) {
                            // isMulti is true when the item has more than one image of any kind,
                            // even if only one of them is a gif.
                            if (!bean.isMulti()) {
                                playSingleGif(listPosition);
                            } else {
                                playMultiGif(listPosition);
                            }
                        }
                    }
                    break;
                case MSG_GIF_PLAY_FINISH:
                    bean = (GifPropertyBean) msg.obj;
                    if (bean != null) {
                        int listPosition = bean.getListPosition();
                        HashMap<Integer, GifPropertyBean> gifMap = gifBeans.get(listPosition);
                        if (gifMap != null) {
                            GifPropertyBean gtmp = gifMap.get(bean.getGifPosition());
                            if (gtmp != null) {
                                // Status 4 makes playNextGif skip this gif on the next scan.
                                gtmp.setStatus(4);
                            }
                            // The next ready gif is started before notifying, so the callback sees
                            // the finished gif and the newly playing one in one update.
                            playNextGif(gifMap);
                            GifPlayCallback callback = playCallbacks.get(listPosition);
                            if (callback != null) {
                                Log.e(TAG, "GifPlayHelper message[MSG_GIF_PLAY_FINISH] listPosition1=" + listPosition);
                                callback.onGifReady(listPosition, gifMap);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * One callback per list position; a later setPlayCallback for the same position replaces the
     * earlier one.
     */
    private HashMap<Integer, GifPlayCallback> playCallbacks;

    public GifPlayHelper(Context context) {
        this.context = context;
        gifBeans = new LinkedHashMap<Integer, HashMap<Integer, GifPropertyBean>>();
        downloadTasks = new HashMap<Integer, List<GifDownloadTask>>();
        playCallbacks = new HashMap<Integer, GifPlayCallback>();
        ((GameApplication) GameApplication.getInstance()).addNetworkListener(this);
    }

    public void setPlayCallback(int listPosition, GifPlayCallback callback) {
        // Negative positions and null callbacks are ignored.
        if (listPosition >= 0 && callback != null) {
            this.playCallbacks.put(listPosition, callback);
        }
    }

    /**
     * item可见时，预先加载Gif资源
     */
    public void onGifItemShown(View view, int listPostion, DynamicListBean.DataBean bean) {
        // A position already tracked is left alone, so binding the same item again does not
        // restart its downloads.
        if (!this.gifBeans.containsKey(listPostion)) {
            // Along this path only one list position is tracked at a time: all others are released
            // before the new one is preloaded.
            releaseAll();
            if (((GameApplication) GameApplication.getInstance()).initPackageVersion()) {
                if (hasGifImages(bean)) {
                    preloadGifResources(bean, listPostion);
                }
            }
        }
    }

    /**
     * True when any tracked position lies outside the inclusive range minPosition..maxPosition,
     * e.g. tracked 7 with range 2..6; with nothing tracked it is false.
     */
    public boolean isOutOfRange(int minPosition, int maxPosition) {
        if (this.gifBeans.size() > 0) {
            for (int postion : this.gifBeans.keySet()) {
                if (postion < minPosition || postion > maxPosition) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 释放所有资源
     */
    public void releaseAll() {
        // Only finish messages are removed; pending play messages are filtered out by the
        // containsKey check in handleMessage instead.
        this.handler.removeMessages(MSG_GIF_PLAY_FINISH);
        if (this.gifBeans.size() > 0) {
            for (Iterator<Integer> iterator = this.gifBeans.keySet().iterator(); iterator.hasNext(); ) {
                int listPos = iterator.next();
                HashMap<Integer, GifPropertyBean> gifMap = this.gifBeans.get(listPos);
                // Removing through the iterator keeps the key-set iteration valid while positions
                // are dropped.
                iterator.remove();
                GifPlayCallback callback = this.playCallbacks.get(listPos);
                if (callback != null) {
                    // Statuses go back to 0 and the callback gets the map once more, so the item
                    // can stop showing its gif.
                    resetStatuses(gifMap);
                    callback.onGifReady(listPos, gifMap);
                }
                List<GifDownloadTask> tasks = this.downloadTasks.remove(listPos);
                if (tasks != null) {
                    for (GifDownloadTask dt : tasks) {
                        // cancel(true) interrupts a task waiting in future.get(). That wait then
                        // throws into downloadGif's catch block, whose play message handleMessage
                        // drops because the position is already gone.
                        dt.cancel(true);
                    }
                }
            }
            this.gifBeans.clear();
        }
    }

    /**
     * 重置gifb播放状态
     */
    private void resetStatuses(HashMap<Integer, GifPropertyBean> gifMap) {
        if (gifMap != null) {
            for (int postion : gifMap.keySet()) {
                GifPropertyBean bean = gifMap.get(postion);
                if (bean != null) {
                    bean.setStatus(0);
                }
            }
        }
    }

    /**
     * 预下载该item下的gif网络资源
     */
    public void preloadGifResources(DynamicListBean.DataBean listBean, int listPostion) {
        try {
            Log.e(TAG, "GifPlayHelper preloadGifResources listPosition=" + listPostion);
            // Registered before the loop so handleMessage recognises the position as soon as the
            // first task reports back; if an exception stops the loop, the partly filled map stays
            // registered.
            HashMap<Integer, GifPropertyBean> gifMap = new LinkedHashMap<Integer, GifPropertyBean>();
            this.gifBeans.put(listPostion, gifMap);
            List<DynamicListBean.DataBean.ImgUrlsBean> img_urls = listBean.getImg_urls();
            int size = img_urls.size();
            // Counts every image, not only gifs: an item with two photos and then a gif is multi,
            // and its gif is keyed 2.
            boolean isMulti = size > 1;
            for (int i = 0; i < size; i++) {
                DynamicListBean.DataBean.ImgUrlsBean image = img_urls.get(i);
                if ("gif".equals(image.getExt())) {
                    GifPropertyBean bean = new GifPropertyBean();
                    bean.setSource_url(image.getSource_url());
                    // 0 means not ready until this gif's download task reports back.
                    bean.setStatus(0);
                    bean.setListPosition(listPostion);
                    bean.setGifPosition(i);
                    bean.setMulti(isMulti);
                    gifMap.put(i, bean);
                    List<GifDownloadTask> tasks = this.downloadTasks.get(listPostion);
                    if (tasks == null) {
                        tasks = new ArrayList<GifDownloadTask>();
                        this.downloadTasks.put(listPostion, tasks);
                    }
                    GifDownloadTask downloadTask = new GifDownloadTask(bean);
                    tasks.add(downloadTask);
                    // Each gif gets its own AsyncTask; execute() runs them one after another on
                    // AsyncTask's default serial executor.
                    downloadTask.execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放单个gif
     */
    private void playSingleGif(int listPosition) {
        final HashMap<Integer, GifPropertyBean> gifMap = this.gifBeans.get(listPosition);
        if (gifMap != null) {
            // A single-gif item has exactly one image, so its only gif is keyed 0.
            GifPropertyBean gp = gifMap.get(0);
            // Status 0 is accepted because the single-gif path posts its play message without ever
            // setting status 2; a failed download (1) is not reported.
            if (gp != null && gp.getStatus() != 1) {
                gp.setStatus(3);
                GifPlayCallback callback = playCallbacks.get(listPosition);
                if (callback != null) {
                    Log.e(TAG, "GifPlayHelper playSingleGif listPosition=" + listPosition);
                    callback.onGifReady(listPosition, gifMap);
                }
            }
        }

    }

    /**
     * 播放多个gif资源
     */
    private void playMultiGif(int listPosition) {
        // gifMap is non-null here because handleMessage checked containsKey first.
        final HashMap<Integer, GifPropertyBean> gifMap = this.gifBeans.get(listPosition);
        // -1 means the next gif is still loading or one is already playing; nothing is reported
        // then, and a later play or finish message scans again.
        int gifPosition = playNextGif(gifMap);
        if (gifPosition >= 0) {
            GifPlayCallback callback = playCallbacks.get(listPosition);
            if (callback != null) {
                Log.e(TAG, "GifPlayHelper playMultiGif listPosition=" + listPosition + " gifPosition=" + gifPosition);
                callback.onGifReady(listPosition, gifMap);
            }
        }
    }

    /**
     * 播放下一个gif
     */
    private int playNextGif(HashMap<Integer, GifPropertyBean> gifMap) {
        // Scans beans in image order. It stops with -1 at the first one still loading (0) or
        // playing (3), skips failed (1) and finished (4) ones, and at the first ready one (2)
        // marks it playing and schedules its finish message. The result is the scan ordinal, not
        // the map key: keys 0 and 2 with statuses 4 and 2 give 1. If every bean is 1 or 4 it
        // returns size minus one without scheduling anything, and an empty map gives -1.
        int result = -1;
        Iterator<Integer> iterator = gifMap.keySet().iterator();
        while (iterator.hasNext()) {
            result++;
            GifPropertyBean bean = gifMap.get(iterator.next());
            if (bean.getStatus() == 0 || bean.getStatus() == 3) {
                result = -1;
                break;
            } else if (bean.getStatus() == 2) {
                bean.setStatus(3);
                Message msg = this.handler.obtainMessage(MSG_GIF_PLAY_FINISH, bean);
                // The duration comes from onResourceReady as the sum of the frame delays plus 1000
                // ms, so each gif plays one loop and one more second before the next starts.
                this.handler.sendMessageDelayed(msg, bean.getDuration());
                break;
            }
        }
        return result;
    }

    /**
     * Case-sensitive check for any image whose ext is exactly "gif"; a null bean or an empty or
     * null image list gives false.
     */
    public boolean hasGifImages(DynamicListBean.DataBean bean) {
        if (bean != null) {
            if (bean.getImg_urls() != null && bean.getImg_urls().size() > 0) {
                List<DynamicListBean.DataBean.ImgUrlsBean> images = bean.getImg_urls();
                for (DynamicListBean.DataBean.ImgUrlsBean img : images) {
                    if ("gif".equals(img.getExt())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onNetworkChanged(int networkType) {
        // Any network type other than 4 drops all gifs and cancels their downloads; type 4 changes
        // nothing here.
        if (networkType != 4) {
            releaseAll();
        }
    }

    /**
     * Downloads one gif in the background and reports to the handler; for multi-gif items it also
     * decodes the file to learn its duration before reporting.
     */
    private class GifDownloadTask extends AsyncTask<Void, Object, Void> {
        private GifPropertyBean gifBean;

        public GifDownloadTask(GifPropertyBean gifBean) {
            this.gifBean = gifBean;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return downloadGif(voids);
        }

        @Override
        protected void onPostExecute(Void v) {
            onDownloadDone(v);
        }

        protected Void downloadGif(Void... voids) {
            try {
                if (!isCancelled()) {
                    // future.get() blocks this worker thread until Glide has the file, which is
                    // why this runs in doInBackground.
                    FutureTarget<File> future = Glide.with(context).load(gifBean.getSource_url())
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    if (future != null) {
                        File result = future.get();
                        if (result != null && result.exists()) {
                            Log.e(TAG, "GifHelper DownloadTask file path=" + result.getAbsolutePath());
                            String name = FileUtils.buildNameFromPath(gifBean.getSource_url());
                            CacheManager.getInstance().getDynamicListCache().saveString(name, result.getAbsolutePath());
                            // Checked again because the task may have been cancelled while the
                            // download was blocking.
                            if (!isCancelled()) {
                                if (!gifBean.isMulti()) {
                                    // Single gifs are reported at once with their status still 0;
                                    // no duration is needed because no finish message is ever
                                    // scheduled for them.
                                    handler.obtainMessage(MSG_GIF_PLAY, gifBean).sendToTarget();
                                } else {
                                    // Decodes the downloaded file as a GIF at 500x500 only to read
                                    // its frames; the listener then sets the status and duration
                                    // and posts the play message.
                                    Glide.with(context).load(result).asGif()
                                            .listener(new com.bumptech.glide.request.RequestListener<File, com.bumptech.glide.load.resource.gif.GifDrawable>() {
                                                @Override
                                                public boolean onException(Exception e, File file,
                                                                 Target<com.bumptech.glide.load.resource.gif.GifDrawable> target,
                                                                 boolean isFirstResource) {
                                                    boolean retVal = false;
                                                    if (gifBean != null) {
                                                        gifBean.setStatus(1);
                                                    }
                                                    // A failure still posts a play message so the item's
                                                    // other gifs get scanned; status 1 makes playNextGif
                                                    // skip this one.
                                                    handler.obtainMessage(MSG_GIF_PLAY, gifBean).sendToTarget();
                                                    // Returning false leaves Glide's own failure
                                                    // handling in place.
                                                    return retVal;
                                                }

                                                @Override
                                                public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, File file,
                                                                 Target<com.bumptech.glide.load.resource.gif.GifDrawable> target,
                                                                 boolean isFirstResource, boolean isDataCache) {
                                                    boolean retVal = false;
                                                    com.bumptech.glide.gifdecoder.GifDecoder decoder = null;
                                                    int totalDuration = 0;
                                                    try {
                                                        decoder = resource.getDecoder();
                                                        // Duration is the sum of the per-frame delays; e.g.
                                                        // 12 frames of 80 ms give 960, stored as 1960 after
                                                        // the 1000 ms added below.
                                                        for (int idx = 0; idx < resource.getFrameCount(); idx++) {
                                                            totalDuration += decoder.getDelay(idx);
                                                        }
                                                    } catch (Throwable t) {
                                                    }
                                                    // If reading the delays throws, the partial sum
                                                    // gathered so far is used.
                                                    if (gifBean != null) {
                                                        gifBean.setStatus(2);
                                                        gifBean.setDuration(totalDuration + 1000);
                                                    }
                                                    handler.obtainMessage(MSG_GIF_PLAY, gifBean).sendToTarget();
                                                    return retVal;
                                                }
                                            })
                                            .into(500, 500);
                                }
                            }
                        } else {
                            // A missing file counts as a failure (1) and is reported the same way
                            // as a decode error.
                            if (gifBean != null) {
                                gifBean.setStatus(1);
                            }
                            handler.obtainMessage(MSG_GIF_PLAY, gifBean).sendToTarget();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any error, including the interruption from cancel(true), marks the gif failed
                // and still posts a play message.
                if (gifBean != null) {
                    gifBean.setStatus(1);
                }
                handler.obtainMessage(MSG_GIF_PLAY, gifBean).sendToTarget();
            }
            return null;
        }

        protected void onDownloadDone(Void v) {
        }
    }

    /**
     * Receives the full bean map of one position; the receiver reads each bean's status to decide
     * what to show.
     */
    public interface GifPlayCallback {
        void onGifReady(int listPosition, HashMap<Integer, GifPropertyBean> gifMap);
    }
}
