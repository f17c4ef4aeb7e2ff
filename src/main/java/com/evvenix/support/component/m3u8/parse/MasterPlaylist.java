/*
 * Collects the variant streams of a master playlist and writes them back as M3U8 text, with the
 * #EXTM3U header first.
 */
package com.evvenix.support.component.m3u8.parse;

import java.util.ArrayList;
import java.util.List;

public class MasterPlaylist {

	public List<StreamInfo> streams = new ArrayList<>();

	@Override
	public String toString(){
		StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("#EXTM3U").append("\n");

        for(com.evvenix.support.component.m3u8.parse.StreamInfo streamInfo : this.streams){
			// Null entries are skipped; each StreamInfo adds its own tag and URI lines.
			if(streamInfo != null){
				stringBuilder.append(streamInfo.toString());
			}
		}
		return stringBuilder.toString();
	}

}
