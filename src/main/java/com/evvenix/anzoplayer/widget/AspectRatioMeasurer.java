/*
 * Computes the width and height a video view should take from the parent's measure specs, the
 * video's pixel size, an optional sample aspect ratio and a display mode. Callers first set the
 * video size, sample ratio and mode. They then call measure from the owning view's onMeasure and
 * read the result through getMeasuredWidth and getMeasuredHeight, which keep their values until
 * the next measure call. The view is held only through a weak reference, so the measurer never
 * keeps it alive. getAspectModeName maps the same mode numbers to localized labels.
 */
package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.evvenix.anzoplayer.R;

import java.lang.ref.WeakReference;

public final class AspectRatioMeasurer {
    private WeakReference<View> viewRef;
    private int videoWidth;
    private int videoHeight;
    /**
     * Mode numbers are 0 aspect fit, 1 aspect fill, 2 wrap content, 3 match parent, 4 fixed 16:9
     * fit and 5 fixed 4:3 fit. Any other value uses the video's own ratio and falls into the
     * wrap-content branch of measure.
     */
    private int aspectMode;
    /**
     * The sample aspect numerator and denominator stretch the display ratio only when both are
     * positive, so leaving them at zero means square pixels.
     */
    private int sampleAspectNum;
    private int sampleAspectDen;
    /**
     * Results of the last measure call; both are zero until measure first runs.
     */
    private int measuredWidth;
    private int measuredHeight;
    public AspectRatioMeasurer(View view){
        // aspect fit parent
        aspectMode = 0;
        viewRef = new WeakReference<>(view);

    }
    /**
     * Returns null once the view has been garbage-collected.
     */
    public View getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;

    }
    public void setSampleAspectRatio(int num, int den) {
        sampleAspectNum = num;
        sampleAspectDen = den;
    }

    /**
     * Starts from View.getDefaultSize, which is the final answer when either video dimension is
     * zero or less, except in mode 3. Only the branch where both specs are AT_MOST honors
     * aspectMode and the sample ratio. The other spec combinations always keep the raw video ratio
     * and ignore modes 1, 2, 4 and 5.
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {


        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);

        // match parent
        if (aspectMode == 3) {
            width = widthMeasureSpec;
            height = heightMeasureSpec;
        } else if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                float displayAspectRatio;
                switch (aspectMode) {
                    case 4: // 16:9 fit parent
                        displayAspectRatio = 16.0f / 9.0f;
                        break;
                    case 5: // 4:3 fit parent
                        displayAspectRatio = 4.0f / 3.0f;
                        break;
                    default:
                        displayAspectRatio = (float) videoWidth / (float) videoHeight;
                        if (sampleAspectNum > 0 && sampleAspectDen > 0) {
                            // Example: a 720x576 video with sample aspect 16:15 gives 1.25 * 16 /
                            // 15 ≈ 1.333, so it is laid out as 4:3.
                            displayAspectRatio = displayAspectRatio * sampleAspectNum / sampleAspectDen;
                        }
                        break;
                }
                // True when the content is relatively wider than the available box, which decides
                // whether width or height is the side pinned to the spec.
                boolean shouldBeWider = displayAspectRatio > specAspectRatio;

                switch (aspectMode) {
                    case 0: // aspect fit parent
                    case 4: // 16:9 fit parent
                    case 5: // 4:3 fit parent
                        // Example: in a 1000x1000 box with a 16:9 ratio, shouldBeWider is true, so
                        // width stays 1000 and height becomes (int)(1000 / 1.777…) = 562.
                        if (shouldBeWider) {
                            // too wide, fix width
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        } else {
                            // too high, fix height
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                    case 1: // aspect fill parent
                        // The reverse of fit: the short side is pinned to the box and the other
                        // side overflows it. With the same 1000x1000 box and 16:9 ratio, height is
                        // 1000 and width becomes 1777.
                        if (shouldBeWider) {
                            // not high enough, fix height
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        } else {
                            // not wide enough, fix width
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        }
                        break;
                    case 2: // aspect wrap content
                    default:
                        // Like fit, but never larger than the video's own pixel size, so a small
                        // video in a large box keeps its native size.
                        if (shouldBeWider) {
                            // too wide, fix width
                            width = Math.min(videoWidth, widthSpecSize);
                            height = (int) (width / displayAspectRatio);
                        } else {
                            // too high, fix height
                            height = Math.min(videoHeight, heightSpecSize);
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                // the size is fixed
                width = widthSpecSize;
                height = heightSpecSize;

                // for compatibility, we adjust size based on aspect ratio
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                width = widthSpecSize;
                // Integer division truncates, so the derived side can be one pixel short of the
                // exact ratio.
                height = width * videoHeight / videoWidth;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                height = heightSpecSize;
                width = height * videoWidth / videoHeight;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    width = widthSpecSize;
                }
            } else {
                // neither the width nor the height are fixed, try to use actual video size
                width = videoWidth;
                height = videoHeight;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // too tall, decrease both width and height
                    height = heightSpecSize;
                    width = height * videoWidth / videoHeight;
                }
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // too wide, decrease both width and height
                    width = widthSpecSize;
                    height = width * videoHeight / videoWidth;
                }
            }
        }
        // Stored even when the video size is unknown; the values are then the getDefaultSize
        // results.
        measuredWidth=width;
        measuredHeight=height;

    }


    private int defaultValue() {
        return 0;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }
    /**
     * Takes effect only on the next measure call; nothing here requests a new layout.
     */
    public void setAspectMode(int aspectMode) {
        this.aspectMode = aspectMode;
    }
    /**
     * Mode numbers outside 0 to 5 return the R.string.N_A string.
     */
    @NonNull
    public static String getAspectModeName(Context context, int mode) {
        final String name;
        switch (mode) {
            case 0:
                name = context.getString(R.string.VideoView_ar_aspect_fit_parent);
                break;
            case 1:
                name = context.getString(R.string.VideoView_ar_aspect_fill_parent);
                break;
            case 2:
                name = context.getString(R.string.VideoView_ar_aspect_wrap_content);
                break;
            case 3:
                name = context.getString(R.string.VideoView_ar_match_parent);
                break;
            case 4:
                name = context.getString(R.string.VideoView_ar_16_9_fit_parent);
                break;
            case 5:
                name = context.getString(R.string.VideoView_ar_4_3_fit_parent);
                break;
            default:
                name = context.getString(R.string.N_A);
                break;
        }
        return name;
    }

}
