/*
 * Shows one full-size image: it draws a small thumbnail first, then finds the full file on disk or
 * downloads it, and finally shows it in a tiled still-image view or an animated-image view, chosen
 * by the GIF flag. Every path ends in displayWhenReady. It shows the image only once a file is
 * recorded (loaded), the view exists (viewCreated) and nothing has been shown yet (loadStarted).
 * Downloads run only while the fragment is both created and visible to the user. Progress, failure
 * and display events go to the host activity when it implements MediaPlaybackCallback, and a
 * static map shared by all instances remembers the file found for each URL.
 */
package com.aldatro.bus.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.bean.UrlsBean;
import com.evvenix.support.component.util.DensityUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.ValueChangeListener;
import com.evvenix.util.SaveTrafficPrefs;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.aldatro.bus.R;
import com.aldatro.bus.badge.CacheManager;
import com.aldatro.bus.ui.callback.MediaPlaybackCallback;
import com.aldatro.bus.ui.view.transition.ImageTransitionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The visibility hint can arrive before or after onViewCreated, so both paths call
 * loadLocalOrDownload and let the flags decide whether anything happens.
 */
public class ViewHDImageFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read back in onCreate; the two must use the same
     * keys.
     */
    private static final String KEY_URL             = "key_url";
    private static final String KEY_POS             = "key_pos";
    private static final String KEY_START_POS       = "key_start_pos";
    private static final String KEY_WIDTH           = "width";
    private static final String KEY_HEIGHT          = "height";
    private static final String KEY_TRANSITION_ENABLED = "key_transition_enabled";

    private View rootView;
    private SubsamplingScaleImageView jpgImageView;
    private ImageView gifImageView;
    private ImageView thumbImage;

    /**
     * Tied to the thread that builds the fragment; it moves download progress off the worker
     * thread and delays hiding the thumbnail.
     */
    private Handler handler = new Handler();

    private TextView reloadText;

    private UrlsBean urlsBean;
    private int position;
    private int startPosition;
    private int thumbWidth;
    private int thumbHeight;
    private boolean transitionEnabled;
    /**
     * Static, so one URL-to-file map is shared by every instance and outlives each fragment until
     * clearCache runs; all writes shown here happen on the main thread.
     */
    private static Map<String, File> fileCache = new HashMap<String, File>();

    @Nullable
    private MediaPlaybackCallback listener;

    /**
     * Means a readable file for the URL has been put in fileCache; it is reset on each visibility
     * change and on a failed download.
     */
    private boolean loaded = false;
    private boolean viewCreated = false;
    private boolean userVisible = false;
    /**
     * Once true it stays true for this instance, which blocks any further display by
     * displayWhenReady and stops progress reports.
     */
    private boolean loadStarted = false;


    /**
     * Width and height are applied to the thumbnail only when both are positive; position equal to
     * startPosition marks the page the enter transition opened on.
     */
    public static ViewHDImageFragment newInstance(UrlsBean urlsBean, int position, int startPosition, int width, int height, boolean transitionEnabled) {
        ViewHDImageFragment fragment = new ViewHDImageFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_URL, urlsBean);
        args.putInt(KEY_POS, position);
        args.putInt(KEY_START_POS, startPosition);
        args.putInt(KEY_WIDTH, width);
        args.putInt(KEY_HEIGHT, height);
        args.putBoolean(KEY_TRANSITION_ENABLED, transitionEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback is optional; every use below checks for null, so a host without it gets no
        // events.
        if (activity instanceof MediaPlaybackCallback) {
            listener = (MediaPlaybackCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        urlsBean = bundle.getParcelable(KEY_URL);
        position = bundle.getInt(KEY_POS, 0);
        startPosition = bundle.getInt(KEY_START_POS, 0);
        // Missing keys read as 0, which leaves the thumbnail's layout size as inflated.
        thumbWidth = bundle.getInt(KEY_WIDTH);
        thumbHeight = bundle.getInt(KEY_HEIGHT);
        transitionEnabled = bundle.getBoolean(KEY_TRANSITION_ENABLED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_view, container, false);
        rootView = v;
        jpgImageView = (SubsamplingScaleImageView) DensityUtils.findViewById(v, R.id.imageView_jpg);
        gifImageView = (ImageView) DensityUtils.findViewById(v, R.id.imageview_gif);
        thumbImage = (ImageView) DensityUtils.findViewById(v, R.id.hd_image_thumb);
        thumbImage.setVisibility(View.VISIBLE);

        if (thumbWidth > 0 && thumbHeight > 0) {
            ViewGroup.LayoutParams params = thumbImage.getLayoutParams();
            params.width = thumbWidth;
            params.height = thumbHeight;
            thumbImage.setLayoutParams(params);
        }
        // A clickable thumbnail consumes taps so they do not fall through to the root view's close
        // handler; retry paths later swap in other listeners.
        thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });
        reloadText = (TextView) DensityUtils.findViewById(v, R.id.hd_tv_tap2reload);
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries into the cache-directory path; downloadImage still does nothing unless
                // the view is created and the page is visible.
                File file = getDownloadFile(urlsBean.getUrl());
                retryLoad(file);
            }
        });

        if (ImageTransitionUtil.isLollipopOrLater()) {
            // The shared-element target is the thumbnail when a small URL exists, otherwise the
            // full-image view for this image type.
            View imageView = TextUtils.isEmpty(urlsBean.getUrlSmall()) ? getDisplayedView() : thumbImage;
            imageView.setTransitionName(ImageTransitionUtil.transitionViewName(position));
            Transition transition = getActivity().getWindow().getSharedElementEnterTransition();
            // With the transition on, the first display waits for the enter transition to end. On
            // the first onCreateView of an instance viewCreated is still false, so the direct
            // calls below show nothing, and display comes later from onViewCreated or a download
            // result.
            if (transitionEnabled && transition != null) {
                transition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        displayWhenReady();
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {
                    }

                    @Override
                    public void onTransitionPause(Transition transition) {
                    }

                    @Override
                    public void onTransitionResume(Transition transition) {
                    }
                });
            } else {
                displayWhenReady();
            }
        } else {
            displayWhenReady();
        }

        // Only the view matching the image type stays in the layout; displayImage later makes that
        // one visible.
        if (urlsBean.getIsGif() == 1) {
            jpgImageView.setVisibility(View.GONE);
        } else {
            gifImageView.setVisibility(View.GONE);
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        jpgImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        // With a small URL, the thumbnail is fetched when traffic saving is off or a transition is
        // running. With traffic saving on and no transition, only the placeholder is shown and no
        // thumbnail request is made. Without a small URL the thumbnail is hidden.
        if (!TextUtils.isEmpty(urlsBean.getUrlSmall())) {
            if (!SaveTrafficPrefs.isSaveTrafficEnabled(true) || transitionEnabled) {
                // The placeholder is skipped during a transition so the animating view does not
                // flash the failure image.
                if (!transitionEnabled) {
                    thumbImage.setImageResource(R.drawable.image_loadfail);
                }

                // imageLoadListener releases the transition on both success and failure, so the
                // transition waits for the thumbnail either way.
                ImageLoader.getInstance().displayImage(urlsBean.getUrlSmall(), thumbImage, AppConfig.PLAIN_OPTIONS, imageLoadListener);

            } else {
                thumbImage.setImageResource(R.drawable.image_loadfail);
                startTransitionOnPreDraw();
            }
        } else {
            startTransitionOnPreDraw();
            thumbImage.setVisibility(View.GONE);
        }
        // Pages other than the start page show a local file at once without waiting for
        // visibility; setting loadStarted first keeps displayWhenReady from showing it a second
        // time.
        if (position != startPosition) {
            File file = findLocalFile(urlsBean.getUrl());
            if (file != null) {
                loadStarted = true;
                thumbImage.setVisibility(View.GONE);
                displayImage(file);
            }
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loadLocalOrDownload();
    }

    /**
     * Returns only what this process has recorded in the shared map, or null.
     */
    public static File getCachedFile(String url) {
        return fileCache.get(url);
    }

    /**
     * Uses the same cache-directory name that findLocalFile checks second, so a finished download
     * is found on the next lookup.
     */
    public static File getDownloadFile(String url) {
        String fileName = FileUtils.buildNameFromPath(url);
        return new File(AppConfig.cacheDir, fileName);
    }

    /**
     * Checks the path recorded by the dynamic list cache first, then the cache directory; a file
     * counts only if it exists and is readable, otherwise null is returned.
     */
    public static File findLocalFile(String url) {
        //判断本地缓存
        File file = null;

        String fileName = FileUtils.buildNameFromPath(url);
        String cachedUrl = CacheManager.getInstance().getDynamicListCache().getString(fileName);

        if (!TextUtils.isEmpty(cachedUrl)) {
            file = new File(cachedUrl);
            if (file != null && file.exists() && file.canRead()) {
                return file;
            }
        }
        file = new File(AppConfig.cacheDir, fileName);
        if (file != null && file.exists() && file.canRead()) {
            return file;
        } else {
            file = null;
        }

        return file;
    }

    public static void clearCache() {
        if (fileCache != null) {
            fileCache.clear();
        }
    }

    /**
     * Each time the page becomes visible, loaded is cleared and the file is looked up again. Since
     * loadStarted is not reset, an image already shown is not shown again, but a page with no
     * local file starts a new download every time it becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if (isVisibleToUser && isAdded()) {
            loaded = false;

            // preload
            Glide.with(this.getActivity()).load(this.urlsBean.getUrlSmall()).diskCacheStrategy(DiskCacheStrategy.ALL).preload();

            loadLocalOrDownload();
        }
    }

    /**
     * A local hit is recorded and displayed straight away; a miss starts a download whose result
     * later calls displayWhenReady.
     */
    private void loadLocalOrDownload() {
        File file = findLocalFile(urlsBean.getUrl());
        if (file != null) {
            fileCache.put(urlsBean.getUrl(), file);
            loaded = true;
            displayWhenReady();
        } else {
            File outputFile = getDownloadFile(urlsBean.getUrl());
            downloadImage(outputFile);
        }
    }

    /**
     * Example: a download that finishes before onViewCreated sets loaded but returns here without
     * effect, and onViewCreated's lookup then displays it. The thumbnail stays on screen for 500
     * ms after the full view is made visible and is then hidden.
     */
    private void displayWhenReady() {
        if (loaded && viewCreated && !loadStarted) {
            loadStarted = true;
            if (listener != null) {
                listener.onImageDisplayed();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    thumbImage.setVisibility(View.GONE);
                }
            }, 500L);

            // Read from the shared map, which loadLocalOrDownload or handleResult filled just
            // before setting loaded.
            File file = fileCache.get(urlsBean.getUrl());
            displayImage(file);
        }
    }

    /**
     * Needs a non-null file; it also records the file in the shared map, so later pages and
     * getCachedFile can find it.
     */
    private void displayImage(@NonNull File file) {
        if (urlsBean.getIsGif() != 1) {
            jpgImageView.setVisibility(View.VISIBLE);
            jpgImageView.setImage(ImageSource.uri(file.getAbsolutePath()));

        } else {
            gifImageView.setVisibility(View.VISIBLE);

            Glide.with(getActivity()).load(file).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(gifImageView));

        }
        if (fileCache != null) {
            fileCache.put(urlsBean.getUrl(), file);
        }
    }

    /**
     * Resets reported progress to 0 and disarms the thumbnail's retry tap, so repeated taps do not
     * start parallel downloads; a new failure arms it again.
     */
    private void retryLoad(final File file) {
        if (listener != null) {
            listener.onProgress(0, position);
        }
        thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        downloadImage(file);
    }

    // Starts the postponed enter transition once the thumbnail is about to be drawn
    private void startTransitionOnPreDraw() {
        // Runs only for the start page on Lollipop or later. The listener removes itself, so its
        // call runs once, on the thumbnail's next pre-draw.
        if (ImageTransitionUtil.isLollipopOrLater() && position == startPosition) {
            thumbImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    thumbImage.getViewTreeObserver().removeOnPreDrawListener(this);
                    ActivityCompat.startPostponedEnterTransition(getActivity());
                    return true;
                }
            });
        }
    }

    private void closeActivity() {
        // Skips the call when the fragment is detached or the activity is already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ActivityCompat.finishAfterTransition(getActivity());
        }
    }


    /**
     * Shared by the thumbnail requests in onCreateView; a failed thumbnail also switches to the
     * reload state.
     */
    private ImageLoadingListener imageLoadListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            startTransitionOnPreDraw();

            if (listener != null) {
                listener.onThumbLoaded();
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View View, FailReason failReason) {
            startTransitionOnPreDraw();
            if (!loadStarted) {
                showLoadFailed();
            }
        }
    };

    /**
     * Shrinks the thumbnail to a fixed 60 dp failure marker, hides both full-image views and shows
     * the reload text. Tapping the marker fetches the thumbnail again, not the full image.
     */
    private void showLoadFailed() {
        //show reload
        if (listener != null) {
            listener.onThumbLoadFailed();
        }
        reloadText.setVisibility(View.VISIBLE);

        thumbImage.setVisibility(View.VISIBLE);
        thumbImage.setBackgroundResource(R.drawable.image_loadfail);
        ViewGroup.LayoutParams params = thumbImage.getLayoutParams();
        params.width = params.height = DensityUtils.dpToPx(getActivity(), 60.0F);
        thumbImage.setLayoutParams(params);

        jpgImageView.setVisibility(View.GONE);
        gifImageView.setVisibility(View.GONE);

        thumbImage.setOnClickListener(new View.OnClickListener() {

            // Blocks a second request while one is pending; both callbacks clear it so the next
            // tap can retry.
            private boolean clicked = false;

            @Override
            public void onClick(View v) {
                if (!clicked) {
                    clicked = true;

                    ImageLoader.getInstance().displayImage(urlsBean.getUrlSmall(), thumbImage,
                            AppConfig.PLAIN_OPTIONS,
                            new SimpleImageLoadingListener() {

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                                    clicked = false;
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View View,
                                              FailReason failReason) {
                                    clicked = false;
                                    ToastUtil.showShort(
                                            getActivity(),
                                            getString(R.string.image_load_failed));
                                }
                            });
                }
            }
        });


    }

    /**
     * Returns the displayed full-image view when any part of it is visible, moving the transition
     * name off the thumbnail and onto it; otherwise returns null.
     */
    @Nullable
    public View getSharedElement() {
        View view = getDisplayedView();
        if (isViewVisible(getActivity().getWindow().getDecorView(), view)) {
            if (ImageTransitionUtil.isLollipopOrLater()) {
                thumbImage.setTransitionName(null);
                view.setTransitionName(ImageTransitionUtil.transitionViewName(position));
            }
        } else {
            view = null;
        }
        return view;
    }

    /**
     * getLocalVisibleRect fills rect with the view's own visible part and returns whether any part
     * of the view is visible.
     */
    private static boolean isViewVisible(@NonNull View parent, @NonNull View view) {
        Rect rect = new Rect();
        parent.getHitRect(rect);
        return view.getLocalVisibleRect(rect);
    }

    private View getDisplayedView() {
        return urlsBean.getIsGif() == 1 ? gifImageView : jpgImageView;
    }

    /**
     * Returns early unless the view exists and the page is visible; those paths start it again
     * later through loadLocalOrDownload.
     */
    private void downloadImage(final File file) {

        if (!viewCreated || !userVisible) {
            return;
        }

        new AsyncTask<Void, Integer, Boolean>() {
            @Override
            protected void onPreExecute() {
                // Offline: after cancel, AsyncTask skips onPostExecute, so handleResult does not
                // run. The retry tap and the failure event are set up here instead.
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    ToastUtil.showShort(getActivity(), getActivity().getResources().getString(R.string.NETWORK_NOT_CONNECTED));
                    this.cancel(true);
                    thumbImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewHDImageFragment.this.retryLoad(file);
                        }
                    });
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                return downloadInBackground(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                handleResult(result);
            }

            protected Boolean downloadInBackground(Void... params) {
                String url = urlsBean.getUrl();
                return NetworkUtils.downloadFile(url, file, new ValueChangeListener() {
                    @Override
                    public void onValueChanged(int progress) {

                    }

                    @Override
                    public void onValueChanged(final int max, final int progress) {
                        // Progress arrives on the worker thread and is posted to the handler so
                        // the listener is called on the thread that built the fragment.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The max check avoids dividing by zero when the total size is
                                // unknown. Example: max 2,000,000 and progress 500,000 report 25
                                // percent.
                                if (max > 0 && progress >= 0 && !loadStarted) {
                                    //do progress
                                    if (listener != null) {
                                        listener.onProgress((int) (progress * 100L / max), position);
                                    }
                                }
                            }
                        });
                    }
                });
            }

            // A null activity means the fragment was detached during the download, and the result
            // is dropped.
            protected void handleResult(Boolean result) {
                if (getActivity() == null) {
                    return;
                }
                if (!result) {
                    //load fail
                    ToastUtil.showShort(
                            getActivity(),
                            getString(R.string.image_load_failed));

                    thumbImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewHDImageFragment.this.retryLoad(file);
                        }
                    });
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                    loaded = false;
                } else {
                    //判断本地缓存
                    if (file != null && file.exists() && file.canRead()) {
                        fileCache.put(urlsBean.getUrl(), file);
                        loaded = true;
                        reloadText.setVisibility(View.GONE);
                    } else {
                        loaded = false;
                        reloadText.setVisibility(View.GONE);
                    }
                }
                // Called on every outcome; it shows the image only when loaded was just set and
                // nothing has been shown yet.
                displayWhenReady();
            }

        }.execute();
    }
}
