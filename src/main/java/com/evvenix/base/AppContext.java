/*
 * A process-wide singleton that wires the shared helpers together. init stores the Application and
 * builds the face cache, the statistics router and the download bridge; the user manager and the
 * update, service and share helpers are set or created later. Setting a user manager copies its
 * id, token, push id and emoji into AppGlobals. setHostPackage decides whether the user manager
 * reads this app's preferences or another package's, and it must be called before the manager is
 * first created.
 */
package com.evvenix.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.aldatro.bus.download.ApkDownloader;
import com.evvenix.AppGlobals;
import com.evvenix.bean.CurrencyNameBean;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.ui.BaseActivity;

/**
 * 功能简述:全局对象类<br>
 */
public class AppContext {

	public  static FacePackageListBean facePackageList;
	public static CurrencyNameBean currencyNames; 
	private static AppContext instance = null;
	/**
	 * 应用程序上下文环境
	 */
	private Application application = null;
	private FaceCache storage = null;
	private ActivityRouter statistics = null;
	private DownloadBridge downloadBridge = null;
	private BaseUpdateHelper updateHelper;
	private ShareProvider serviceHelper = null;
	private EntryPanel shareHelper = null;
	private BaseUserManager userManager;
	private ActivityRouter activityRouter;
	private AppModule appModule;
	private ApkDownloader downloader;
	private final SplashAdvertManager advertManager = new SplashAdvertManager();
	/** Cached expression (sticker) pictures of the web page; cleared when a page closes. */
	public static Object expressionCache;

	private String hostPackage;

	/**
	 * 获取对象的引用<br>
	 */
	public static synchronized AppContext getInstance() {
		// The synchronized getter makes concurrent first calls share one instance.
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	private AppContext() {
	}

	/**
	 * 初始化对象<br>
	 * 
	 * @param app <br>
	 */
	public void init(Application app) {
		// init must run before getContext, getPackageName, getStorage or getUserManager are used,
		// since they all depend on the Application set here.
		this.application = app;
		// 初始化全局动态参数
		AppGlobals.getInstance().setApplication(this.application);
		this.storage = new FaceCache(app);
		this.statistics = new ActivityRouter();
		this.downloadBridge = new DownloadBridge();
		AppGlobals.getInstance().setImageCache(this.storage.getDefaultFaces());
	}

	/**
	 * 设置用户管理类<br>
	 * 
	 * @param userManager <br>
	 */
	public void setUserManager(BaseUserManager userManager) {
		this.userManager = userManager;
		if (this.userManager != null) {
			// The channel gets the user id or "0", the user id slot gets the valid token ("" when
			// logged out), and the token slot gets the push id; the session id is overwritten only
			// when the emoji field is non-empty, so otherwise the earlier value stays.
			AppGlobals.getInstance().setUserId(userManager.getUserIdOrZero());
			AppGlobals.getInstance().setUserToken(userManager.getValidToken());
			AppGlobals.getInstance().setDeviceId(userManager.getPushId());
			if (userManager.getUserMaster() != null && !TextUtils.isEmpty(userManager.getUserMaster().getEmoji())) {
				AppGlobals.getInstance().setUserEmoji(userManager.getUserMaster().getEmoji());
			}
		}
	}

	public void setActivityRouter(ActivityRouter activityRouter) {
		this.activityRouter = activityRouter;
	}

	/**
	 * 获取应用程序上下文环境<br>
	 */
	public Context getContext() {
		return application;
	}

	/**
	 * The app's default preferences.
	 */
	public SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(application);
	}

	/**
	 * 获取应用程序的包名<br>
	 */
	public String getPackageName() {
		return application.getPackageName();
	}

	/**
	 * 获取文件处理类 <br>
	 */
	public DownloadBridge getDownloadBridge() {
		return downloadBridge;
	}

	/**
	 * 获取数据缓存类，没有时创建 <br>
	 */
	public ActivityRouter getActivityRouter() {
		// Created on demand, so callers such as PrefUserManager.setUserMaster always get an
		// instance here.
		if (activityRouter == null) {
			activityRouter = new ActivityRouter();
		}
		return activityRouter;
	}

