/*
 * Shows a centered popup while the user drags on the player and turns each drag into a seek,
 * volume or brightness change. Callers pass a gesture type and a weight to onGesture. The first
 * call of a gesture records a baseline (stream volume, window brightness or media duration), and
 * these fields stay set until dismiss resets them. Each later weight is applied against that
 * baseline, not accumulated. Volume and brightness take effect at once, while a seek is only shown
 * as text and is sent to the media player on dismiss.
 */
package com.evvenix.anzoplayer.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.evvenix.anzoplayer.R;

import java.util.Locale;

public class GestureListener extends APopupController {
    /**
     * When true, progress gestures change nothing, and only volume and brightness gestures open
     * the overlay.
     */
    private boolean active;
    private AudioManager audioManager;
    private int maxVolume;
    /**
     * -1 means no baseline yet. The first adjust call of a gesture replaces it, and dismiss
     * restores it.
     */
    private int startVolume = -1;
    /**
     * Fixed scale of 1.0 that brightness percentages are measured against.
     */
    private float startBrightness = 1.0f;
    private float startBrightnessLevel = -1f;

    private LinearLayout volumeLayout;
    private LinearLayout progressLayout;
    private TextView progressText;
    private MediaController.MediaPlayerControl mediaPlayer;
    private long duration;
    private String durationText;
    /**
     * Position chosen by the current progress gesture, in milliseconds. It is -1 until the first
     * progress update and is the value passed to seekTo on dismiss.
     */
    private long lastPosition = -1;
    /**
     * Once formatTime sees a duration of an hour or more, every later time in the gesture keeps
     * the hours field, until dismiss clears it.
     */
    private boolean showHours = false;
    // 0: none, 1: progress, 2: volume, 3: brightness
    private int gestureType = 0;
    private ImageView volumeImage;
    private TextView volumeText;



