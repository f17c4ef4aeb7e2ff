/*
 * Reads an ffconcat script (as ConcatPlaylist writes it) back into a ConcatPlaylist.
 */
package com.evvenix.support.component.m3u8.parse;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ConcatPlaylistParser {

	/**
	 * Parses the script at the given local path: each "file '…'" line starts an entry and the
	 * "duration …" line after it sets that entry's duration; the header and other lines are skipped.
	 */
	public static ConcatPlaylist parse(String path) throws IOException {
		ConcatPlaylist playlist = new ConcatPlaylist();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try {
			ConcatEntry entry = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith(ConcatTokens.filePrefix)) {
					entry = new ConcatEntry();
					String file = line.substring(ConcatTokens.filePrefix.length()).trim();
					if (file.length() >= 2 && file.startsWith("'") && file.endsWith("'")) {
						file = file.substring(1, file.length() - 1);
					}
					entry.file = file;
					playlist.entries.add(entry);
				} else if (line.startsWith(ConcatTokens.durationPrefix) && entry != null) {
					entry.duration = line.substring(ConcatTokens.durationPrefix.length()).trim();
				}
			}
		} finally {
			reader.close();
		}
		return playlist;
	}
}