	/**
	 * 获取用户管理类<br>
	 */
	public BaseUserManager getUserManager() {
		// Built once and then reused; a later setHostPackage has no effect here until
		// initUserManager runs.
		if (userManager == null) {
			try {
				if (TextUtils.isEmpty(hostPackage)) {
					userManager = new PrefUserManager(getContext());
				} else {
					// With a host package set, the manager reads that package's preferences
					// through its package context; if the package is not found the error is
					// printed and null is returned.
					final Context ctx = getContext().createPackageContext(hostPackage, Context.CONTEXT_IGNORE_SECURITY);
					userManager = new PrefUserManager(ctx);
				}
				setUserManager(userManager);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return userManager;
	}

	/**
	 * 主动设置用户上下文 <br>
	 * 
	 * @param ctx
	 */
	public void initUserManager(Context ctx) {
		try {
			if (TextUtils.isEmpty(hostPackage)) {
				userManager = new PrefUserManager(getContext());
			} else {
				final Context context = ctx.createPackageContext(hostPackage, Context.CONTEXT_IGNORE_SECURITY);
				userManager = new PrefUserManager(context);
			}
			setUserManager(userManager);
		} catch (PackageManager.NameNotFoundException e) {
			// On this fallback path setUserManager is not called, so AppGlobals keeps its previous
			// user values.
			userManager = new PrefUserManager(getContext());
		}
	}

	public void setHostPackage(String hostPackage) {
		this.hostPackage = hostPackage;
	}

	/**
	 * 获取表情缓存类 <br>
	 */
	public FaceCache getStorage() {
		return storage;
	}

	public void setAppModule(AppModule appModule) {
		this.appModule = appModule;
	}

	/** The splash advert manager (a stand-in that shows no advert). */
	public SplashAdvertManager getSplashAdvertManager() {
		return advertManager;
	}

	/** The helper that shows the exit and in-page adverts; the same advert stand-in. */
	public SplashAdvertManager getAdvertHelper() {
		return advertManager;
	}

	/** Theme changes reach the screens through BaseActivity.refreshTheme; this object tells the rest. */
	public AppContext getThemeObserver() {
		return this;
	}

	/** Nothing outside the activity stack keeps theme colours, so there is no one else to tell. */
	public void notifyThemeChanged() {
	}

	/** Re-applies the theme to every open screen. */
	public void refreshTheme() {
		Activity top = BaseActivity.getTopActivity();
		if (top instanceof BaseActivity) {
			((BaseActivity) top).refreshTheme();
		}
	}

	/**
	 * 获取统计类 <br>
	 */
	public ActivityRouter getStatistics() {
		return statistics;
	}

	/**
	 * 获取更新处理类<br>
	 */
	public BaseUpdateHelper getUpdateHelper() {
		return updateHelper;
	}

	/**
	 * 功能简述:设置更新处理类 <br>
	 * 
	 * @param updateHelper <br>
	 */
	public void setUpdateHelper(BaseUpdateHelper updateHelper) {
		this.updateHelper = updateHelper;
	}

	/**
	 * 功能简述:获取关联服务处理类 <br>
	 */
	public ShareProvider getServiceHelper() {
		return serviceHelper;
	}

	/**
	 * 功能简述:设置关联服务处理类 <br>
	 * 
	 * @param serviceHelper <br>
	 */
	public void setServiceHelper(ShareProvider serviceHelper) {
		this.serviceHelper = serviceHelper;
	}

	/**
	 * 功能简述:获取分享帮助类 <br>
	 */
	public EntryPanel getShareHelper() {
		return shareHelper;
	}

	/**
	 * 功能简述:设置分享帮助类 <br>
	 * 
	 * @param shareHelper <br>
	 */
	public void setShareHelper(EntryPanel shareHelper) {
		this.shareHelper = shareHelper;
	}

	/** Sets the APK downloader that web pages and the page bridge use. */
	public void setDownloader(ApkDownloader downloader) {
		this.downloader = downloader;
	}

	/** The APK downloader set by the application. */
	public ApkDownloader getDownloadHelper() {
		return downloader;
	}

	/** The service provider (the one setServiceHelper sets) that shares an APK link. */
	public ShareProvider getShareManager() {
		return serviceHelper;
	}
}
