package com.vallenix.m3u8.parse;

import java.net.URI;

/**
 * Segment Media segments are specified by a URI and optionally a byte range.
 * Each Media Segment in the Playlist has a duration attribute. Clients should
 * use these numbers, rather than the number of media segments in the Playlist,
 * to determine the relative duration of media segments.
 * @ClassName: Segment
 */
public class Segment {

	public double duration = 0.0;
	public String title = "";
	public String extra = ""; // 额外的tag
	public EncryptionKey key = null;

	public URI uri;
	public boolean discontinuity; // Media discontinuity

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public Segment() {

	}

	/**
	 * All fields are assigned as given, so null title or extra can be stored here.
	 */
	public Segment(double duration, URI uri, String title, String extra,
			EncryptionKey key, boolean discontinuity) {
		this.duration = duration;
		this.uri = uri;
		this.title = title;
		this.extra = extra;
		this.key = key;
		this.discontinuity = discontinuity;
	}

	public Segment copy() {
		// A shallow copy: the uri and key objects are shared with the source.
		return new Segment(duration, uri, title, extra, key, discontinuity);
	}

	@Override
	public String toString() {
		StringBuilder strBuld = new StringBuilder();
		// A discontinuous segment writes only the tag line, with no EXTINF or uri, so its media
		// line is left out of the playlist.
		if (discontinuity) {
			strBuld.append(Tags.DISCONTINUITY).append("\r\n");
		} else {
			// The duration is truncated to whole seconds, so 17.9 is written as 17.
			strBuld.append(Tags.EXTINF).append(":").append((int) duration)
					.append(",");
			if (!"".equals(title)) {
				strBuld.append(title);
			}
			strBuld.append("\r\n");
			strBuld.append(uri.toString()).append("\r\n");
		}
		return strBuld.toString();
	}
}
