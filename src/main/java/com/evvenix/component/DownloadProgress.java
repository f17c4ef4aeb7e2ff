package com.evvenix.component;

import android.os.Environment;
import android.os.StatFs;

import com.evvenix.component.data.VideoDownloadInfo;

/**
 * Progress of a video download in percent, and the free space on the partitions downloads go to.
 */
public class DownloadProgress {

	/**
	 * done * 100 / total; with no known total, the share of m3u8 segments done.
	 */
	public static int computeProgress(int done, int total, VideoDownloadInfo info) {
		if (total > 0) {
			return (int) (done * 100L / total);
		}
		if (info != null && info.downloadM3u8FileCount > 0) {
			return (int) (info.currentDownloadM3u8Index * 100L / info.downloadM3u8FileCount);
		}
		return 0;
	}

	/** Bytes free to the app on the data partition. */
	public static long getDataAvailableSize() {
		return availableBytes(Environment.getDataDirectory().getPath());
	}

	/** Bytes free to the app on the external storage. */
	public static long getExternalAvailableSize() {
		return availableBytes(Environment.getExternalStorageDirectory().getPath());
	}

	private static long availableBytes(String path) {
		try {
			StatFs stat = new StatFs(path);
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (Exception e) {
			return 0;
		}
	}
}