    public GestureListener(Context context) {
        super(context);
    }
    public boolean isActive() {
        return active;
    }
    public void setActive(boolean active) {
        this.active = active;
    }
    @Override
    public void initLayoutName() {
        // adjustVolume relies on this audio manager and the music stream maximum fetched here.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        layoutName = "mediacontroller_slide_window";
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onContentInflated(View contentView) {
        volumeLayout=(LinearLayout) contentView.findViewById(R.id.float_volume_brightness_layout);
        progressLayout=(LinearLayout) contentView.findViewById(R.id.float_progress_layout);
        volumeImage=(ImageView) contentView.findViewById(R.id.float_volume_brightness_image);
        volumeText=(TextView) contentView.findViewById(R.id.float_volume_brightness_text);
        progressText=(TextView) contentView.findViewById(R.id.float_progress_text);
    }
    public void showOverlay() {
        super.show(Gravity.CENTER, 0, -120, null);
    }
    @TargetApi(16)
    @Override
    public void checkApiLevel() {
        if (Build.VERSION.SDK_INT >= 14) {
        }
    }
    @Override
    public void dismiss() {
        // Only a showing popup commits and resets. A progress gesture seeks to the chosen
        // position, then every baseline returns to its unset value so the next gesture starts
        // fresh.
        if (showing) {
            // progress gesture
            if (gestureType == 1) {
                mediaPlayer.seekTo((int) lastPosition);
            }
            startVolume = -1;
            startBrightnessLevel = -1f;
            lastPosition = -1;
            showHours = false;
            gestureType = 0;
        }
        super.dismiss();
    }
    public void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }
    /**
     * gestureType is recorded first so dismiss knows whether to seek. When inactive, every gesture
     * shows the overlay. When active, only volume (2) and brightness (3) do.
     */
    public void onGesture(int gesture, float weight) {
        gestureType = gesture;
        if (!isActive()) {
            showOverlay();
        }else if ((gesture == 2) || (gesture == 3)){
            showOverlay();
        }
        switch (gesture) {
            case 1: {
                if (!isActive()) {
                    adjustProgress(weight);
                }
                break;
            }
            case 2: {
                adjustVolume(weight);
                break;
            }
            case 3: {
                adjustBrightness(weight);
                break;
            }
            default:
                break;
        }
    }
    /**
     * Returns early unless the popup is showing. Example: with maxVolume 10 and startVolume 5, the
     * baseline is 0.5; a weight of 0.25 gives 0.75, so the volume becomes (int)(10 * 0.75) = 7 and
     * the text reads 75%.
     */
    private void adjustVolume(final float weight) {
        if (!showing) {
            return;
        }
        float percent;
        if (-1 == startVolume) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (startVolume < 0) {
                startVolume = 0;
            }
            volumeLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
        //Calculate final percent
        float gestureSize = 100;
        float currentPercent = ((float) startVolume / (float) maxVolume) * 100;
        // Rounds the baseline to a whole percent before the weight is added.
        currentPercent = Math.round(currentPercent) / 100f;
        //Gesture weight
        float weightPercent = (weight * 100) / gestureSize;
        percent = currentPercent + weightPercent;
        //Make sure we are in the right limits
        if (percent <= 0) {
            percent = 0;
        } else if (percent > 1) {
            percent = 1;
        }
        int volume = (int) (maxVolume * percent);
        // After clamping to 0 to 1, a resulting level of zero switches the icon to the muted hint.
        if (volume <= 0) {
            volumeImage.setImageResource(R.drawable.video_sound_no_hint);
        } else {
            volumeImage.setImageResource(R.drawable.video_sound_hint);
        }
        //Show final percent
        volumeText.setText(String.format("%02d", (int) (percent * 100)) + "%");
        // Passing no flags means no system volume UI is requested alongside the overlay.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * The context must be an Activity, because the window's layout params are read and written. A
     * stored brightness of zero or less, including the negative value meaning the window follows
     * the system setting, starts from 0.5.
     */
    private void adjustBrightness(final float weight) {
        if (!showing) {
            return;
        }
        float percent;
        if (-1 == startBrightnessLevel) {
            startBrightnessLevel = ((Activity) context).getWindow().getAttributes().screenBrightness;
            if (startBrightnessLevel <= 0) {
                startBrightnessLevel = 0.5f;
            }
            volumeLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
        //Calculate final percent
        float gestureSize = 100;
        float currentPercent = (startBrightnessLevel / startBrightness) * 100;
        currentPercent = Math.round(currentPercent) / 100f;
        //Gesture weight
        float weightPercent = (weight * 100) / gestureSize;
        percent = currentPercent + weightPercent;
        //Make sure we are in the right limits
        if (percent <= 0) {
            // The floor is 0.02 rather than 0, so a drag to the bottom still leaves some
            // brightness.
            percent = 0.02f;
        } else if (percent > 1) {
            percent = 1;
        }
        float value = percent * startBrightness;
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.screenBrightness = value;
        ((Activity) context).getWindow().setAttributes(params);
        //Show final percent
        volumeImage.setImageResource(R.drawable.video_brightness_hint);
        volumeText.setText(String.format("%02d", (int) (percent * 100)) + "%");
    }
    /**
     * Duration and its text are cached on the first update of a gesture, but the position is read
     * live each time. Example: at 30000 ms of a 120000 ms clip, the baseline is 0.25; a weight of
     * 0.5 gives 0.75, so the chosen position is 90000 and the text shows "01 : 30/02 : 00".
     */
    private void adjustProgress(final float weight) {
        if (!showing) {
            return;
        }
        long currentPosition, finalPosition;
        String finalDuration;
        if (-1 == lastPosition) {
            // Remember media duration
            duration = mediaPlayer.getDuration();
            // Remember formatted duration
            durationText = formatTime(duration);
            volumeLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
        currentPosition = mediaPlayer.getCurrentPosition();
        //Calculate position based on current position percentage
        float percent = 100;
        float currentPercent = Math.round((currentPosition / (double) duration) * 100) / percent;
        float weightPercent = (weight * 100) / 100f;
        percent = currentPercent + weightPercent;
        //Make sure we are on limits
        finalPosition = (long) (percent * duration);
        if (finalPosition < 0) {
            finalPosition = 0;
        } else if (finalPosition > duration) {
            finalPosition = duration;
        }
        //Convert this position to a user readable format
        finalDuration = formatTime(finalPosition);
        //Show this on slider
        progressText.setText(finalDuration + "/" + durationText);
        //Notify final position
        lastPosition = finalPosition;
    }
    /**
     * Integer division splits the milliseconds before Math.floor and Math.ceil run, so sub-second
     * parts are always dropped. Example: 3725000 gives 1, 2 and 5, shown as "01 : 02 : 05" only
     * when showHours is set. adjustProgress formats the duration before any position, so the hours
     * flag is already decided for the whole gesture.
     */
    private String formatTime(long param) {
        int hours = (int) Math.floor(param / (1000 * 60 * 60));
        int minutes = (int) Math.floor((param % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) Math.ceil((param % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        String tag;
        //Safe check to show hours on result
        if (param == duration && hours > 0) {
            showHours = true;
        }
        //Format to user readable string
        if (showHours) {
            tag = String.format(Locale.CHINA, "%1$02d : %2$02d : %3$02d", hours, minutes, seconds);
        } else {
            tag = String.format(Locale.CHINA, "%1$02d : %2$02d", minutes, seconds);
        }
        return tag;
    }
}
