/*
 * Models an ffmpeg concat script: a fixed header line, then one file and duration block for each
 * entry.
 */
package com.evvenix.support.component.m3u8.parse;

import java.util.ArrayList;
import java.util.List;

public class ConcatPlaylist {

	/**
	 * toString never writes this field; the version line always comes from ConcatTokens.header.
	 */
	public String version = "";

	public List<ConcatEntry> entries = new ArrayList<>();

	@Override
	public String toString(){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(ConcatTokens.header).append("\n");
		for(com.evvenix.support.component.m3u8.parse.ConcatEntry entry : this.entries){
			if(entry != null){
				stringBuilder.append(entry.toString());
			}
		}
		return stringBuilder.toString();
	}

}
