/*
 * Settings screen with three click targets served by one shared listener: clearing the cache,
 * logging out, and an about entry that runs an upgrade check. initClickListener must run before
 * initViews, because initViews attaches the listener field, which would still be null otherwise.
 * The cache size shown and checked is the sum of the image, cache and json directories plus the
 * netcache.db file. Cache clearing and the upgrade check each ignore repeat taps within one
 * second.
 */
package com.aldatro.bus.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.base.AppContext;
import com.evvenix.cache.CacheDao;
import com.evvenix.report.AppUpdater;
import com.evvenix.share.ShareDispatcher;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;
import com.igexin.sdk.PushManager;
import com.aldatro.bus.R;
import com.aldatro.bus.event.LoginEvent;
import com.aldatro.bus.ui.dialog.DeleteDialog;
import com.nostra13.universalimageloader.core.ImageLoaderHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:设置页面
 */
public class SettingActivity extends BaseActivity {

  private View.OnClickListener clickListener;
  private TextView cacheSizeView;
  /**
   * Starts at 0, so the first tap always passes the one-second throttle.
   */
  private long lastClearTime;
  private long lastReportTime = 0;

  protected void onCreate(Bundle savedInstanceState) {
    this.setupActionBarStyle();
    super.onCreate(savedInstanceState);
    this.setActionBarTitle("设置");
    this.setContentView(R.layout.activity_setting);
    this.initClickListener();
    this.initViews();
  }

  private void initViews() {
    this.cacheSizeView = (TextView) this.findViewById(R.id.setting_cache_size);
    TextView logoutView = (TextView) this.findViewById(R.id.setting_logout);
    // With a zero size, the label keeps its layout text.
    if (this.calculateCacheSize() != 0L) {
      this.cacheSizeView.setText(FileUtils.formatFileSize(this.calculateCacheSize()));
    }

    // Login state is read once at creation; the logout entry stays hidden for the life of the
    // screen when no user is logged in.
    if (AppContext.getInstance().getUserManager().isLoggedIn()) {
      logoutView.setOnClickListener(this.clickListener);
    } else {
      logoutView.setVisibility(View.GONE);
    }

    this.findViewById(R.id.setting_cache_layout).setOnClickListener(this.clickListener);
    this.findViewById(R.id.about_layout).setOnClickListener(this.clickListener);
  }

  public void clearCache() {
    long now = System.currentTimeMillis();
    // For example, a tap at t then another at t+600 ms does nothing the second time, while one at
    // t+1100 ms runs again.
    if (now - this.lastClearTime > 1000L) {
      this.lastClearTime = now;
      if (!FileUtils.formatFileSize(this.calculateCacheSize()).equals("0")) {

        ToastUtil.showShort(this, "正在清理...");
        (new Thread(new Runnable() {
          public void run() {
            try {
              ImageLoaderHelper.getInstance().clearCaches();
              FileUtils.clearCache(SettingActivity.this);
              CacheDao.clearCache(SettingActivity.this);
              SettingActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                  ToastUtil.showShort(SettingActivity.this, "清理完毕");
                  SettingActivity.this.cacheSizeView.setText("0M");
                }
              });
            } catch (Exception ex) {
              ex.printStackTrace();
            }

          }
        })).start();
        // The completion toast and the "0M" label are shown once clearing has finished.
      } else {
        ToastUtil.showShort(this, "已经干干净净了");
        this.cacheSizeView.setText("0M");
      }
    }

  }

  private long calculateCacheSize() {
    long sum = 0L;
    sum += FileUtils.getDirectorySize(AppConfig.imageDir);
    sum += FileUtils.getDirectorySize(AppConfig.cacheDir);
    sum += FileUtils.getDirectorySize(AppConfig.jsonDir);
    // databaseDir is joined by plain string concatenation, so it must end with a path separator.
    sum += FileUtils.getFileSize(AppConfig.databaseDir + "netcache.db");
    return sum;
  }

  private void showLogoutDialog() {
    DeleteDialog dialog = new DeleteDialog();
    dialog.setMessage("确定要退出登录吗？");
    dialog.setLeftText("取消");
    dialog.setRightText("确定退出");
    dialog.setCancelable(true);
    dialog.setShowDescription(false);
    dialog.setShowClose(false);
    dialog.setRightClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // The push alias is unbound with the current user id, which is read before clearUser runs.
        PushManager.getInstance().unBindAlias(SettingActivity.this, AppContext.getInstance().getUserManager().getValidUserId(), true);
        AppContext.getInstance().getUserManager().clearUser();
        (new ShareDispatcher(SettingActivity.this)).logoutAll();
        LoginEvent event = new LoginEvent();
        event.setLogined(false);
        // Subscribers to the default bus get a logged-out LoginEvent before this screen closes.
        EventBus.getDefault().post(event);
        ActivityNavigator.finish(SettingActivity.this);
      }
    });
    dialog.showIn(this);
  }

  private void reportStatistics() {
    // Uses >= 1000 ms, unlike clearCache, which needs strictly more than 1000 ms.
    if (System.currentTimeMillis() - this.lastReportTime >= 1000L) {
      this.lastReportTime = System.currentTimeMillis();
      AppUpdater.getInstance().checkUpgrade(this, new AppUpdater.UpdateCallback() {
        // The upgrade result is ignored here.
        public void onResult(boolean result) {
        }
      }, true);
    }
  }

  /**
   * 初始化点击监听
   */
  private void initClickListener() {
    this.clickListener = new View.OnClickListener() {
      public void onClick(View v) {
        switch (v.getId()) {
          case R.id.setting_cache_layout:
            SettingActivity.this.clearCache();
            break;
          case R.id.setting_logout:
            SettingActivity.this.showLogoutDialog();
            break;
          case R.id.about_layout:
            SettingActivity.this.reportStatistics();
            break;
          default:
            break;
        }

      }
    };
  }

}
