/*
 * Keeps the current user's identity and profile, opens screens by small integer route numbers, and
 * stores per-user strings in the "USER_TAG" preferences of the context it was built with.
 * Subclasses supply the user bean and the login state through the abstract methods. The concrete
 * getters here call getUserMaster() each time and turn a null user or null field into "" or "0",
 * so they never return null. A route can be opened only after registerRoutes has mapped its number
 * to an activity class.
 */
package com.evvenix.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.support.component.util.ActivityNavigator;

import java.util.HashMap;

/**
 * 用户信息管理类
 */
public abstract class BaseUserManager {
    /**
     * 路由序号
     */
    public static final int ROUTE_0 = 0;
    public static final int ROUTE_1 = 1;
    public static final int ROUTE_2 = 2;
    public static final int ROUTE_3 = 3;
    public static final int ROUTE_4 = 4;
    public static final int ROUTE_5 = 5;
    public static final int ROUTE_6 = 6;
    public static final int ROUTE_7 = 7;
    public static final int ROUTE_8 = 8;
    /**
     * 用户数据所在的上下文
     */
    protected Context context;
    /**
     * 路由序号与界面类的对应表
     */
    private HashMap<Integer, Class> routes;
    /**
     * clearUser in PrefUserManager deletes this key as well, so the value is reset whenever the
     * user data is cleared.
     */
    private String deviceId;

    public static String MESSAGE_INSTALL_TIME_KEY = "MESSAGE_INSTALL_TIME";

    /**
     * The context decides whose preference file getPreferences opens; AppContext may pass another
     * package's context here.
     */
    public BaseUserManager(Context context) {
        this.context = context;
        this.routes = new HashMap<Integer, Class>();
    }

    /**
     * 注册路由列表
     */
    public void registerRoutes(HashMap<Integer, Class> list) {
        // A later registration replaces an earlier one with the same route number; nothing ever
        // clears the map.
        this.routes.putAll(list);
    }

    /**
     * 启动指定的数据界面
     */
    public void startRoute(Activity activity, int route, Bundle params) {
        // A route with no registered class is ignored without error, so a missing registration
        // only shows as a screen that never opens.
        Class clz = routes.get(route);
        if (clz != null) {
            ActivityNavigator.startActivity(activity, clz, params);
        }
    }

    /**
     * 启动指定的数据界面并等待结果
     */
    public void startRouteForResult(Activity activity, int route, Bundle params, int requestCode) {
        Class clz = routes.get(route);
        if (clz != null) {
            ActivityNavigator.startActivityForResult(activity, clz, params, requestCode);
        }
    }

    /** The device id the server gave this install (DeviceIdManager sets it). */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 获取有效的userid，无token时返回空串
     */
    public String getValidUserId() {
        // A user id is returned only when both the id and a non-empty token exist; for example id
        // "42" with token "" yields "", which reads as logged out.
        if (getUserMaster() == null) {
            return "";
        } else {
            if (getUserMaster().getUser_id() == null) {
                return "";
            }
        }
        if (TextUtils.isEmpty(getUserMaster().getToken())) {
            return "";
        }
        return getUserMaster().getUser_id();
    }

    /**
     * 获取userid，没有时返回"0"
     */
    public String getUserIdOrZero() {
        // Unlike getValidUserId this ignores the token, and only a null id becomes "0"; an empty
        // id comes back as "".
        if (getUserMaster() == null) {
            return "0";
        } else {
            if (getUserMaster().getUser_id() == null) {
                return "0";
            }
        }
        return getUserMaster().getUser_id();
    }

    /**
     * 获取有效的token，无userid时返回空串
     */
    public String getValidToken() {
        // Mirrors getValidUserId: the token is returned only if the user id is also non-empty.
        if (getUserMaster() == null) {
            return "";
        } else {
            if (getUserMaster().getToken() == null) {
                return "";
            }
        }
        if (TextUtils.isEmpty(getUserMaster().getUser_id())) {
            return "";
        }
        return getUserMaster().getToken();
    }

    /**
     * 获取昵称
     */
    public String getNickname() {
        return getUserField(0);
    }

