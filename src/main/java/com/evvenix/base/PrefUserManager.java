/*
 * Persists the logged-in user as separate keys in the shared "USER_TAG" preferences and mirrors
 * them in an in-memory UserMasterBean. The constructor rebuilds that bean from storage and
 * converts values written in older formats. setUserMaster writes the bean back and pushes its id
 * and token into AppGlobals, while clearUser deletes the keys, resets AppGlobals and broadcasts
 * the change. The bean is null whenever no complete user is stored, and isLoggedIn and
 * getDaysSinceCreated can call clearUser as a side effect.
 */
package com.evvenix.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvenix.AppGlobals;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.support.component.util.AndroidDeviceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class PrefUserManager extends BaseUserManager {
    private static final String KEY_CREATE_TIME = "create_time";
    private static final String KEY_SEX = "sex";
    private static final String KEY_QQ = "qq";
    private static final String KEY_BIRTH_DAY = "birth_day";
    private static final String KEY_CITY = "city";
    private static final String KEY_GPS = "gps";
    private static final String KEY_SIGNATURE = "signature";
    private static final String KEY_PUBLISH = "publish";
    private static final String KEY_ATTENTIONS = "attentions";
    private static final String KEY_FANS = "fans";
    private static final String KEY_PHOTOS = "photos";
    private static final String KEY_NOTIFY_TYPE = "notify_type";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_EMOJI = "emoji";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_USER_TOPIC = "user_topic";
    private static final String KEY_USER_REPLY = "user_reply";
    private static final String KEY_USER_FAV = "user_fav";
    private static final String KEY_USER_GAME_INFO = "user_game_info";
    private static final String KEY_USER_VER = "user_ver";
    private static final String KEY_BIND_SUMMONER_NAME = "BIND_SUMMONER_NAME_1";// 召唤师名
    private static final String KEY_BIND_SN = "BIND_SN_1";// 大区
    private static final String KEY_BIND_ZDL = "BIND_ZDL_1";// 战斗力
    private static final String KEY_BIND_RANK = "BIND_RANK_1";// 排位
    private static final String KEY_BIND_ICON = "BIND_ICON_1";// iconid
    private static final String KEY_BIND_FIELD = "BIND_FIELD";// 当前绑定的游戏
    private static final String KEY_BIND_ENABLE_VOICE = "BIND_ENABLE_VOICE";// 是否开启发言
    private static final String KEY_BIND_HERO = "BIND_HERO";// 指定英雄号
    private static final String KEY_BIND_TIER = "BIND_TIER";// 指定tier
    public static final String USER_LOGO_FRAME_ID_KEY = "userLogoFrameId";
    public static final String APP_OPEN_ID_KEY = "appOpenId";
    public static final String APP_OPEN_SDK_KEY = "appOpenSdk";
    public static final String KEY_BIND_SINA = "BIND_SINA";
    public static final String KEY_BIND_TX = "BIND_tx";

    /**
     * The same key names are used for reading in loadUserFromPrefs and for writing in
     * saveUserToPrefs; renaming one loses the value already stored on existing installs.
     */
    private static final String KEY_USER_ID = "userid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_AVATAR_SMALL = "avatar_small";
    private static final String KEY_SMAX = "cmax";
    private static final String KEY_PRIVILEGE = "privilege";
    private static final String KEY_STRANGER_SETTING = "stranger_setting";
    private static final String KEY_THIRD_LOGIN = "third_login";
    private static final String KEY_IS_THIRD_LOGIN = "is_third_login";
    /**
     * Held only in memory; nothing here writes it to preferences, so it is gone after the process
     * restarts.
     */
    private String pushId;
    private UserBean.UserMasterBean userMaster = null;
    /**
     * Created empty on load and replaced by setUgcData; it is not persisted.
     */
    private UserUgcBean.UserUgcDataBean ugcData = null;

    public PrefUserManager(Context context) {
        super(context);
        // Loading in the constructor makes getUserMaster usable as soon as the manager exists;
        // when nothing complete is stored this path calls clearUser, which also sends the
        // user-changed broadcast.
        loadUserFromPrefs();
    }

    public void loadUserFromPrefs() {
        SharedPreferences prefs = getPreferences();
        String userId = prefs.getString(KEY_USER_ID, null);
        String tokenStr = prefs.getString(KEY_TOKEN, null);
        // A user is restored only when both the id and the token keys exist; if either is missing
        // the user counts as logged out.
        if (userId != null && tokenStr != null) {
            userMaster = new UserBean.UserMasterBean();
            userMaster.setUser_id(userId);
            userMaster.setToken(tokenStr);

            userMaster.setNickname(prefs.getString(KEY_NICKNAME, null));
            userMaster.setAvatar(prefs.getString(KEY_AVATAR, null));
            userMaster.setAvatar_small(prefs.getString(KEY_AVATAR_SMALL, null));

            userMaster.setCreated(prefs.getString(KEY_CREATE_TIME, null));
            userMaster.setQq(prefs.getString(KEY_QQ, null));
            userMaster.setBirth(prefs.getString(KEY_BIRTH_DAY, null));
            userMaster.setCity(prefs.getString(KEY_CITY, null));
            userMaster.setGps(prefs.getString(KEY_GPS, null));
            userMaster.setSignature(prefs.getString(KEY_SIGNATURE, null));
            userMaster.setPublishes(prefs.getString(KEY_PUBLISH, null));
            userMaster.setAttentions(prefs.getString(KEY_ATTENTIONS, null));
            userMaster.setFans(prefs.getString(KEY_FANS, null));
            userMaster.setPhotos(prefs.getString(KEY_PHOTOS, null));
            userMaster.setPrivilege(prefs.getString(KEY_PRIVILEGE, null));
            userMaster.setNotify_type(prefs.getString(KEY_NOTIFY_TYPE, null));
            userMaster.setSmax(prefs.getString(KEY_SMAX, null));
            userMaster.setReject_stranger_msg(prefs.getString(KEY_STRANGER_SETTING, null));
            try {
                // getBoolean throws ClassCastException when the key holds a String, which is how
                // the catch branch recognises the older format.
                userMaster.setThird_part_user(getPreferences().getBoolean(KEY_THIRD_LOGIN, false));
            } catch (Exception e) {
                // 旧版本以字符串保存
                e.printStackTrace();
                // In the older format any non-empty string means a third-party login, for example
                // "abc" gives true and "" gives false.
                String imei = getPreferences().getString(KEY_THIRD_LOGIN, "");
                userMaster.setThird_part_user(!TextUtils.isEmpty(imei));
            }

            userMaster.setEmail(prefs.getString(KEY_EMAIL, null));
            userMaster.setEmoji(prefs.getString(KEY_EMOJI, null));
            userMaster.setPhone_number(prefs.getString(KEY_PHONE, null));
            userMaster.setUser_fav(prefs.getString(KEY_USER_FAV, null));
            userMaster.setUser_ver(prefs.getString(KEY_USER_VER, null));
            userMaster.setUserLogoFrameId(prefs.getString(USER_LOGO_FRAME_ID_KEY, null));

            try {
                // Sex is now stored as an int; a String left by an older install makes getInt
                // throw and routes to the text conversion below.
                userMaster.setSex(getPreferences().getInt(KEY_SEX, 0));
            } catch (Exception e) {
                // 旧版本以文字保存性别
                String sexStr = getPreferences().getString(KEY_SEX, "");
                int sex = 0;
                // The first switch maps the old text to an intermediate code: "女" to 1, "男" to 0,
                // anything else to -1.
                switch (sexStr) {
                    case "女":
                        sex = 1;
                        break;
                    case "男":
                        break;
                    default:
                        sex = -1;
                        break;
                }
                // The second switch converts that code to the stored numbering: 0 becomes sex 1, 1
                // becomes sex 2, and -1 leaves the bean's sex unset. Example: stored "女" gives
                // code 1, then setSex(2).
                switch (sex) {
                    case 0:
                        userMaster.setSex(1);
                        break;
                    case 1:
                        userMaster.setSex(2);
                        break;
                    default:
                        break;
                }
            }
            // An empty UGC bean is created only when a user was restored.
            ugcData = new UserUgcBean.UserUgcDataBean();
        } else {
            // Removes any partial leftovers so the next load starts from a clean store.
            clearUser();
        }
    }

    @Override
    public UserBean.UserMasterBean getUserMaster() {
        return userMaster;
    }

    @Override
    public void setUserMaster(UserBean.UserMasterBean user) {
        // An incoming bean without a token keeps the current token; getValidToken must run before
        // userMaster is replaced, because it reads the old bean.
        if (user != null && TextUtils.isEmpty(user.getToken())) {
            user.setToken(getValidToken());
        }
        this.userMaster = user;
        // Persisting first means the stored copy is already current when AppGlobals and the data
        // cache are updated.
        saveUserToPrefs();
        if (user != null) {
            AppGlobals.getInstance().setUserId(user.getUser_id());
            AppGlobals.getInstance().setUserToken(user.getToken());
        }
        // Calls onStop on the ActivityRouter held by AppContext, which creates it first if needed.
        AppContext.getInstance().getActivityRouter().onStop();
    }

    @Override
    public UserUgcBean.UserUgcDataBean getUgcData() {
        return ugcData;
    }

    @Override
    public void setUgcData(UserUgcBean.UserUgcDataBean ugcData) {
        this.ugcData = ugcData;
        onUgcDataChanged();
    }

    @Override
    public void setAppOpenInfo(DataBean openInfo) {
        saveAppOpenInfo(openInfo);
    }

    @Override
    public String getPushId() {
        return pushId;
    }

    @Override
    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public boolean isLoggedIn() {
        if (userMaster != null) {
            // A bean missing either id or token is treated as unusable: clearUser wipes storage,
            // nulls the bean and broadcasts, and false is returned.
            if (TextUtils.isEmpty(userMaster.getUser_id()) || TextUtils.isEmpty(userMaster.getToken())) {
                clearUser();
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPrivileged() {
        // Only the exact string "1" counts; null, "" or "01" give false.
        return userMaster != null && "1".equals(userMaster.getPrivilege());
    }

    @Override
    public boolean isSpecialUser() {
        if (userMaster == null) {
            return false;
        }
        String privilege = userMaster.getPrivilege();
        if (!"0".equals(privilege)) {
            if ("100".equals(privilege)) {
                return false;
            }
        }
        return false;
    }

    private void saveUserToPrefs() {
        if (userMaster != null) {
            SharedPreferences prefs = getPreferences();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_USER_ID, userMaster.getUser_id());
            editor.putString(KEY_TOKEN, userMaster.getToken());
            editor.putString(KEY_NICKNAME, userMaster.getNickname());
            editor.putString(KEY_AVATAR, userMaster.getAvatar());
            editor.putString(KEY_AVATAR_SMALL, userMaster.getAvatar_small());
            editor.putString(KEY_CREATE_TIME, userMaster.getCreated());
            // Sex and the third-login flags are written as int and boolean, so the next load takes
            // the current-format branches and not the legacy fallbacks.
            editor.putInt(KEY_SEX, userMaster.getSex());
            editor.putString(KEY_QQ, userMaster.getQq());
            editor.putString(KEY_BIRTH_DAY, userMaster.getBirth());
            editor.putString(KEY_CITY, userMaster.getCity());
            editor.putString(KEY_GPS, userMaster.getGps());
            editor.putString(KEY_SIGNATURE, userMaster.getSignature());
            editor.putString(KEY_PUBLISH, userMaster.getPublishes());
            editor.putString(KEY_ATTENTIONS, userMaster.getAttentions());
            editor.putString(KEY_FANS, userMaster.getFans());
            editor.putString(KEY_PHOTOS, userMaster.getPhotos());
            editor.putString(KEY_PRIVILEGE, userMaster.getPrivilege());
            editor.putString(KEY_NOTIFY_TYPE, userMaster.getNotify_type());
            editor.putString(KEY_SMAX, userMaster.getSmax());
            editor.putString(KEY_STRANGER_SETTING, userMaster.getReject_stranger_msg());
            // The flag is written under two keys, but loadUserFromPrefs reads only
            // KEY_THIRD_LOGIN.
            editor.putBoolean(KEY_THIRD_LOGIN, userMaster.isThird_part_user());
            editor.putBoolean(KEY_IS_THIRD_LOGIN, userMaster.isThird_part_user());
            editor.putString(KEY_EMAIL, userMaster.getEmail());
            editor.putString(KEY_EMOJI, userMaster.getEmoji());
            editor.putString(KEY_PHONE, userMaster.getPhone_number());
            editor.putString(KEY_USER_FAV, userMaster.getUser_fav());
            editor.putString(KEY_USER_VER, userMaster.getUser_ver());
            editor.putString(USER_LOGO_FRAME_ID_KEY, userMaster.getUserLogoFrameId());
            // commit blocks until the file is written, so a load right after this sees the new
            // values.
            editor.commit();
        }
    }

    private void onUgcDataChanged() {
        if (ugcData == null) {
            return;
        }
    }

    private void saveAppOpenInfo(DataBean openInfo) {
        if (openInfo != null) {
            SharedPreferences prefs = getPreferences();
            SharedPreferences.Editor editor = prefs.edit();
            // The open id and token are stored even when no user is loaded, and copied into the
            // current bean only if one exists.
            editor.putString(APP_OPEN_ID_KEY, openInfo.getContent().getOpenId());
            editor.putString(APP_OPEN_SDK_KEY, openInfo.getContent().getOpenToken());
            editor.commit();
            if (userMaster != null) {
                userMaster.setAppOpenID(openInfo.getContent().getOpenId());
                userMaster.setAppOpenToken(openInfo.getContent().getOpenToken());
            }
        }
    }

    @Override
    public void clearUser() {
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        // Removes the profile, bind and message-install-time keys; keys not listed, such as the
        // app-open id and token, the logo frame id and the BIND_SINA and BIND_tx keys, stay in
        // storage.
        editor.remove(KEY_USER_ID)
                .remove(KEY_TOKEN)
                .remove(KEY_NICKNAME)
                .remove(KEY_AVATAR)
                .remove(KEY_AVATAR_SMALL)
                .remove(KEY_CREATE_TIME)
                .remove(KEY_SEX)
                .remove(KEY_QQ)
                .remove(KEY_BIRTH_DAY)
                .remove(KEY_CITY)
                .remove(KEY_GPS)
                .remove(KEY_SIGNATURE)
                .remove(KEY_PUBLISH)
                .remove(KEY_ATTENTIONS)
                .remove(KEY_FANS)
                .remove(KEY_PHOTOS)
                .remove(KEY_PRIVILEGE)
                .remove(KEY_NOTIFY_TYPE)
                .remove(KEY_SMAX)
                .remove(KEY_STRANGER_SETTING)
                .remove(KEY_THIRD_LOGIN)
                .remove(KEY_IS_THIRD_LOGIN)
                .remove(KEY_EMAIL)
                .remove(KEY_BIND_FIELD)
                .remove(KEY_BIND_ENABLE_VOICE)
                .remove(KEY_BIND_HERO)
                .remove(KEY_BIND_SN)
                .remove(KEY_BIND_SUMMONER_NAME)
                .remove(KEY_BIND_ZDL)
                .remove(KEY_BIND_TIER)
                .remove(KEY_BIND_RANK)
                .remove(KEY_BIND_ICON)
                .remove(KEY_EMOJI)
                .remove(KEY_PHONE)
                .remove(KEY_USER_FAV)
                .remove(KEY_USER_TOPIC)
                .remove(KEY_USER_REPLY)
                .remove(KEY_USER_GAME_INFO)
                .remove(KEY_USER_VER)
                .remove(MESSAGE_INSTALL_TIME_KEY);

        editor.commit();
        AppGlobals.getInstance().setUserId("0");
        // With the bean nulled, isLoggedIn and the BaseUserManager getters report no user from
        // here on.
        userMaster = null;
        AppGlobals.getInstance().setUserId("");
        AppGlobals.getInstance().setUserToken("");
        AppGlobals.getInstance().setUserEmoji("");
        // The broadcast goes out on every clear, including the one made while constructing a
        // manager that finds no stored user.
        sendUserChangedBroadcast();
    }

    /**
     * 发送广播通告切换用户
     */
    public void sendUserChangedBroadcast() {
        Intent intent = new Intent();
        // The action string is the app's package name, so receivers must filter on that exact
        // action; the extras isUpData=false and getui=true travel with it.
        intent.setAction(AndroidDeviceUtils.getAppPackageName(AppContext.getInstance().getContext()));
        intent.putExtra("isUpData", false);
        intent.putExtra("getui", true);
        AppContext.getInstance().getContext().sendBroadcast(intent);
    }

    @Override
    public long getDaysSinceCreated() {
        long days = 0;
        // isLoggedIn may clear an incomplete user, in which case 0 is returned.
        if (isLoggedIn()) {
            Date create_time = null;
            Date current_time = null;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The current time is formatted and parsed back with the same pattern, which drops
            // milliseconds, so both dates have second precision.
            String cTime = simpleDateFormat.format(new Date());
            String create = getUserMaster().getCreated();
            System.out.println("creat" + create);
            try {
                create_time = simpleDateFormat.parse(create);
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }
            try {
                current_time = simpleDateFormat.parse(cTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            GregorianCalendar oldDate = new GregorianCalendar();
            GregorianCalendar currentDate = new GregorianCalendar();

            if (create_time == null) {
                return days;
            }
            oldDate.setTime(create_time);
            currentDate.setTime(current_time);
            long l1 = currentDate.getTimeInMillis();
            long l2 = oldDate.getTimeInMillis();
            long onedayMilliSecs = 24 * 60 * 60 * 1000;
            // Integer division truncates to whole days: a gap of 47 hours is 169200000 ms, and
            // 169200000 / 86400000 = 1.
            days = (l1 - l2) / onedayMilliSecs;
        }
        return days;
    }

    @Override
    public boolean hasUserVersion(String gameName) {
        // A plain substring match on user_ver: with user_ver "abc,def", both "def" and "ef" return
        // true; an empty gameName or no loaded user gives false.
        return !TextUtils.isEmpty(gameName) && userMaster != null && !TextUtils.isEmpty(userMaster.getUser_ver())
                && userMaster.getUser_ver().contains(gameName);
    }
}
