/*
 * Lists each storage root reported by StoragePathUtil as a row and lets the user choose where new
 * offline videos are saved. onCreate reads the sub-directory, then builds the rows; each row's
 * click closure keeps its index, and the confirmation dialog's positive callback uses that index
 * for both storagePaths and the children of pathContainer. On confirm, the chosen root plus
 * subDirectory is written to AppConfig.videoDir, AppConfig.videoDownloadDir and DownloadPathPrefs, and
 * videos already downloaded stay where they are. selectedIndex marks the current row so that
 * clicking it again opens no dialog.
 */
package com.evvenix.component.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.bean.Params;
import com.evvenix.component.utils.DownloadPathPrefs;
import com.evvenix.res.R;
import com.evvenix.support.component.util.DensityUtils;
import com.evvenix.support.component.util.StoragePathUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.dialogs.ResultListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;

public class ChangeVideoDownloadPathActivity extends BaseActivity implements ResultListener {

    /**
     * Roots in display order: index i here matches child i of pathContainer and the requestCode
     * handled in onPositiveResult, so both must be built in the same loop.
     */
    private ArrayList<String> storagePaths;
    private LinearLayout pathContainer;
    /**
     * Index of the row whose root prefixes AppConfig.videoDir; it stays 0 when no root matches,
     * and then clicking row 0 opens no dialog.
     */
    private int selectedIndex = 0;
    /**
     * Folder appended to a root to form the real video directory; the help toast and
     * onPositiveResult both read it.
     */
    private String subDirectory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_change_download_path);
        this.hideActionBar();

        subDirectory = StoragePathUtil.getSubDirectory(ChangeVideoDownloadPathActivity.this);
        loadStoragePaths();
        
        disablePermanentMenuKey();
    }

    /**
     * Only when AppConfig.appName contains "lol" or "dnf" is the plain title swapped for a
     * centred one with a visible back button that finishes; otherwise the layout's title stays,
     * and loadStoragePaths also makes it finish on click.
     */
    private void disablePermanentMenuKey() {
        String name = AppConfig.appName;
        if (name != null) {
            if (name.contains("lol")|| name.contains("dnf")) {
                findViewById(R.id.middle_title).setVisibility(View.VISIBLE);
                findViewById(R.id.title).setVisibility(View.GONE);
                Button backBtn = (Button) findViewById(R.id.back_btn);
                backBtn.setVisibility(View.VISIBLE);
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    private void loadStoragePaths() {
        findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pathContainer = (LinearLayout) findViewById(R.id.content);

        String dir = AppConfig.videoDir;
        this.storagePaths = StoragePathUtil.getStoragePaths(ChangeVideoDownloadPathActivity.this);

        // Cleared first so a rebuild does not append a second set of rows.
        pathContainer.removeAllViews();

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; all four margins are 10dp
        // converted to pixels for this screen's density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(DensityUtils.dp2px(10.0F, ChangeVideoDownloadPathActivity.this),
                DensityUtils.dp2px(10.0F, ChangeVideoDownloadPathActivity.this),
                DensityUtils.dp2px(10.0F, ChangeVideoDownloadPathActivity.this),
                DensityUtils.dp2px(10.0F, ChangeVideoDownloadPathActivity.this));

        for (int i = 0; i < this.storagePaths.size(); i++) {
            final String path = (String) this.storagePaths.get(i);
            View item = getLayoutInflater().inflate(R.layout.video_change_download_path_item, null);

            TextView storageStateTV = (TextView) item.findViewById(R.id.storage_state);
            TextView defaultPathTV = (TextView) item.findViewById(R.id.default_path);
            TextView nameTV = (TextView) item.findViewById(R.id.name);
            View helpBtn = item.findViewById(R.id.help);
            item.setTag(Integer.valueOf(i));

            // If a space lookup throws, the error is only logged and the row is still added, just
            // without its capacity line.
            try {
                storageStateTV.setText("总容量:" + StoragePathUtil.getTotalSpace(ChangeVideoDownloadPathActivity.this, path) + ","
                        + "可用" + StoragePathUtil.getAvailableSpace(ChangeVideoDownloadPathActivity.this, path));
            } catch (Exception e) {
                e.printStackTrace();
            }
            final int position = i;
            nameTV.setText("存储路径" + (i + 1));
            // A root under the primary external storage directory gets the recommended label.
            if (path.startsWith(Environment.getExternalStorageDirectory().getPath())) {
                defaultPathTV.setText("(推荐)");
            }
            // Example: videoDir "/storage/emulated/0/x/video" and root "/storage/emulated/0" mark
            // this row checked and set selectedIndex to i; if several roots match, each is drawn
            // checked and the last one sets selectedIndex.
            if ((dir != null) && (dir.startsWith(path))) {
                this.selectedIndex = i;
                item.setBackgroundResource(R.drawable.video_change_path_checked);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the current row does nothing; any other row opens a confirmation
                    // dialog whose positive answer arrives in onPositiveResult.
                    if (selectedIndex != position) {
                        SimpleDialogFragment.createBuilder(ChangeVideoDownloadPathActivity.this, getSupportFragmentManager()).setTitle(R.string.dialog_tip_title)
                                .setMessage("更换视频离线路径后,新的离线视频将会在该路径中存储,已离线的视频不会移动")
                                .setPositiveButtonText(R.string.positive_button)
                                .setRequestCode(position).setNegativeButtonText(R.string.negative_button).show();
                    }

                }
            });
            final String path2 = path;
            helpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the full target folder, the root followed by subDirectory.
                    ToastUtil.showLong(ChangeVideoDownloadPathActivity.this, "存储路径为："+path2+subDirectory);
                }
            });

            pathContainer.addView(item, params);
        }
    }

    /**
     * requestCode is used as the row index; an out-of-range value throws at storagePaths.get
     * before anything changes, and the exception is only logged.
     */
    @Override
    public void onPositiveResult(int requestCode, Params params) {
        try {
            String path = this.storagePaths.get(requestCode);
            // Redraws every row so that only the confirmed one shows the checked background.
            for (int i = 0; i < pathContainer.getChildCount(); i++) {
                View child = pathContainer.getChildAt(i);
                if (i == requestCode) {
                    child.setBackgroundResource(R.drawable.video_change_path_checked);
                } else {
                    child.setBackgroundResource(R.drawable.video_change_path_unchecked);
                }
            }

            // The same combined path goes into both AppConfig fields and the saved preference, so
            // new downloads use it now and after a restart.
            String newPath = path + subDirectory;
            AppConfig.videoDownloadDir = newPath;
            AppConfig.videoDir = newPath;

            DownloadPathPrefs prefs = DownloadPathPrefs.getInstance(ChangeVideoDownloadPathActivity.this);
            prefs.putString2(AppConfig.KEY_DOWNLOAD_PATH, newPath);
            ToastUtil.showShort(ChangeVideoDownloadPathActivity.this, "设置成功,新离线视频使用新路径");

            // Updated last, so a failure in an earlier step keeps the old row as current.
            selectedIndex = requestCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Neutral and negative answers leave the path unchanged.
     */
    @Override
    public void onNeutralResult(int requestCode, Params params) {
    }

    @Override
    public void onNegativeResult(int requestCode, Params params) {
    }
}