    /**
     * 获取电话
     */
    public String getPhoneNumber() {
        return getUserField(1);
    }

    /**
     * 获取qq
     */
    public String getQq() {
        return getUserField(2);
    }

    /**
     * 获取用户头像
     */
    public String getAvatar() {
        return getUserField(3);
    }

    /**
     * 获取用户性别的数值字符串
     */
    public String getSexText() {
        return getUserField(4);
    }

    /**
     * Type codes 0 to 4 select nickname, phone, qq, avatar and sex; any other code, a null user or
     * a null field gives "".
     */
    private String getUserField(int type) {
        if (getUserMaster() == null) {
            return "";
        } else {
            String field = null;
            switch (type) {
                case 0:
                    field = getUserMaster().getNickname();
                    break;
                case 1:
                    field = getUserMaster().getPhone_number();
                    break;
                case 2:
                    field = getUserMaster().getQq();
                    break;
                case 3:
                    field = getUserMaster().getAvatar();
                    break;
                case 4:
                    // Preset to "" so that a failure while reading the sex still returns an empty
                    // string instead of null.
                    field = "";
                    try {
                        // The numeric sex becomes its decimal text, for example 2 becomes "2".
                        field = String.valueOf(getUserMaster().getSex());
                    } catch (Exception e) {
                    }
                    break;
            }
            return field != null ? field : "";
        }
    }

    /**
     * 获取用户数据
     *
     * @param key
     */
    public String getString3(String key) {
        // Returns null when the key is absent, unlike getStringOrDefault.
        return getPreferences().getString(key, null);
    }

    /**
     * 获取用户数据，为空时返回默认值
     *
     * @param key
     * @param defaultValue
     */
    public String getStringOrDefault(String key, String defaultValue) {
        String value = getPreferences().getString(key, null);
        // A missing key and a stored empty string both fall back to defaultValue.
        if (value == null || "".equals(value)) {
            return defaultValue;
        }
        return value;
    }

    /**
     * 保存用户信息
     *
     * @param key
     * @param value
     */
    public boolean putString3(String key, String value) {
        // commit writes synchronously and returns whether the write succeeded; removeString
        // behaves the same way.
        return getPreferences().edit().putString(key, value).commit();
    }

    /**
     * 删除用户信息
     *
     * @param key
     */
    public boolean removeString(String key) {
        return getPreferences().edit().remove(key).commit();
    }

    /**
     * 获取SharedPreferences
     */
    protected SharedPreferences getPreferences() {
        // Every call opens the same "USER_TAG" file, so all readers and writers here and in
        // subclasses share one store.
        return context.getSharedPreferences("USER_TAG", Context.MODE_MULTI_PROCESS);
    }

    /**
     * 获取用户基本信息
     */
    public abstract UserBean.UserMasterBean getUserMaster();

    /**
     * 设置用户基本信息
     *
     * @param user
     */
    public abstract void setUserMaster(UserBean.UserMasterBean user);

    /**
     * 获取用户ugc信息
     */
    public abstract UserUgcBean.UserUgcDataBean getUgcData();

    /**
     * 设置用户ugc信息
     *
     * @param ugcData
     */
    public abstract void setUgcData(UserUgcBean.UserUgcDataBean ugcData);

    /**
     * 初始化应用打开信息
     *
     * @param openInfo
     */
    public abstract void setAppOpenInfo(DataBean openInfo);

    /**
     * 获取推送id
     */
    public abstract String getPushId();

    /**
     * 设置推送id
     *
     * @param pushId
     */
    public abstract void setPushId(String pushId);

    /**
     * 判断用户是否登录
     */
    public abstract boolean isLoggedIn();

    /**
     * 判断当前用户特权
     */
    public abstract boolean isPrivileged();

    /**
     * 判断是否是特殊用户
     */
    public abstract boolean isSpecialUser();

    /**
     * 获取注册天数
     */
    public abstract long getDaysSinceCreated();

    /**
     * 清除用户数据
     */
    public abstract void clearUser();

    /**
     * 判断用户版本信息中是否包含指定内容
     *
     * @param gameName
     */
    public abstract boolean hasUserVersion(String gameName);
}
