/*
 * Holds a table from API method names to cache lifetimes in seconds, filled with built-in defaults
 * when the class loads. The table can be merged with a caller's map or wholly replaced by a JSON
 * config, and getCacheTime reads it, treating unknown methods as uncached. All three methods share
 * the one static map, so a later update changes what every following lookup sees.
 */
package com.evvenix.support.component.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import com.evvenix.base.ApiMethods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each constant is a lifetime in seconds, so FIVE_MINUTES is 60*5 = 300 and ONE_DAY and
 * TWENTY_FOUR_HOURS both equal 86400.
 */
public class ApiCacheTimes {
    
    public static final int NO_CACHE = 0;
    public static final int ONE_MINUTE = 60;
    public static final int TWO_MINUTES = 60*2;
    public static final int FIVE_MINUTES = 60*5;
    public static final int FIFTEEN_MINUTES = 60*15;
    public static final int ONE_HOUR = 60*60;
    public static final int TWELVE_HOURS = 60*60*12;
    
    public static final int ONE_DAY = 60*60*24;
    public static final int TWENTY_FOUR_HOURS = 60*60*24 ;
    public static final int THIRTY_DAYS = 60*60*24*30;
    
    
    /**
     * Keys are API method strings and values are seconds; 0 and a missing key both mean no
     * caching, because getCacheTime falls back to NO_CACHE.
     */
    private static HashMap<String , Integer> cacheTimeMap = new HashMap<String, Integer>();
    
