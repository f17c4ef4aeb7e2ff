/*
 * Holds the variants parsed from a master playlist and writes them back as an #EXTM3U header
 * followed by each non-null variant's own text.
 */
package com.vallenix.m3u8.parse;

import java.util.ArrayList;
import java.util.List;

public class MasterPlaylist {
	public List<StreamInfo> variants;

	public MasterPlaylist() {
		super();
		variants = new ArrayList<StreamInfo>();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("#EXTM3U").append("\n");
		for (StreamInfo stream : variants) {
			if (stream != null) {
				builder.append(stream.toString());
			}
		}
		return builder.toString();
	}
}
