/*
 * Loads emoji and sticker bitmaps, scales each to a fixed square icon size and keeps them in
 * memory per context. Default faces come from EmojiLoader's name map and are decoded from assets.
 * Face packages come from either assets or files under AppConfig.rootDir, and each bitmap is
 * attached to its FaceBean. Both public getters are synchronized and load on a cache miss, so the
 * first call pays the decoding cost. A face that fails to decode is skipped silently, while the
 * rest of its group still loads.
 */
package com.evvenix.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvenix.AppConfig;
import com.evvenix.bean.FaceBean;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.bean.FacesPackageBean;
import com.evvenix.support.component.util.DensityUtils;
import com.evvenix.support.lib.chatwidget.EmojiLoader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FaceCache {

	/**
	 * Icon edge in dp, converted to pixels with DensityUtils.dip2px at load time.
	 */
	public static final int ICON_SIZE_DP = 24;

	public Context context;
	/**
	 * Outer key is a group id; only "-1", holding the default faces keyed by face name, is filled
	 * here.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, Bitmap>> bitmapCache;
	/**
	 * Keyed by face group id. Only packages that loaded successfully are stored.
	 */
	private LinkedHashMap<String, FacesPackageBean> packageCache;

	public FaceCache(Context context) {
		this.context = context;
		bitmapCache = new LinkedHashMap<String, LinkedHashMap<String, Bitmap>>();
		packageCache = new LinkedHashMap<String, FacesPackageBean>();
	}

	/**
	 * Loads on first use only. May return null if the "-1" entry was never stored.
	 */
	public synchronized Map<String, Bitmap> getDefaultFaces() {
		if (bitmapCache == null || bitmapCache.size() <= 0) {
			loadDefaultFaces();
		}

		return bitmapCache.get("-1");
	}

	/**
	 * A group whose load returned null is not cached, so each later call for it retries the load.
	 */
	public synchronized FacesPackageBean getFacePackage(String faceGroupId, boolean isFromAssets) {
		if (packageCache == null || packageCache.size() <= 0) {
			loadFacePackage(faceGroupId, isFromAssets);
		} else if (packageCache.get(faceGroupId) == null) {
			loadFacePackage(faceGroupId, isFromAssets);
		}
		return packageCache.get(faceGroupId);
	}

	private void loadDefaultFaces() {
		Map<String, String> defaultFaces = EmojiLoader.getInstance().loadEmojis(context);
		LinkedHashMap<String, Bitmap> faceBitmaps = loadAssetFaces(defaultFaces);
		bitmapCache.put("-1", faceBitmaps);
	}

	private void loadFacePackage(String faceGroupId, boolean isFromAssets) {
		FacesPackageBean facesPackageBean = EmojiLoader.getInstance().loadFacesPackage(context, faceGroupId, isFromAssets);

		if (isFromAssets) {
			facesPackageBean = loadAssetPackage(facesPackageBean);
		} else {
			facesPackageBean = loadLocalPackage(faceGroupId, facesPackageBean);
		}

		if (facesPackageBean != null) {
			packageCache.put(faceGroupId, facesPackageBean);
		}
	}

	/**
	 * Decodes each face from the asset path in its icon URL. Returns null when the package or its
	 * face list is null; otherwise returns the same bean with bitmaps set where decoding worked.
	 */
	private FacesPackageBean loadAssetPackage(FacesPackageBean facesPackageBean) {
		if (facesPackageBean == null) {
			return null;
		}

		if (facesPackageBean.getFaces() == null) {
			return null;
		}

		List<FaceBean> faces = facesPackageBean.getFaces();
		AssetManager manager = context.getAssets();
		for (FaceBean faceBean : faces) {

			InputStream istr = null;
			try {
				istr = manager.open(faceBean.getIcon_url());
				Bitmap faceBitmap = BitmapFactory.decodeStream(istr);
				if (faceBitmap != null) {
					Bitmap resizeBit = Bitmap.createScaledBitmap(faceBitmap, DensityUtils.dip2px(context, ICON_SIZE_DP), DensityUtils.dip2px(context, 24), true);
					// createScaledBitmap can return the source itself when the size already
					// matches, and recycling it then would destroy the bitmap being kept.
					if (faceBitmap != resizeBit) {
						faceBitmap.recycle();
					}
					faceBitmap = resizeBit;
					faceBean.setBitmap(faceBitmap);
				}
			} catch (IOException e) {

			} finally {

				if (istr != null) {
					try {
						istr.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return facesPackageBean;
	}

	private FacesPackageBean loadLocalPackage(String packageName, FacesPackageBean facesPackageBean) {
		if (facesPackageBean == null) {
			return null;
		}

		if (facesPackageBean.getFaces() == null) {
			return null;
		}

		List<FaceBean> faces = facesPackageBean.getFaces();

		// For group "7", a face named "smile" of type "png" is read from rootDir +
		// "faces/7/smile.png".
		String dir = AppConfig.rootDir + "faces/" + packageName;
		for (FaceBean faceBean : faces) {

			InputStream istr = null;
			try {
				String fileName = dir + "/" + faceBean.getFile_name() + "." + faceBean.getFile_type();
				istr = new FileInputStream(fileName);
				Bitmap faceBitmap = BitmapFactory.decodeStream(istr);
				if (faceBitmap != null) {
					Bitmap resizeBit = Bitmap.createScaledBitmap(faceBitmap, DensityUtils.dip2px(context, ICON_SIZE_DP), DensityUtils.dip2px(context, ICON_SIZE_DP), true);
					if (faceBitmap != resizeBit) {
						faceBitmap.recycle();
					}
					faceBitmap = resizeBit;
					faceBean.setBitmap(faceBitmap);
				}
			} catch (IOException e) {

			} finally {

				if (istr != null) {
					try {
						istr.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return facesPackageBean;
	}

	/**
	 * 获取资源中的表情列表
	 *
	 * @param faceMap
	 *            <资源名,表情名>
	 * @return Map<表情名,BMP>
	 */
	private LinkedHashMap<String, Bitmap> loadAssetFaces(Map<String, String> faceMap) {
		// Asset names are visited in faceMap's key order, and the result keeps that order under
		// the face-name values.
		List<String> faceNames = new ArrayList<String>();
		faceNames.addAll(faceMap.keySet());
		LinkedHashMap<String, Bitmap> faces = new LinkedHashMap<String, Bitmap>();
		AssetManager manager = context.getAssets();
		for (String name : faceNames) {

			InputStream istr = null;
			try {
				istr = manager.open(name);
				Bitmap faceBitmap = BitmapFactory.decodeStream(istr);
				if (faceBitmap != null) {
					Bitmap resizeBit = Bitmap.createScaledBitmap(faceBitmap, DensityUtils.dip2px(context, ICON_SIZE_DP), DensityUtils.dip2px(context, ICON_SIZE_DP), true);
					if (faceBitmap != resizeBit) {
						faceBitmap.recycle();
					}
					faceBitmap = resizeBit;
					// Stored under the face name, not the asset name. Two assets that map to the
					// same face name leave only the later bitmap.
					faces.put(faceMap.get(name), faceBitmap);
				}
			} catch (IOException e) {

			} finally {

				if (istr != null) {
					try {
						istr.close();
					} catch (Exception e) {
					}
				}
			}
		}

		return faces;
	}

	/**
	 * Builds the package list entry that stands for the built-in default package, marked default
	 * and owned, with name and md5 both "1".
	 */
	public static FacePackageListBean.FacePackageItemBean createDefaultPackageItem() {
		FacePackageListBean.FacePackageItemBean faceItem = new FacePackageListBean.FacePackageItemBean();
		faceItem.setDefault(true);
		faceItem.setPkg_name("1");
		faceItem.setPkg_md5("1");
		faceItem.setUser_have(1);
		faceItem.setIcon_url("http://img4.imgtn.bdimg.com/it/u=3602484153,1959489029&fm=11&gp=0.jpg");
		return faceItem;
	}
}
