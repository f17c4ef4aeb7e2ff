/*
 * Shows a share sheet whose buttons send content to a social platform, copy a link, toggle a
 * favorite, or delete an item. Platform and copy taps go through a ShareDispatcher. The dispatcher
 * is built in onCreate with whatever data provider and result listener have been set by then, and
 * each of these taps dismisses the dialog. The collection and delete taps instead pass the current
 * position to a ShareCallback and leave the dialog open. Three flags (hide share options, hide
 * delete, collected) may be set before or after the view exists. They are stored in fields and
 * applied in onViewCreated, or at once when the dialog is already showing.
 */
package com.aldatro.bus.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.share.ShareDispatcher;
import com.evvenix.share.interfaces.ShareDataProvider;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ShareResultListener;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.callback.ShareCallback;

public class ShareDialog extends BusBaseDialog {
    private View.OnClickListener clickListener;

    private TextView collectionButton;
    private TextView deleteButton;
    private LinearLayout otherLayout;
    private View dividerLine;

    /**
     * These flags outlive the views so that setters called before onViewCreated still take effect
     * when the layout is built.
     */
    private boolean hideShareOptions;
    private boolean hideDelete;
    private boolean collected;

    /**
     * Receives collection and delete taps together with the current position; if it is null, those
     * taps do nothing.
     */
    private ShareCallback favoriteListener;

    private ShareDispatcher shareManager;
    private ShareDataProvider shareCallback;

    //平台分享回调
    private ShareResultListener platformCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The click listener must exist before onViewCreated attaches it. The dispatcher copies
        // shareCallback and platformCallback as they are at this moment, so setShareCallback or
        // setPlatformCallback called after onCreate only change the fields, not the dispatcher.
        createClickListener();
        shareManager = new ShareDispatcher(activity);
        shareManager.setDataProvider(shareCallback);
        shareManager.setResultListener(platformCallback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dividerLine = view.findViewById(R.id.dialog_share_line);
        otherLayout = (LinearLayout) view.findViewById(R.id.dialog_other_layout);
        deleteButton = (TextView) view.findViewById(R.id.dialog_delete);
        collectionButton = (TextView) view.findViewById(R.id.dialog_collection);

        view.findViewById(R.id.dialog_wechat).setOnClickListener(clickListener);
        view.findViewById(R.id.dialog_wechat_circle).setOnClickListener(clickListener);
        view.findViewById(R.id.dialog_sina).setOnClickListener(clickListener);
        view.findViewById(R.id.dialog_qq).setOnClickListener(clickListener);
        view.findViewById(R.id.dialog_qzone).setOnClickListener(clickListener);
        view.findViewById(R.id.dialog_copy).setOnClickListener(clickListener);

        deleteButton.setOnClickListener(clickListener);
        collectionButton.setOnClickListener(clickListener);

        view.findViewById(R.id.close_dialog).setOnClickListener(clickListener);

        // Applies flags stored before the view existed. The share row uses GONE so it takes no
        // space, while the delete button below uses INVISIBLE so it keeps its slot in the layout.
        if (hideShareOptions) {
            dividerLine.setVisibility(View.GONE);
            otherLayout.setVisibility(View.GONE);
        } else {
            dividerLine.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.VISIBLE);
        }

        if (hideDelete) {
            deleteButton.setVisibility(View.INVISIBLE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        // Goes through setCollected so the button's selected state and label follow the stored
        // flag, now that collectionButton is no longer null.
        setCollected(collected);
    }

    /**
     * position is assigned after showIn returns. The collection and delete handlers read it as the
     * id of the item they act on.
     */
    public void showWithId(FragmentActivity activity, int id) {
        showIn(activity);
        position = id;
    }

    public void setShareCallback(ShareDataProvider callback) {
        this.shareCallback = callback;
    }

    public void setPlatformCallback(ShareResultListener platformCallback) {
        this.platformCallback = platformCallback;
    }

    public void setFavoriteListener(ShareCallback listener) {
        this.favoriteListener = listener;
    }

    public void setHideShareOptions(boolean hide) {
        hideShareOptions = hide;
        // Views are touched only when the fragment is added and showing. Otherwise just the flag
        // is stored and onViewCreated applies it.
        if (isAdded() && isDialogShowing()) {
            if (hide) {
                dividerLine.setVisibility(View.GONE);
                otherLayout.setVisibility(View.GONE);
            } else {
                dividerLine.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setHideDelete(boolean hide) {
        hideDelete = hide;
        if (isAdded() && isDialogShowing()) {
            if (hide) {
                deleteButton.setVisibility(View.INVISIBLE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCollected(boolean flag) {
        collected = flag;
        // The null check covers calls made before onViewCreated. When the view exists, the
        // selected state follows the flag and the label switches between the cancel-favorite text
        // and the favorite text.
        if (collectionButton != null) {
            collectionButton.setSelected(flag);
            if (flag) {
                collectionButton.setText("取消收藏");
            } else {
                collectionButton.setText("收藏");
            }
        }

    }

    private void createClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each platform and copy button shares through the dispatcher and then dismisses.
                // Collection and delete only notify favoriteListener and keep the dialog open.
                switch (v.getId()) {
                    case R.id.dialog_wechat:
                        shareManager.shareViaMenu(ShareEnum.PlatformType.WX_FRIEND);
                        dismiss();
                        break;
                    case R.id.dialog_wechat_circle:
                        shareManager.shareViaMenu(ShareEnum.PlatformType.WX_MOMENTS);
                        dismiss();
                        break;
                    case R.id.dialog_sina:
                        shareManager.shareViaMenu(ShareEnum.PlatformType.SINA_WEIBO);
                        dismiss();
                        break;
                    case R.id.dialog_qq:
                        shareManager.shareViaMenu(ShareEnum.PlatformType.QQ);
                        dismiss();
                        break;
                    case R.id.dialog_qzone:
                        shareManager.shareViaMenu(ShareEnum.PlatformType.Q_ZONE);
                        dismiss();
                        break;
                    case R.id.dialog_collection:
                        // Collection maps to onShareStart and delete to onShareCancel, each given
                        // the current position.
                        if (favoriteListener != null) {
                            favoriteListener.onShareStart(position);
                        }
                        break;
                    case R.id.dialog_delete:
                        if (favoriteListener != null) {
                            favoriteListener.onShareCancel(position);
                        }
                        break;
                    case R.id.dialog_copy:
                        shareManager.shareViaMenu(ShareEnum.PlatformType.COPY_LINK);
                        dismiss();
                        break;
                    case R.id.close_dialog:
                        dismiss();
                        break;
                }
            }
        };
    }
}
