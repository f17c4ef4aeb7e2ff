package com.vallenix.m3u8.task;

import android.content.Context;
import android.util.Log;

import com.vallenix.m3u8.M3u8Utils;
import com.vallenix.m3u8.parse.MediaPlaylist;
import com.vallenix.m3u8.parse.PlaylistParser;
import com.vallenix.m3u8.parse.Segment;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.client.utils.URIUtils;

/**
 * M3u8Task 子线程处理m3u8文件 将m3u8文件local化
 *
 */
public class M3u8Task {
    public static final String TAG = M3u8Task.class.getName();

    /**
     * Not referenced in the shown code.
     */
    public static final int MAX_DURATION = 20; // 最大时长20秒
    public static final int SEGMENT_DURATION = 10;

    public static final String TS_START_PARAM = "ts_start";
    public static final String TS_END_PARAM = "ts_end";
    public static final String TS_SEG_NO_PARAM = "ts_seg_no";

    /**
     * Keeps counting across downloads on the same task, so segment numbers keep rising.
     */
    private int segmentCount = 0;
    /**
     * Holds the largest rewritten segment duration, truncated to whole seconds, and is never reset
     * between runs.
     */
    private int targetDuration = 0;
    private String localPath = ""; // 本地路径

    /** 约定缓存的二级路径 /youku */
    public static final String YOUKU_PATH = "/youku";
    private OnFinishedListener listener = null;

    private boolean running = false;

