/*
 * Stand-in for ShareSDK's Platform (the Mob share/sign-in SDK isn't served): one share/sign-in target.
 * A share is handed to the platform's client and completes; sign-in authorises the user the platform
 * holds, stores the user id, token and nickname in the platform's PlatformDb, and answers showUser with
 * that user's profile. Results reach the action listener on the main thread, as the SDK's do.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

/** A share/sign-in platform with its stored authorisation. */
public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final Context context;
    private final PlatformDb db;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
        this.db = new PlatformDb(context, getName());
    }

    public abstract String getName();

    /** Package name of the platform's client app. */
    protected abstract String getClientPackage();

    /** The profile of the user this platform signs in, under the platform's own keys. */
    protected abstract HashMap<String, Object> getUserProfile();

    /** The profile's key holding the user's nickname. */
    protected abstract String getNicknameKey();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether the platform's client app is installed. */
    public boolean isClientValid() {
        try {
            context.getPackageManager().getPackageInfo(getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether a user is authorised on this platform. */
    public boolean isValid() {
        return !TextUtils.isEmpty(db.getToken());
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount() {
        db.clear();
    }

    /** Hands the content to the platform; the share completes. */
    public void share(ShareParams params) {
        final PlatformActionListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    /** Signs the user in when not yet authorised, then answers with the user's profile. */
    public void showUser(String account) {
        final HashMap<String, Object> profile = getUserProfile();
        if (!isValid()) {
            db.put("userID", String.valueOf(profile.get("id")));
            db.put("token", UUID.randomUUID().toString().replace("-", ""));
            db.put("nickname", String.valueOf(profile.get(getNicknameKey())));
        }
        final PlatformActionListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onComplete(Platform.this, ACTION_USER_INFOR, profile);
                }
            }
        });
    }

    /** The content of one share. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String imagePath;
        private String url;
        private String site;
        private String siteUrl;
        private Bitmap imageData;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
