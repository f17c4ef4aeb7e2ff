/*
 * Popup for picking a quality (sd, hd or shd) and a separate episode quality, with the current
 * choices highlighted. showWithSelection takes the choices as arguments, and showFromPlayer reads
 * them from a VideoPlayer or VideoPlayerLocal context. enabledStates (index 0 sd, 1 hd, 2 shd)
 * decides which quality labels can be clicked, and it must be set before setContent inflates the
 * layout. Picking an episode quality only records it. Picking a quality records it, dismisses the
 * popup and reports both values to the listeners.
 */
package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.anzoplayer.VideoPlayer;
import com.evvenix.anzoplayer.VideoPlayerLocal;
import com.evvenix.anzoplayer.R;
import com.evvenix.base.ThemeUtil;

/**
 * 清晰度与分集清晰度的选择弹窗
 * @Class name: EposideSettingController.java
 *
 */
public class EposideSettingController extends APopupController{

	// 设置页面内控件
	// sdLabel，hdLabel，shdLabel是清晰度选项
	// sdItem，hdItem，shdItem是分集选项
	private TextView sdLabel,hdLabel,shdLabel, sdItem,hdItem,shdItem;
	private RelativeLayout submitLayout;
	/**
	 * The last choices made in this popup. Both stay null until a matching option is clicked, so
	 * the first quality click can report a null episodeQuality.
	 */
	private String quality,episodeQuality;

	private OnEpisodeSelectedListener selectionListener;
	private OnDefinitionSelectedListener definitionListener;