    public M3u8Task(OnFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * 获取本地缓存的路径
     * 
     * @return the localPath
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * 开启子线程 处理m3u8文件
     *
     * @param context context
     * @param url m3u8路径
     */
    public synchronized void download(final Context context, final String url) {
        // Set to the remote url first, so a failed or unfinished run leaves getLocalPath returning
        // that url.
        this.localPath = url;
        // A call while a run is in progress only changes localPath; it starts no second thread.
        if (!running) {
            running = true;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long start = System.currentTimeMillis();

                        MediaPlaylist playlist = PlaylistParser.parseMedia(url);
                        playlist = rewritePlaylist(playlist);
                        if (playlist != null) {
                            // Every run writes to the same cache file, replacing the previous
                            // result.
                            String cachedPath = context.getExternalCacheDir() + M3u8Task.YOUKU_PATH + "/v.m3u8";
                            File tempFile = new File(cachedPath);
                            M3u8Utils.writeFile(playlist.toString(), tempFile);
                            long end = System.currentTimeMillis();
                            Log.i(TAG, "cost time : " + (end - start));
                            localPath = tempFile.getAbsolutePath();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                    // notify listener
                    if (listener != null) {
                        // Called on the worker thread after both success and failure, before
                        // running is cleared.
                        listener.onFinished();
                    }
                    // 异常结束时也要重置
                    running = false;
                }
            });
            thread.start();
        }
    }

    /**
     * rewrite playlist 根据业务需要进行处理
     * <p>
     * 注意：业务处理要考虑不连续的片段:#EXT-X-DISCONTINUITY
     * </p>
     *
     * @param playlist 解析得到的播放列表
     * @return 重新写的
     * @throws Exception exception
     */
    private MediaPlaylist rewritePlaylist(MediaPlaylist playlist) throws Exception {
        if (playlist != null) {
            double duration = playlist.targetDuration;
            List<Segment> segments = playlist.segments;
            Iterator<Segment> iter = segments.iterator();
            ArrayList<Segment> newSegments = new ArrayList<Segment>();
            Segment lastSeg = null;
            boolean discontinuity = false;
            int segStart = 0;
            int groupSize = 0;
            while (iter.hasNext()) {
                Segment seg = iter.next();
                if (seg != null) {
                    // A discontinuity closes the group gathered so far; its span runs from the
                    // first segment's ts_start to the last segment's ts_end.
                    if (seg.discontinuity) {
                        // 遇到不连续片段，先切割之前的区间
                        if (lastSeg != null) {
                            appendSegments(lastSeg, newSegments, discontinuity,
                                    getIntParam(lastSeg.uri, TS_END_PARAM) - segStart);
                        }
                        segStart = 0;
                        groupSize = 0;
                    }
                    // The first segment of each group fixes the group's start offset and whether
                    // its first output piece is marked discontinuous.
                    if (groupSize == 0) {
                        discontinuity = seg.discontinuity;
                        segStart = getIntParam(seg.uri, TS_START_PARAM);
                    }
                    groupSize++;
                } else {
                    // Null entries are skipped, keeping the previous segment as the group end.
                    seg = lastSeg;
                }
                lastSeg = seg;
            }
            // 处理最后一小片区间
            if (lastSeg != null) {
                URI uri = lastSeg.uri;
                appendSegments(lastSeg, newSegments, discontinuity, getIntParam(uri, TS_END_PARAM) - segStart);
            }

            // Nothing was sliced (no ts_start/ts_end, i.e. not a Youku-style playlist): keep it as parsed.
            if (newSegments.isEmpty()) {
                return playlist;
            }
            // Every rewritten segment is at least SEGMENT_DURATION long, so this takes the longest
            // final piece of any group.
            playlist.targetDuration = targetDuration;
            playlist.segments = newSegments;
        }
        return playlist;
    }

    /**
     * Returns 0 when the parameter is missing or not an integer.
     */
    private int getIntParam(URI uri, String paramName) throws Exception {
        int result = 0;
        Set<Entry<String, String>> set = M3u8Utils.parseQuery(uri).entrySet();
        for (Entry<String, String> entry : set) {
            try {
                String key = entry.getKey();
                if (key.equals(paramName)) {
                    result = Integer.valueOf(entry.getValue());
                    break;
                }
            } catch (Exception e) {
                continue;
            }
        }
        return result;
    }

    /**
     * 对片段按指定限制进行切割
     *
     * @param segment 原始值
     * @param segments 切割以后的list
     * @param discontinuity 第一片是否为不连续片段
     * @param slice 需要切割的时长
     *
     * @throws Exception exception
     */
    private void appendSegments(Segment segment, List<Segment> segments, boolean discontinuity, int slice) throws Exception {
        // A span of 27 gives num 2 and tail 7: pieces of 10 and 17 seconds, with ts ranges 0-10
        // and 10-27. A span under 10 adds no piece.
        int num = slice / SEGMENT_DURATION;
        double tail = slice % SEGMENT_DURATION;
        int tsStart = 0;
        int tsEnd = 0;
        for (int i = 0; i < num; i++) {
            Segment newSegment = segment.copy();
            newSegment.discontinuity = false;
            if (i == 0 && discontinuity) {
                newSegment.discontinuity = true;
            }
            newSegment.duration = SEGMENT_DURATION;
            if (i == num - 1) {
                // The remainder is folded into the last piece instead of becoming a short piece of
                // its own.
                newSegment.duration = SEGMENT_DURATION + tail;
                if (targetDuration < newSegment.duration) {
                    targetDuration = (int) newSegment.duration;
                }
            }
            // ts_start and ts_end restart at 0 for each group rather than keeping the source
            // offsets.
            tsEnd += (int) Math.ceil(newSegment.duration);
            Map<String, String> paramMap = M3u8Utils.parseQuery(segment.uri);
            paramMap.put(TS_START_PARAM, String.valueOf(tsStart));
            paramMap.put(TS_END_PARAM, String.valueOf(tsEnd));
            paramMap.put(TS_SEG_NO_PARAM, String.valueOf(segmentCount));
            // Keeps the source query parameters and overwrites the three ts parameters.
            newSegment.uri = buildUri(segment.uri, paramMap);
            segments.add(newSegment);
            segmentCount++;
            tsStart = tsEnd;
        }
    }

    /**
     * 重新构造URI
     *
     * @param uri 优酷uri
     * @param paramMap 添加的参数
     * @return 拼装好的uri
     * @throws Exception exception
     */
    private URI buildUri(URI uri, Map<String, String> paramMap) throws Exception {
        URI newUri = null;
        if (uri != null) {
            String param = "";
            int size = paramMap.size();
            for (Entry<String, String> entry : paramMap.entrySet()) {
                size--;
                param += entry.getKey() + "=" + entry.getValue();
                if (size != 0) {
                    param += "&";
                }
            }
            // Only scheme, host, port, path and fragment are kept; user info is dropped.
            newUri = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath(), param, uri.getFragment());
        }
        return newUri;
    }
}