    static{
        
        // Puts run in order and a repeated key keeps only its last value, so the order of these
        // lines decides the result for keys that appear more than once.
        cacheTimeMap.put("user.getmyugc", 			  ONE_MINUTE);  		
        cacheTimeMap.put("user.getotherugc", 		  ONE_MINUTE);  		
        cacheTimeMap.put("user.getuserfans", 			  0);  		
        cacheTimeMap.put("user.getuserattentions", 	  0);  		
        cacheTimeMap.put("user.mypost", FIVE_MINUTES);  		
        cacheTimeMap.put("user.mytopic", FIVE_MINUTES);  		
        cacheTimeMap.put("user.myfavtopic", 				  0);  		
        cacheTimeMap.put("gameserviceinfo.getservicelist",      FIVE_MINUTES);  		
        cacheTimeMap.put("aroundthegame.getaroundbygeneral",FIVE_MINUTES);
        cacheTimeMap.put("topic.playlistwithimage",      ONE_HOUR);
        cacheTimeMap.put("dynamic.getfrontdynamictopic", FIVE_MINUTES);
        cacheTimeMap.put("dynamic.gethotdynamictopic",   FIVE_MINUTES);
        cacheTimeMap.put("dynamic.getdynamictopicbyid",   FIVE_MINUTES);
        cacheTimeMap.put("dynamic.getlist",  TWO_MINUTES);
        cacheTimeMap.put("dynamic.getsquarehotlist",  TWO_MINUTES);
        cacheTimeMap.put("dynamic.getcurrentlist",  TWO_MINUTES);
        cacheTimeMap.put("dynamic.getsquareattentionlist",  TWO_MINUTES);
        cacheTimeMap.put("dynamic.getsquarerecommendlist",  TWO_MINUTES);
        cacheTimeMap.put("dynamic.getHotList",  TWO_MINUTES);
        cacheTimeMap.put("dynamic.userdynamiclist",  TWO_MINUTES);
        cacheTimeMap.put("recommend.list",  TWO_MINUTES);
        cacheTimeMap.put("tag.list",   FIVE_MINUTES);
        cacheTimeMap.put("dynamic.getbyid",   FIVE_MINUTES);
        cacheTimeMap.put("topic.getdynamic",   0);
        cacheTimeMap.put("dynamic.getcommentslist",  ONE_MINUTE);
        cacheTimeMap.put("dynamic.getchildrencommentslist",  0);
        cacheTimeMap.put("userfav.add",    0);
        cacheTimeMap.put("userfav.delete", 0);
        cacheTimeMap.put("attachment.add",  0);
        cacheTimeMap.put("topic.search",  0);
        cacheTimeMap.put("report.add",  0);
        cacheTimeMap.put("messagegroup.list",  FIVE_MINUTES);
        cacheTimeMap.put("im.getuserinfo",  FIVE_MINUTES);
        cacheTimeMap.put("messagegroup.ignore",  0);
        cacheTimeMap.put("notification.truncate",  0);
        cacheTimeMap.put("announcement.truncate",  0);
        cacheTimeMap.put("announcement.list",  FIVE_MINUTES);
        cacheTimeMap.put("notification.list",  FIVE_MINUTES);
        cacheTimeMap.put("aroundthegame.getaround", ONE_HOUR);
        cacheTimeMap.put("ad.list", FIVE_MINUTES);
        cacheTimeMap.put("subject.list", ONE_HOUR);
        cacheTimeMap.put("subject.detail", ONE_HOUR);
        cacheTimeMap.put("topic.playlist", ONE_HOUR);
        cacheTimeMap.put("topic.playblock", 0);
        cacheTimeMap.put("ucm.compareversion", FIVE_MINUTES );
        cacheTimeMap.put("supersubject.getheaderbyalias", THIRTY_DAYS );
        cacheTimeMap.put("supersubject.list", FIVE_MINUTES );
        cacheTimeMap.put("supersubject.getsub", FIVE_MINUTES );
        cacheTimeMap.put("supersubject.search", FIVE_MINUTES );
        
        cacheTimeMap.put("video.hotsearch", FIVE_MINUTES );
        // "recommend.list" was already put with TWO_MINUTES above; this later put wins, so its
        // lifetime is 300 seconds.
        cacheTimeMap.put("recommend.list" , FIVE_MINUTES );
        
        cacheTimeMap.put("news.getbyid", FIVE_MINUTES);
        cacheTimeMap.put("news.getdynamic", 0);
        cacheTimeMap.put("news.gethotcomment", ONE_MINUTE);
        cacheTimeMap.put("news.getposts", ONE_MINUTE);
        cacheTimeMap.put("news.getabout", ONE_MINUTE);
        cacheTimeMap.put("news.dopost", 0);
        
        cacheTimeMap.put("competition.complist", ONE_MINUTE);
        cacheTimeMap.put("competition.teamlist", ONE_MINUTE);
        cacheTimeMap.put("competition.playerlist", ONE_MINUTE);
        cacheTimeMap.put("competition.matchlist", 0);
        cacheTimeMap.put("competition.match", 0);
        
        cacheTimeMap.put("rank.getherolist",    TWO_MINUTES);
        cacheTimeMap.put("rank.getitemlist",     TWO_MINUTES);
        cacheTimeMap.put("rank.getherodetail",   TWO_MINUTES);
        cacheTimeMap.put("rank.getheroitems",    TWO_MINUTES);
        cacheTimeMap.put("rank.getheroskills",   TWO_MINUTES);
        cacheTimeMap.put("rank.getherocompare",  TWO_MINUTES);
        cacheTimeMap.put("rank.getitemhero",     TWO_MINUTES);
        
        cacheTimeMap.put("user.getuserinfo",             TWELVE_HOURS);
        cacheTimeMap.put("user.getotheruserinfo",       TWELVE_HOURS);
        cacheTimeMap.put("user.getgamebindinfo",         TWELVE_HOURS);
        
        cacheTimeMap.put("player.info",                 ONE_HOUR);
        cacheTimeMap.put("player.hidescore",            ONE_HOUR);
        // The key comes from a constant in ApiMethods rather than a literal, so its entry follows
        // whatever string that constant holds.
        cacheTimeMap.put(ApiMethods.USER_UPDATE_IDENTITY_INFO,   ONE_HOUR);
        
        cacheTimeMap.put("user.getserverlist",	   TWELVE_HOURS);
        cacheTimeMap.put("rank.getgodlist",	 FIVE_MINUTES);
        
        cacheTimeMap.put("coins.nametype",	 FIVE_MINUTES);
        cacheTimeMap.put("coins.info",	 FIVE_MINUTES);
        cacheTimeMap.put("freegains.list",	 FIVE_MINUTES);
        cacheTimeMap.put("freegains.get",	 FIVE_MINUTES);        
        cacheTimeMap.put("bet.checkcorrency",	 FIVE_MINUTES); 
        cacheTimeMap.put("bet.betmap",	 FIVE_MINUTES);
        cacheTimeMap.put("bet.betissuerank",	 FIVE_MINUTES);
        cacheTimeMap.put("bet.myrewardrecords",	 FIVE_MINUTES);
        
        cacheTimeMap.put("liveshow.getrooms",	  ONE_MINUTE); 
        cacheTimeMap.put("liveshow.getstaranchors",	 ONE_MINUTE);
        cacheTimeMap.put("liveshow.getroomdetail",	 TWELVE_HOURS);
        cacheTimeMap.put("liveshow.getuserfocusrooms",	 ONE_MINUTE);
        cacheTimeMap.put("liveshow.enableroomremind",  ONE_MINUTE);
        cacheTimeMap.put("liveshow.getuserfocusroomnum",ONE_MINUTE);
        cacheTimeMap.put("liveshow.isfocusroom",ONE_MINUTE);
        cacheTimeMap.put("liveshow.focusroom",ONE_MINUTE);
        
        cacheTimeMap.put("liveshowtogether.getheadtag",FIVE_MINUTES);
        cacheTimeMap.put("liveshowtogether.getrecommendanchors",ONE_MINUTE);
        cacheTimeMap.put("liveshowtogether.getliveshowlist",ONE_MINUTE);
        cacheTimeMap.put("liveshowtogether.getliveshowuserfoucslist",ONE_MINUTE);
        cacheTimeMap.put("liveshowtogether.getliveshowdetail",ONE_MINUTE);
        cacheTimeMap.put("liveshowtogether.getthirdplatroomtaglist",FIVE_MINUTES);
        
        cacheTimeMap.put("rank.getplayerlist",  TWELVE_HOURS);
        // "rank.getherolist" is put three times (TWO_MINUTES, TWELVE_HOURS, ONE_DAY) and
        // "rank.getplayerlist" twice; after the block ends both map to ONE_DAY, 86400 seconds.
        cacheTimeMap.put("rank.getherolist",   TWELVE_HOURS);
        cacheTimeMap.put("record.overall",   FIVE_MINUTES);
        cacheTimeMap.put("rank.getherolist", ONE_DAY);
        cacheTimeMap.put("rank.getplayerlist", ONE_DAY);
        
    }
    /**
     * Merges rather than replaces: entries in newMap overwrite matching keys, every other default
     * stays, and a null map changes nothing.
     */
    public static void updateCacheTimes(Map<String,Integer> newMap) {
        if (newMap != null) {
            cacheTimeMap.putAll(newMap);
        }
    }

