package com.evvenix.anzoplayer.type;

import java.util.ArrayList;
import java.util.List;

/**
 * The qualities a source offers, as the Lua getVideoQuality returns them: {"code":"0","list":["sd","hd"]}.
 */
public class VideoQualityModel {

	private List<String> list = new ArrayList<String>();

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
