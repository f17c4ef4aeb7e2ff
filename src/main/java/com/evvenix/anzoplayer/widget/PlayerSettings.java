/*
 * Reads player options from the application's default shared preferences and looks up each key
 * from a string resource on every call. Every boolean option defaults to false when unset. The
 * last directory defaults to "/" and is the only value this class writes back.
 */
package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evvenix.anzoplayer.R;

/**
 * <p>A helper class to retrieve player settings from the default shared preferences</p>
 */
public class PlayerSettings {
    private Context context;
    private SharedPreferences preferences;

    public PlayerSettings(Context context) {
        // Keeps the application context, so a long-lived instance does not hold an activity.
        this.context = context.getApplicationContext();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public boolean isBackgroundPlayEnabled() {
        String backgroundPlayKey = context.getString(R.string.pref_key_enable_background_play);
        return preferences.getBoolean(backgroundPlayKey, false);
    }

    public boolean isAndroidPlayerEnabled() {
        String androidPlayerKey = context.getString(R.string.pref_key_using_android_player);
        return preferences.getBoolean(androidPlayerKey, false);
    }

    public boolean isMediaCodecEnabled() {
        String mediaCodecKey = context.getString(R.string.pref_key_using_media_codec);
        return preferences.getBoolean(mediaCodecKey, false);
    }

    public boolean isOpenSlEsEnabled() {
        String openslEsKey = context.getString(R.string.pref_key_using_opensl_es);
        return preferences.getBoolean(openslEsKey, false);
    }

    public String getPixelFormat() {
        String pixelFormatKey = context.getString(R.string.pref_key_pixel_format);
        // The stored string is returned as is, with no check against any list of formats.
        return preferences.getString(pixelFormatKey, "");
    }

    public boolean isSurfaceViewEnabled() {
        String surfaceViewKey = context.getString(R.string.pref_key_enable_surface_view);
        return preferences.getBoolean(surfaceViewKey, false);
    }

    public boolean isTextureViewEnabled() {
        String textureViewKey = context.getString(R.string.pref_key_enable_texture_view);
        return preferences.getBoolean(textureViewKey, false);
    }

    public boolean isNoViewEnabled() {
        String noViewKey = context.getString(R.string.pref_key_enable_no_view);
        return preferences.getBoolean(noViewKey, false);
    }

    public String getLastDirectory() {
        String lastDirectoryKey = context.getString(R.string.pref_key_last_directory);
        // When nothing has been saved, the root path is returned.
        return preferences.getString(lastDirectoryKey, "/");
    }

    public void setLastDirectory(String path) {
        String lastDirectoryKey = context.getString(R.string.pref_key_last_directory);
        // apply writes to disk in the background, but the in-memory value is visible at once to
        // the next getLastDirectory call.
        preferences.edit().putString(lastDirectoryKey, path).apply();
    }
}
