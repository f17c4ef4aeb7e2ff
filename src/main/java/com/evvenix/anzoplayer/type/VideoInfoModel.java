/*
 * Bean holding one VideoBean as its data; the field starts as an empty VideoBean rather than null.
 */
package com.evvenix.anzoplayer.type;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.VideoBean;

public class VideoInfoModel extends BaseBean {

	private VideoBean data = new VideoBean();

	public void setData(VideoBean data) {
		this.data = data;
	}

	public VideoBean getData() {
		return data;
	}
}
