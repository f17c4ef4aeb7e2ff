/*
 * Sends video play and error reports, and works out a video's total duration. reportVideoPlay
 * passes the parsed response or error to the listener only when isTask is true. reportVideoError
 * sends its report and ignores the outcome. calculateVideoDuration adds segment or entry durations
 * (seconds) into totalDuration and reports the sum in milliseconds in an IntegerBean. Type 1
 * fetches an m3u8 playlist asynchronously, and type 2 parses a concat playlist at once.
 * totalDuration keeps its running sum between calls on the same instance.
 */
package com.evvenix.report.net;

import android.text.TextUtils;

import com.evvenix.base.ApiMethods;
import com.evvenix.bean.IntegerBean;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.support.component.m3u8.parse.M3u8Parser;
import com.evvenix.support.component.m3u8.parse.ConcatPlaylist;
import com.evvenix.support.component.m3u8.parse.ConcatPlaylistParser;
import com.vallenix.m3u8.parse.MediaPlaylist;
import com.vallenix.m3u8.parse.ParseException;
import com.vallenix.m3u8.parse.Segment;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.ResponseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoReportDao extends BaseDao {
	
	/**
	 * Running sum in seconds; it is only ever added to.
	 */
	private double totalDuration = 0; //总时间
	/**
	 * Replaced with a fresh IntegerBean at the start of each calculateVideoDuration call.
	 */
	private IntegerBean result;
	/**
	 * 执行视频播放报表
	 * @param params
	 */
	public void reportVideoPlay(Map<String, String> params, final int requestCode,String cacheName, final boolean isTask) {
		params.put("api", "video.report");
		params.put("params[game]", "");
		RequestParamsUtil.postApiAt(params, cacheName, new ResponseResult.ResponseListener<String>() {

			@Override
			public void onResponse(String response) {
				// When isTask is false the response is not parsed and the listener hears nothing.
				if (isTask) {
					VideoParseBean bean = (VideoParseBean) parseJsonObject(response, VideoParseBean.class);
					mIRequestStatusListener.onBeanResult(requestCode, bean);
				}
			}

            @Override
            public void onStart() {

            }
        }, new ResponseResult.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isTask) {
					mIRequestStatusListener.onFailure(error, requestCode);
				}
			}
		}, false, ApiMethods.VIDEO_REPORT_URL, new String[0]);
	}

	public void reportVideoError(Map<String, String> params) {
		params.put("api", "video.errorReport");
		// An empty cache name is passed for the error report.
		RequestParamsUtil.postApiAt(params, "", new ResponseResult.ResponseListener<String>() {

			@Override
			public void onResponse(String response) {

			}

			@Override
			public void onStart() {
				
			}
			
		}, new ResponseResult.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}, false, ApiMethods.VIDEO_ERROR_REPORT_URL, new String[0]);
	}
	
	public void calculateVideoDuration(final int requestCode,final String url,int type) {
		result = new IntegerBean();
		try {
			if (type == 1) {//m3u8
				// An empty parameter map; the playlist URL is the whole request.
				Map<String,String> params = new HashMap<String,String>();
				RequestParamsUtil.getRequest(new ResponseResult.ResponseListener<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onResponse(String response) {
						try {
							if (!TextUtils.isEmpty(response)) {
								MediaPlaylist playlist = M3u8Parser.parseMediaPlaylistContent(response, url);
								if (playlist != null) {
									ArrayList<Segment> data = playlist.segments;
									if (data != null && data.size() > 0) {
										for (Segment entity : data) {
											// Segments without a URI add nothing to the total.
											if (entity.uri != null) {
												totalDuration += entity.duration;
											}
										}
									}
								}
							}
							// Seconds become milliseconds with truncation, e.g. segments of 10.0,
							// 10.0 and 4.5 give 24.5 s, so 24500 is reported.
							result.setData((int) (totalDuration * 1000));
							mIRequestStatusListener.onBeanResult(requestCode, result);
						} catch (ParseException e) {
							// On a parse error the bean is still sent, with its data left unset.
							mIRequestStatusListener.onBeanResult(requestCode, result);
						}
					}
				},new ResponseResult.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error is reported through onBeanResult, not onFailure, with
						// the bean's data unset.
						mIRequestStatusListener.onBeanResult(requestCode, result);
					}
				},params,url);
			} else if (type == 2) {
				// The url itself is handed to ConcatPlaylistParser.parse, and this branch runs
				// synchronously.
				ConcatPlaylist playlistInfo = ConcatPlaylistParser.parse(url);
				if (playlistInfo != null && playlistInfo.entries.size() > 0){
					for (int i = 0;i < playlistInfo.entries.size();i++) {
						if (!TextUtils.isEmpty(playlistInfo.entries.get(i).file)) {
							try {
								totalDuration = totalDuration + Double.parseDouble(playlistInfo.entries.get(i).duration);
								result.setData((int) (totalDuration * 1000));
								// The listener is called once per entry with the running total,
								// e.g. entries of 3.0 and 2.5 s give 3000 then 5500.
								mIRequestStatusListener.onBeanResult(requestCode, result);
							} catch (Exception e) {
								// A duration that fails to parse still triggers a callback with
								// the previous total, and the loop goes on.
								mIRequestStatusListener.onBeanResult(requestCode, result);
							}
						} else {
							// The first entry with an empty file ends the loop, so later entries
							// are not counted.
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			// Catches exceptions thrown synchronously here; for type 1 that covers only setting up
			// the request. A type other than 1 or 2 reports nothing.
			mIRequestStatusListener.onBeanResult(requestCode, result);
		}
	}
}