	/** 清晰选项监听 */
	private View.OnClickListener qualityClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String defaultQuality;
			int id = view.getId();
			// Any id other than c_hd or c_shd, including c_sd, is treated as sd.
			if(id == R.id.c_hd){
				defaultQuality = "hd";
				highlightHd();
			} else if(id == R.id.c_shd){
				defaultQuality = "shd";
				highlightShd();
			} else{
				defaultQuality = "sd";
				highlightSd();
			}
			quality = defaultQuality;
			// Dismisses before notifying, so the listeners see the popup already hidden.
			dismiss();
			Log.i(TAG, quality);
			if (selectionListener != null) {
				// Both listeners get the new quality; only the episode listener also gets the
				// episode choice.
				selectionListener.onSourceSelected(quality,episodeQuality);
			}
			if(definitionListener != null){
				definitionListener.onDefinitionSelected(quality);
			}
		}
	};
	/***
	 * 分集选项监听
	 */
	private View.OnClickListener episodeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String defaultQuality;
			int id = view.getId();
			if(id == R.id.d_hd){
				defaultQuality = "hd";
				highlightEpisodeHd();
			} else if(id == R.id.d_shd){
				defaultQuality = "shd";
				highlightEpisodeShd();
			} else{
				defaultQuality = "sd";
				highlightEpisodeSd();
			}
			// Only stored and highlighted: there is no dismiss and no listener call. The value is
			// reported with the next quality click.
			episodeQuality = defaultQuality;

		}
	};

	/**
	 * Null unless the list constructor or updateEnabledState supplies it. onContentInflated
	 * indexes it directly, so it must hold at least three flags before setContent is called.
	 */
	private boolean[] enabledStates;

	public EposideSettingController(Context context) {
		super(context);
	}

	public EposideSettingController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EposideSettingController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * @param context
	 * @param list 分别对应sd hd shd是否可用
	 */
	public EposideSettingController(Context context, boolean[] list) {
		super(context);
		// Set after the superclass constructor has run initPopupWindow, but before any setContent
		// call can inflate the labels.
		enabledStates = list;
	}
	
	/**
	 * 更新分辨率控件显示类型
	 * 以下两种类型：<br>
	 * 1.可用(白色)<br>
	 * 2.不可用<br>
	 * @param list 分别对应sd hd shd各自状态
	 */
	public void updateEnabledState(boolean[] list){
		enabledStates = list;
		// Labels are null until the layout is inflated, but the array is still stored so
		// onContentInflated applies it later.
		if (sdLabel != null) {
			setLabelEnabled(sdLabel, enabledStates[0]);	
		}
		if (hdLabel != null) {
			setLabelEnabled(hdLabel, enabledStates[1]);	
		}
		if (shdLabel != null) {
			setLabelEnabled(shdLabel, enabledStates[2]);	
		}		
	}

	@Override
	public void onContentInflated(View view) {
		sdLabel = (TextView) view.findViewById(R.id.c_sd);
		setLabelEnabled(sdLabel, enabledStates[0]);

		hdLabel = (TextView) view.findViewById(R.id.c_hd);
		setLabelEnabled(hdLabel, enabledStates[1]);

		shdLabel = (TextView) view.findViewById(R.id.c_shd);
		setLabelEnabled(shdLabel, enabledStates[2]);

		sdItem = (TextView) view.findViewById(R.id.d_sd);
		hdItem = (TextView) view.findViewById(R.id.d_hd);
		shdItem = (TextView) view.findViewById(R.id.d_shd);
		SharedPreferences sp = context.getSharedPreferences("PLAY_SETTING",Context.MODE_PRIVATE);
		sp.getBoolean("DEFAULT_USE_CACHE", false);
		sdItem.setOnClickListener(episodeClickListener);
		hdItem.setOnClickListener(episodeClickListener);
		shdItem.setOnClickListener(episodeClickListener);
		submitLayout = (RelativeLayout) view.findViewById(R.id.submit);
	}
	
	@Override
	public void initLayoutName() {
		layoutName = "mediacontroller_quality_settinglist";
	}
	
	/**
	 * 更新清晰度选项样式
	 * @param label sd hd shd
	 * @param enabled 是否可点击
	 */
	private void setLabelEnabled(TextView label, boolean enabled) {
		if (!enabled && label != null) {
			ThemeUtil.applyTextColorOrAttr(context.getResources().getColor(R.color.tv_definition_disable), label);
			label.setEnabled(false);
		}else{
			label.setTextColor(Color.WHITE);
			label.setEnabled(true);
			// Only enabled labels get the quality click listener; setEnabled(false) keeps disabled
			// labels from handling clicks.
			label.setOnClickListener(qualityClickListener);
		}
	}

	/**
	 * 根据视频源，显示选择窗
	 * @param quality 分辨率
	 * @param episodeQuality 分集
	 * @param view 非空时显示在其下方，为空时居中显示
	 */
	public void showWithSelection(String quality,String episodeQuality, View view) {
		// Re-applies the stored flags so the labels match enabledStates each time the popup opens.
		updateEnabledState(enabledStates);
		// Any value other than hd or shd highlights sd, and neither argument may be null because
		// equals is called on it. These arguments only set the highlights; the quality and
		// episodeQuality fields are left unchanged.
		if (quality.equals("hd")) {
			highlightHd();
		}
		else if (quality.equals("shd")) {
			highlightShd();
		}
		else {
			highlightSd();
		}
		if (episodeQuality.equals("hd")) {
			highlightEpisodeHd();
		}
		else if (episodeQuality.equals("shd")) {
			highlightEpisodeShd();
		}
		else {
			highlightEpisodeSd();
		}
		super.show(Gravity.CENTER, 0, 0, view);
	}

	/**
	 * 从播放器中展示,根据不同播放器类型来做不同的显示
	 * @param view 非空时显示在其下方，为空时居中显示
	 */
	public void showFromPlayer(View view) {
		updateEnabledState(enabledStates);
		// quality stays empty when the context is neither player type, and so falls back to the sd
		// highlight.
		String quality = "";
		if(context instanceof VideoPlayer){
			quality = ((VideoPlayer) context).getCurrentQuality();
		} else if (context instanceof VideoPlayerLocal) {
			quality = ((VideoPlayerLocal)context).getCurrentQuality();
		}
		if (quality.equals("hd")) {
			highlightHd();
		}
		else if (quality.equals("shd")) {
			highlightShd();
		}
		else {
			highlightSd();
		}
		
		String episodeQuality;
		if(context instanceof VideoPlayer){
			episodeQuality = ((VideoPlayer)context).getDefaultQuality();
		} else {
			episodeQuality = ((VideoPlayerLocal)context).getDefaultQuality();
		}
		if (episodeQuality.equals("hd")) {
			highlightEpisodeHd();
		}
		else if (episodeQuality.equals("shd")) {
			highlightEpisodeShd();
		}
		else {
			highlightEpisodeSd();
		}
		super.show(Gravity.CENTER, 0, 0, view);
	}

	/**
	 * 标流选中
	 */
	public void highlightSd() {
		// The chosen label gets the highlight text colour and the others a transparent background;
		// the others' text colours stay as they were.
		ThemeUtil.applyTextColorOrAttr(context.getResources().getColor(R.color.tv_definition), sdLabel);
		ThemeUtil.applyBackgroundAttrWithFallbackNoValue(R.color.transparent, hdLabel);
		ThemeUtil.applyBackgroundAttrWithFallbackNoValue(R.color.transparent, shdLabel);
	}

	/**
	 * 高清选中
	 */
	public void highlightHd() {
		ThemeUtil.applyBackgroundAttrWithFallbackNoValue(R.color.transparent, sdLabel);
		ThemeUtil.applyTextColorOrAttr(context.getResources().getColor(R.color.tv_definition), hdLabel);
		ThemeUtil.applyBackgroundAttrWithFallbackNoValue(R.color.transparent, shdLabel);
	}

	public void highlightShd() {
		ThemeUtil.applyBackgroundAttrWithFallbackNoValue(R.color.transparent, sdLabel);
		ThemeUtil.applyBackgroundAttrWithFallbackNoValue(R.color.transparent, hdLabel);
		ThemeUtil.applyTextColorOrAttr(context.getResources().getColor(R.color.tv_definition), shdLabel);
	}

	/**
	 * 标流分集选中
	 */
	private void highlightEpisodeSd() {
		// The chosen episode item gets a pressed-style background and the other two transparent
		// backgrounds.
		ThemeUtil.applyBackgroundAttrWithFallbackNoValue(R.drawable.meidacontroller_setting_pressed, sdItem);
		ThemeUtil.applyBackgroundAttrWithFallbackNoValue(R.color.transparent, hdItem);
		ThemeUtil.applyBackgroundAttrWithFallbackNoValue(R.color.transparent, shdItem);
	}

	/**
	 * 高清分集选中
	 */
	private void highlightEpisodeHd() {
		ThemeUtil.applyBackgroundAttrWithFallbackNoValue(R.color.transparent, sdItem);
		ThemeUtil.applyBackgroundAttrWithFallbackNoValue(R.drawable.meidacontroller_setting_pressed, hdItem);
		ThemeUtil.applyBackgroundAttrWithFallbackNoValue(R.color.transparent, shdItem);
	}

	/**
	 * 超清分集选中
	 */
	private void highlightEpisodeShd(){
		ThemeUtil.applyBackgroundAttrWithFallbackNoValue(R.color.transparent, sdItem);
		ThemeUtil.applyBackgroundAttrWithFallbackNoValue(R.color.transparent, hdItem);
		ThemeUtil.applyBackgroundAttrWithFallbackNoValue(R.drawable.meidacontroller_setting_pressed, shdItem);
	}

	/**
	 * 设置分集监听
	 * @param listener
	 */
	public void setEpisodeListener(OnEpisodeSelectedListener listener) {
		// Replaces any earlier listener, since only one of each kind is kept.
		selectionListener = listener;
	}

	/**
	 * 设置清晰度监听
	 * @param listener
	 */
	public void setDefinitionListener(OnDefinitionSelectedListener listener){
		definitionListener = listener;
	}

	/**
	 * 分集监听接口
	 */
	public static interface OnEpisodeSelectedListener{
		/**
		 * quality is "sd", "hd" or "shd". episodeQuality is one of those too, or null if no
		 * episode option has been clicked yet.
		 */
		public void onSourceSelected(String quality, String episodeQuality);
	}

	/**
	 * 标清，高清，超清监听接口
	 */
	public static interface OnDefinitionSelectedListener{
		public void onDefinitionSelected(String quality);
	}
}
