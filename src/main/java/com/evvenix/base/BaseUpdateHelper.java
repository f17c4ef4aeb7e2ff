/*
 * Base for app-update handling that keeps display flags, an integer state and the screen
 * coordinates of the last press and release, and offers a check for APK paths. Subclasses
 * implement version checks, the update UI and download control through the abstract methods.
 * AppContext holds the active instance, and recordTouch writes into that one.
 */
package com.evvenix.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.evvenix.bean.BaseBean;

import java.util.HashMap;

public abstract class BaseUpdateHelper {
    /**
     * apk文件
     */
    public static final String APK_SUFFIX = ".apk";
    /**
     * 界面配置
     */
    public Refreshable config;
    /**
     * Keys under which recordTouch stores coordinates in the map from getTouchData.
     */
    public static final String KEY_DOWN_X = "down_x";
    public static final String KEY_DOWN_Y = "down_y";
    public static final String KEY_UP_X = "up_x";
    public static final String KEY_UP_Y = "up_y";
    private boolean visible = true;
    /**
     * A raw HashMap created on the first getTouchData call; recordTouch stores only String values
     * in it.
     */
    private HashMap touchData;
    private boolean enabled;
    /**
     * Defaults to 0; what each value means is left to subclasses and callers.
     */
    private int state;

    /**
     * @return 当前可见性
     */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * @return touchData
     */
    public HashMap getTouchData() {
        if (touchData == null) {
            touchData = new HashMap();
        }
        return touchData;
    }

    /**
     * @return enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return state
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setConfig(Refreshable config) {
        this.config = config;
    }

    public static boolean isApkFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String str = path.trim();
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // A path counts as an APK only if the last ".apk" ends the trimmed string, matched
        // case-sensitively: "app.apk" gives 3 + 4 = 7, its length, so true, while "a.apk.txt"
        // gives 1 + 4 = 5, not 9, so false.
        int last = str.lastIndexOf(APK_SUFFIX);
        return last >= 0 && last + APK_SUFFIX.length() == str.length();
    }

    /**
     * 记录按下和抬起时的屏幕坐标
     *
     * @param event
     */
    public void recordTouch(MotionEvent event) {
        try {
            // Only press and release are recorded; other actions are ignored, and each new press
            // or release overwrites the previous coordinates.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Writes go to the helper registered in AppContext rather than to this
                    // instance, and raw screen coordinates are stored as text, for example 120.5
                    // becomes "120.5"; if no helper is registered the exception is caught and the
                    // touch is dropped.
                    AppContext.getInstance().getUpdateHelper().getTouchData()
                            .put(KEY_DOWN_X, event.getRawX() + "");
                    AppContext.getInstance().getUpdateHelper().getTouchData()
                            .put(KEY_DOWN_Y, event.getRawY() + "");
                    break;
                case MotionEvent.ACTION_UP:
                    AppContext.getInstance().getUpdateHelper().getTouchData()
                            .put(KEY_UP_X, event.getRawX() + "");
                    AppContext.getInstance().getUpdateHelper().getTouchData()
                            .put(KEY_UP_Y, event.getRawY() + "");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 检测是否有新版本
     */
    public abstract boolean hasNewVersion();

    /**
     * 显示更新页面
     *
     * @param activity
     * @param version
     */
    public abstract void showUpdate(Activity activity, BaseBean version);

    /**
     * 显示下载对话框
     *
     * @param activity
     * @param forceUpdate
     */
    public abstract void showDialog(Activity activity, boolean forceUpdate);

    /**
     * 创建更新页面
     *
     * @param activity
     * @param listener
     */
    public abstract View createUpdateView(Activity activity, View.OnClickListener listener);

    /**
     * 开始下载
     */
    public abstract void startDownload();

    /**
     * 取消下载
     */
    public abstract void cancelDownload();

    /**
     * 解析版本
     *
     * @param version
     */
    public abstract int parseVersion(String version);

    /**
     * 视频开始播放（播放器控制条通知）
     */
    public abstract void onPlayStart();
}
