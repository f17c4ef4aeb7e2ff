package com.aldatro.bus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evvenix.bean.UrlsBean;
import com.evvenix.support.component.util.ToastUtil;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.callback.MediaPlaybackCallback;
import com.aldatro.bus.ui.fragment.ViewHDImageFragment;

import java.util.ArrayList;

/**
 * 查看大图: the pictures of a post (or an avatar) as pages of ViewHDImageFragment, opened on the tapped one
 * with a shared-element transition from its thumbnail; shows "n/m" and the picture's download progress.
 */
public class ImagePagerActivity extends FragmentActivity implements MediaPlaybackCallback {
    private static final String EXTRA_URLS = "image_urls";
    private static final String EXTRA_POSITION = "image_position";
    private static final String EXTRA_WIDTH = "image_width";
    private static final String EXTRA_HEIGHT = "image_height";
    private static final String EXTRA_TRANSITION = "image_transition";

    private ViewPager viewPager;
    private TextView indexText;
    private TextView progressText;
    private ArrayList<UrlsBean> urls;

    public static Intent createIntent(Context context, ArrayList<UrlsBean> urls, int position, int width, int height,
                                      boolean transition) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_WIDTH, width);
        intent.putExtra(EXTRA_HEIGHT, height);
        intent.putExtra(EXTRA_TRANSITION, transition);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        Intent intent = getIntent();
        urls = intent.getParcelableArrayListExtra(EXTRA_URLS);
        if (urls == null) {
            urls = new ArrayList<>();
        }
        final int startPosition = intent.getIntExtra(EXTRA_POSITION, 0);
        final int width = intent.getIntExtra(EXTRA_WIDTH, 0);
        final int height = intent.getIntExtra(EXTRA_HEIGHT, 0);
        final boolean transition = intent.getBooleanExtra(EXTRA_TRANSITION, false);
        // The start page's fragment starts the transition once its thumbnail is laid out.
        if (transition) {
            ActivityCompat.postponeEnterTransition(this);
        }

        viewPager = (ViewPager) findViewById(R.id.image_pager);
        indexText = (TextView) findViewById(R.id.image_pager_index);
        progressText = (TextView) findViewById(R.id.image_pager_progress);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ViewHDImageFragment.newInstance(urls.get(position), position, startPosition, width, height,
                        transition);
            }

            @Override
            public int getCount() {
                return urls.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
                progressText.setVisibility(View.GONE);
            }
        });
        viewPager.setCurrentItem(startPosition, false);
        showIndex(startPosition);
    }

    private void showIndex(int position) {
        indexText.setText((position + 1) + "/" + urls.size());
        indexText.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onImageDisplayed() {
        progressText.setVisibility(View.GONE);
    }

    /**
     * Only the page on screen shows its progress.
     */
    @Override
    public void onProgress(int percent, int position) {
        if (position == viewPager.getCurrentItem()) {
            progressText.setText(percent + "%");
            progressText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onThumbLoaded() {
        // The page shows its own thumbnail; the host has nothing to change until the picture itself comes.
    }

    @Override
    public void onThumbLoadFailed() {
        progressText.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadFailed() {
        progressText.setVisibility(View.GONE);
        ToastUtil.showShort(this, "图片加载失败");
    }
}
