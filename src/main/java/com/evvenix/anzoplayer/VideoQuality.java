/*
 * String codes for standard, high and super-high playback quality.
 */
package com.evvenix.anzoplayer;

public class VideoQuality {
    // 标清
    public static final String SD = "sd";
    // 高清
    public static final String HD = "hd";
    // 超清
    public static final String SHD = "shd";
}