    /**
     * Expects an object with a "data" array whose items have "url" and "time"; for example
     * {"data":[{"url":"tag.list","time":60}]} leaves tag.list as the only entry with a lifetime of
     * 60.
     */
    public static void updateCacheTimesFromJson(String json) {
    	if(!TextUtils.isEmpty(json)){
            Map<String,Integer> newMap = new HashMap<String, Integer>();
            try {
				JSONObject object = new JSONObject(json);
				JSONArray list = object.getJSONArray("data");
				for(int i = 0 ; i < list.length() ; i++){
					JSONObject tempJson = list.getJSONObject(i);
					// optString and optInt do not throw on a missing field; they give "" and 0, so
					// an item lacking both still adds an entry with key "" and no caching.
					String url = tempJson.optString("url");
					int time = tempJson.optInt("time");
					newMap.put(url, time);
					
				}
			} catch (JSONException e) {
				// A parse error stops the loop but is only logged, so items read before the bad
				// one are kept and still go on to replace the table below.
				e.printStackTrace();
			}

            // 服务器下发的配置整体替换本地配置
            if (newMap != null && newMap.size() > 0) {
                // Clearing first means any method the config leaves out loses its built-in
                // lifetime and becomes uncached; an empty or unparsable config leaves the current
                // table untouched.
                cacheTimeMap.clear();
                cacheTimeMap.putAll(newMap);
            }
    	}
	}
    
    /**
     * Returns the stored seconds for the method, or NO_CACHE when there is none.
     */
    public static Integer getCacheTime(String method) {
        int ret = NO_CACHE;
        try {
            if (cacheTimeMap != null) {
                // For a method with no entry, get returns null and unboxing it into an int throws
                // NullPointerException; the empty catch swallows it, so ret stays NO_CACHE.
                ret = cacheTimeMap.get(method);
            }
           
        } catch (Exception e) {
        	
        }
        return ret;
    }

}
