/*
 * Shared lookup tables for rank display: names, an ordering, icon drawables and Roman numerals,
 * all held in public, non-final static arrays.
 */
package com.evvenix.data;

import com.evvenix.support.component.R;

public class RankConfig {

	public static String[] rankNames = { "王者", "钻石", "铂金", "黄金", "白银", "黄铜", "大师", "无段位" };
	/**
	 * A permutation of 0 to 7, one entry per name.
	 */
	public static int[] rankOrder = { 0, 2, 3, 4, 5, 6, 1, 7 };
	public static int[] rankIcons = { R.drawable.bg_dc4647_c4px, R.drawable.bg_c261c2_c4px, R.drawable.bg_73acd7_c4px,
			R.drawable.bg_e4a218_c4px, R.drawable.bg_c2c2c2_c4px, R.drawable.bg_9e7740_c4px, R.drawable.bg_e06a46_c4px,
			R.drawable.bg_626262_c4px };

	public static String[] romanNumerals = { "I", "II", "III", "IV", "V" };
}
