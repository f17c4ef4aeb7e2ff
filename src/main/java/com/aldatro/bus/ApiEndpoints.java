/*
 * Holds the method-name strings used for API requests, plus a path prefix. Most of the names are
 * plain constants. A static initializer builds a map that gives TRENDS_LIST and TRENDS_LIST_BY_IDS
 * a cache time of 0 and passes it to ApiCacheTimes.updateCacheTimes when the class is first
 * loaded. The map keys are read at that moment, so the registration depends on what these two
 * fields hold when the class initializes.
 */
package com.aldatro.bus;

import com.evvenix.support.component.util.ApiCacheTimes;

import java.util.HashMap;
import java.util.Map;

public class ApiEndpoints {
    public static final String API_PATH_PREFIX = "api";
    public static final String TRENDS_DELETE="trends.delete";
    public static final String USERFAV_ADD="userfav.add";
    public static final String USERFAV_DELETE="userfav.delete";
    public static final String USER_FOLLOW="user.follow";
    public static final String USER_MY_POST="user.mypost";
    public static final String TRENDSPOST_ADD="trendspost.add";
    public static final String USER_UPDATE_INFO="user.updateuserinfo";
    /**
     * From here on the fields are static but not final, so they can be reassigned at runtime. The
     * static block reads TRENDS_LIST and TRENDS_LIST_BY_IDS only once, at class initialization, so
     * a later reassignment does not change the keys registered with ApiCacheTimes.
     */
    public static String TRENDS_LIST="trends.list";
    public static String TRENDS_LIST_BY_IDS="trends.listbyids";
    public static String TRENDS_DETAIL="trends.detail";
    public static String TRENDS_ADD="trends.add";

    public static String USER_TRENDS_LIST="user.trendslist";
    public static String USERFAV_LIST="userfav.list";
    public static String TRENDS_LIST_FOR_AUDIT="trends.listforaudit";
    public static String TRENDS_FOCUS_LIST="trends.focusList";
    public static String TRENDSPOST_LIST="trendspost.list";
    public static String TRENDSPOST_CHILD_LIST="trendspost.childlist";
    public static String NOTIFICATION_LIST="notification.list";
    public static String NOTIFICATION_GET_UNREAD="notification.getunread";

    public static String USER_LOGIN_WITH_THIRD="user.loginwiththird";
    public static String USER_GET_INFO="user.getuserinfo";
    public static String USER_UGC="user.userugc";
    public static String USER_FOLLOWS_FANS="user.followsfans";

    public static String USER_GET_OTHER_INFO="user.getotheruserinfo";
    public static String ATTACHMENT_UPLOAD="attachment.upload";
    public static String USERACTION_ADD="useraction.add";
    public static String REPORT_SHARE="report.shareReport";


    static{
        // Static initializers run in source order, so both fields used as keys here already hold
        // their assigned strings.
        Map<String,Integer> map=new HashMap<String,Integer>();
        map.put(TRENDS_LIST,0);
        map.put(TRENDS_LIST_BY_IDS,0);
        ApiCacheTimes.updateCacheTimes(map);
    }
}
