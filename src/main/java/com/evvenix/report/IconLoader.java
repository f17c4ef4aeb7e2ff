/*
 * Shows an icon for an icon-type key in an ImageView, hiding the view when the key is empty or "0"
 * and when loading fails. getIconUrl turns the key into a URL through an in-memory map. The map is
 * built from a JSON object of key-to-URL pairs, taken from the remote config value or, when that
 * is empty, from the copy last saved in the "config_icon_url" preferences. The singleton keeps
 * this map for the process.
 */
package com.evvenix.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.support.lib.ucm.UcmManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class IconLoader {

	private static volatile IconLoader instance;
	private Map<String, String> iconUrlMap = new HashMap<String, String>();
	
	public static IconLoader getInstance() {
		if (instance == null) {
			synchronized (IconLoader.class) {
				if (instance == null) {
					instance = new IconLoader();
				}
			}
		}
		return instance;
	}
	
	public void displayIcon(Context context, String iconType, final ImageView imageView) {
		if (imageView == null) {
			return;
		}
		if (TextUtils.isEmpty(iconType) || "0".equals(iconType)) {
			imageView.setVisibility(View.GONE);
			return;
		}
		String url = getIconUrl(context,iconType);
		// With no URL for the key, the view's visibility is left as it was.
		if (!TextUtils.isEmpty(url)) {
			com.nostra13.universalimageloader.core.ImageLoaderHelper.getInstance().init(context);
			ImageLoader.getInstance().displayImage(url, imageView,
					null, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The view is made visible only after a successful load, so a view
							// that starts hidden stays hidden until the image arrives.
							imageView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							imageView.setVisibility(View.GONE);
						}

					});
		}
	}

	private String getIconUrl(Context context, String type) {
		// The map is loaded only while it is empty, so an empty config or a parse failure is
		// retried on the next call.
		if (iconUrlMap != null && iconUrlMap.size() == 0) {
			SharedPreferences sp = context.getSharedPreferences("config_icon_url", Context.MODE_PRIVATE);
			String icon_url_json = UcmManager.getInstance().getConfig("g_config_icon_url");
			if (TextUtils.isEmpty(icon_url_json)) {
				icon_url_json = sp.getString("icon_url", "");
			} else {
				// A non-empty remote value replaces the saved copy, so the fallback is the most
				// recent config seen.
				sp.edit().putString("icon_url", icon_url_json).apply();
			}
			try {
				if (!TextUtils.isEmpty(icon_url_json)) {
					JSONObject ss = new JSONObject(icon_url_json);
					Iterator<String> iterator = ss.keys();
					while(iterator.hasNext()) {
						String key = iterator.next();
						iconUrlMap.put(key, ss.getString(key));
					}
				}
			} catch (Exception e) {
			}
		}
		if (iconUrlMap != null && iconUrlMap.size() > 0) {
			// A key missing from the JSON yields null, and the icon is then not loaded.
			return iconUrlMap.get(type);
		}
		return null;
	}
	
}
