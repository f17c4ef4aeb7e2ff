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
	public String programDateTime; // #EXT-X-PROGRAM-DATE-TIME
	public int sequenceNumber;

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

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public Segment copy() {
		// A shallow copy: the uri and key objects are shared with the source.
		return new Segment(duration, uri, title, extra, key, discontinuity);
	}

	@Override
	public String toString() {
		StringBuilder strBuld = new StringBuilder();
		// A discontinuous segment writes the tag line before its own EXTINF and uri; a bare
		// marker (no uri) writes only the tag.
		if (discontinuity) {
			strBuld.append(Tags.DISCONTINUITY).append("\r\n");
		}
		if (uri != null) {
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
