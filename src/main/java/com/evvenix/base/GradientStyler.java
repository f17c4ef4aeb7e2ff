/*
 * Paints text with a vertical two-color gradient taken from theme attributes, but only when
 * AppConfig.fontGradient equals "show". A style level picks a pair of attributes (t_11 to t_15
 * with their _gradient partners), and an unknown level leaves the view untouched. The gradient
 * spans the text's line height from the top, so it has to be applied after the final text size is
 * set.
 */
package com.evvenix.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.TypedValue;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.support.component.R;

public class GradientStyler {

	public static final int STYLE_LEVEL_0 = 0;
	public static final int STYLE_LEVEL_1 = 1;
	public static final int STYLE_LEVEL_2 = 2;
	public static final int STYLE_LEVEL_3 = 3;
	public static final int STYLE_LEVEL_4 = 4;

	/**
	 * Finds the platform action bar title view by the "android" package id "action_bar_title" and
	 * styles it at level 0. Any failure, such as a missing view, is only printed.
	 */
	public static void applyActionBarTitleStyle(Activity activity) {
		// Styling runs only when AppConfig.fontGradient is exactly "show".
		if (activity != null && "show".equals(AppConfig.fontGradient)) {
			try {
				TextView textView = ((TextView) activity.getWindow().getDecorView().findViewById(
						activity.getResources().getIdentifier("action_bar_title", "id", "android")));
				GradientStyler.applyGradientText(textView, GradientStyler.STYLE_LEVEL_0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	public static void applyGradientText(TextView textView, int level) {
		if (textView != null && "show".equals(AppConfig.fontGradient)) {
			// Refreshes the theme before reading colors, so the attributes resolve against the
			// current theme.
			AppContext.getInstance().refreshTheme();
			int startColor;
			int endColor;
			switch (level) {
				case 0:
					startColor = ThemeUtil.getThemeColor(textView.getContext(), R.attr.t_11);
					endColor = ThemeUtil.getThemeColor(textView.getContext(), R.attr.t_11_gradient);
					break;
				case 1:
					startColor = ThemeUtil.getThemeColor(textView.getContext(), R.attr.t_12);
					endColor = ThemeUtil.getThemeColor(textView.getContext(), R.attr.t_12_gradient);
					break;
				case 2:
					startColor = ThemeUtil.getThemeColor(textView.getContext(), R.attr.t_13);
					endColor = ThemeUtil.getThemeColor(textView.getContext(), R.attr.t_13_gradient);
					break;
				case 3:
					startColor = ThemeUtil.getThemeColor(textView.getContext(), R.attr.t_14);
					endColor = ThemeUtil.getThemeColor(textView.getContext(), R.attr.t_14_gradient);
					break;
				case 4:
					startColor = ThemeUtil.getThemeColor(textView.getContext(), R.attr.t_15);
					endColor = ThemeUtil.getThemeColor(textView.getContext(), R.attr.t_15_gradient);
					break;
				default:
					return; // do not apply gradient;
			}
			Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
			// For ascent -30 and descent 8 the gap is 38, and the gradient runs over 40 pixels.
			// CLAMP keeps the end color for any pixels below that, such as further lines.
			float textHeight = (float) (Math.ceil(fm.descent - fm.ascent) + 2);
			Shader mShader = new LinearGradient(0, 0, 0, textHeight, new int[] { startColor, endColor }, new float[] { 0, 1 }, Shader.TileMode.CLAMP);
			textView.getPaint().setShader(mShader);
		}
	}

	/**
	 * Supports only levels 3 and 4 and unlike applyGradientText does not refresh the theme first.
	 * One TypedValue is reused for both lookups.
	 */
	public static void applyGradientToButton(RadioButton button, int level) {
		if (button != null && "show".equals(AppConfig.fontGradient)) {
			int startColor, endColor;
			Context context = button.getContext();
			TypedValue outValue = new TypedValue();
			switch (level) {
				case STYLE_LEVEL_3:
					startColor = ThemeUtil.getThemeColor(context, R.attr.t_14, outValue);
					endColor = ThemeUtil.getThemeColor(context, R.attr.t_14_gradient, outValue);
					break;
				case STYLE_LEVEL_4:
					startColor = ThemeUtil.getThemeColor(context, R.attr.t_15, outValue);
					endColor = ThemeUtil.getThemeColor(context, R.attr.t_15_gradient, outValue);
					break;
				default:
					return; // do not apply gradient
			}
			// When both theme colors are equal, a plain text color is set and no shader is used.
			if (startColor == endColor) {
				button.setTextColor(startColor);
			} else {
				Paint.FontMetrics fm = button.getPaint().getFontMetrics();
				float textHeight = (float) (Math.ceil(fm.descent - fm.ascent) + 2);
				Shader mShader = new LinearGradient(0, 0, 0, textHeight, new int[] { startColor, endColor }, new float[] { 0, 1 }, Shader.TileMode.CLAMP);
				button.getPaint().setShader(mShader);
			}
		}
	}
}
