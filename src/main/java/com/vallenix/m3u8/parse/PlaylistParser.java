/*
 * Reads HLS playlist text line by line and builds playlist objects from it. parseMaster and
 * parseMedia open a URL stream and parse the same way: the first non-blank line must be #EXTM3U,
 * tags fill a pending entry, and a non-tag line is the URI that completes that entry. Relative
 * URIs are resolved against the playlist URL through resolveUri. parseText does a lighter pass
 * over an in-memory string and records discontinuities as marker segments, which
 * splitDiscontinuities then uses to merge each run into one segment. Bad URLs and read failures
 * are only logged, so callers get whatever was parsed before the failure.
 */
package com.vallenix.m3u8.parse;

import android.util.Log;

import com.vallenix.m3u8.M3u8Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.utils.URIUtils;

public class PlaylistParser {
	private static final String TAG = PlaylistParser.class.getName();

	public static MasterPlaylist parseMaster(final String url)
			throws ParseException {
		MasterPlaylist list = new MasterPlaylist();
		// info collects attributes from #EXT-X-STREAM-INF until the next URI line adds it to the
		// list; a fresh one is then started, so attributes never carry over to the next variant.
		StreamInfo info = new StreamInfo();
		InputStream in = null;
		try {
			URL url2 = new URL(url);
			in = url2.openStream();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));
			boolean firstLine = true;
			// lineNumber counts every physical line from 0, blank lines included, because the loop
			// update also runs on continue; it is the index reported in ParseException.
			int lineNumber = 0;
			for (String line; (line = reader.readLine()) != null; lineNumber++) {
				line = line.trim();
				if (line.length() <= 0) {
					continue;
				}
				// The first line must be #EXTM3U
				if (firstLine) {
					firstLine = false;
					if (!"#EXTM3U".equals(line))
						throw new ParseException(line, lineNumber,
								"First line must be #EXTM3U");
					continue;
				}

				if (line.startsWith("#EXT")) {
					if (line.startsWith("#EXT-X-STREAM-INF")) {
						parseStreamInf(line, lineNumber, info);
					} else {
						Log.i(TAG, "Unknown: '" + line + "'");
					}
				} else if (line.startsWith("#")) { // Discard comments
					Log.i(TAG, "Unknown Line: '" + line + "'");
				} else {
					info.uri = resolveUri(line, url2);
					list.variants.add(info);
					info = new StreamInfo();
				}
			}
		} catch (MalformedURLException e) {
			// A bad URL or a read failure is logged and rethrown as ParseException.
			Log.e(TAG, e.getMessage(), e);
			throw new ParseException(url, 0, e);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
			throw new ParseException(url, 0, e);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return list;
	}

	public static MediaPlaylist parseMedia(final String url)
			throws ParseException {
		InputStream in = null;
		boolean firstLine = true;
		int lineNumber = 0;
		MediaPlaylist list = new MediaPlaylist();
		Segment segment = new Segment();
		// key persists across segments: once an #EXT-X-KEY is seen, every later segment gets it
		// until another key tag replaces it, and a METHOD=NONE tag sets it to null so later
		// segments are not assigned a key.
		EncryptionKey key = null;
		try {
			URL url2 = new URL(url);
			in = url2.openStream();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));
			for (String line; (line = reader.readLine()) != null; lineNumber++) {
				line = line.trim();
				if (line.length() <= 0) {
					continue;
				}
				// The first line must be #EXTM3U
				if (firstLine) {
					firstLine = false;
					if (!"#EXTM3U".equals(line))
						throw new ParseException(line, lineNumber,
								"First line must be #EXTM3U");
					continue;
				}

				if (line.startsWith("#EXT")) {
					if (line.startsWith("#EXTINF")) {
						// Duration and title
						parseExtInf(line, lineNumber, segment);

					} else if (line.startsWith("#EXT-X-ENDLIST")) {
						// End of playlist
						list.endList = true;

					} else if (line.startsWith("#EXT-X-TARGETDURATION")) {
						// targetDuration starts at -1 in MediaPlaylist, so any other value means
						// the tag was already seen.
						if (list.targetDuration != -1)
							throw new ParseException(line, lineNumber,
									"#EXT-X-TARGETDURATION duplicated");
						list.targetDuration = parseTargetDuration(line, lineNumber);

					} else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE")) {
						if (list.mediaSequence != -1)
							throw new ParseException(line, lineNumber,
									"#EXT-X-MEDIA-SEQUENCE duplicated");
						list.mediaSequence = parseMediaSequence(line, lineNumber);

					} else if (line.startsWith("#EXT-X-DISCONTINUITY")) {
						// Discontinuity and program date-time tags change the pending segment, so
						// they apply to the segment completed by the next URI line.
						segment.discontinuity = true;

					} else if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME")) {
						segment.programDateTime = parseDateTime(line, lineNumber);

					} else if (line.startsWith("#EXT-X-KEY")) {
						key = parseKey(line, lineNumber, url2);

					} else {
						Log.i(TAG, "Unknown: '" + line + "'");
					}
				} else if (line.startsWith("#")) { // Discard comments
					Log.i(TAG, "Unknown Line: '" + line + "'");
				} else {
					// A non-tag line is the segment URI; it completes the current segment
					if (key != null)
						segment.key=key;
					segment.uri = resolveUri(line,url2);
					list.segments.add(segment);
					segment = new Segment();
				}
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage(), e);
			throw new ParseException(url, 0, e);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
			throw new ParseException(url, 0, e);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return list;
	}

	public static MediaPlaylist parseText(final String context)
			throws ParseException {
		MediaPlaylist ret = new MediaPlaylist();
		boolean firstLine = true;
		// Splitting on \n and trimming each piece also strips a trailing \r, so CRLF text parses
		// the same way.
		String[] daxues = context.split("\\n");
		int i = 0;
		Segment segment;
		String data = null;
		for (i = 0; i < daxues.length; i++) {
			data = daxues[i].trim();
			if (data.length() <= 0)
				continue;
			// The first line must be #EXTM3U
			if (firstLine) {
				firstLine = false;
				if (!"#EXTM3U".equals(data))
					throw new ParseException(data, i,
							"First line must be #EXTM3U");
				continue;
			}
			if (data.startsWith("#EXT")) {
				// Unlike parseMedia, the segment is added as soon as #EXTINF is seen, and its URI
				// is read ahead from the next line only when that line is non-empty and does not
				// start with #EXT; this URI is not resolved against any base.
				if (data.startsWith("#EXTINF")
						&& !data.equals("#EXT-X-DISCONTINUITY")) {
					// media segment
					segment = new Segment();
					// Duration and title
					Matcher matcher = TagPatterns.extInfPattern.matcher(data);
					if ((!matcher.find() && !matcher.matches())
							|| matcher.groupCount() < 1)
						throw new ParseException(data, i,
								"EXTINF must specify at least the duration");
					String durationString = matcher.group(1);
					try {
						segment.duration = Double.valueOf(durationString);
					} catch (NumberFormatException e) {
						throw new ParseException(data, i, e);
					}
					try {
						if (i + 1 < daxues.length) {
							String uri = daxues[i + 1].trim();
							if (uri.length() > 0 && !uri.startsWith("#EXT"))
								segment.uri = new URI(uri);
						}
					} catch (URISyntaxException e) {
						throw new ParseException(data, i,
								"EXTINF url parser error");
					}
					ret.segments.add(segment);
				} else if (data.startsWith("#EXT-X-ENDLIST")) {
					// End of playlist
					ret.endList = true;

				} else if (data.startsWith("#EXT-X-TARGETDURATION")) {
					if (ret.targetDuration != -1)
						throw new ParseException(data, i,
								"#EXT-X-TARGETDURATION duplicated");
					ret.targetDuration = parseTargetDuration(data, i);

				} else if (data.startsWith("#EXT-X-MEDIA-SEQUENCE")) {
					if (ret.mediaSequence != -1)
						throw new ParseException(data, i,
								"#EXT-X-MEDIA-SEQUENCE duplicated");
					ret.mediaSequence = parseMediaSequence(data, i);

				} else if (data.startsWith("#EXT-X-DISCONTINUITY")) {
					// A discontinuity becomes a separate marker segment rather than a flag on the
					// next segment; splitDiscontinuities uses these markers as run boundaries.
					segment = new Segment();
					segment.discontinuity = true;
					ret.segments.add(segment);
				}

			} else if (data.startsWith("#")) { // Discard comments
			}
		}
		return ret;
	}

	/**
	 * Replaces each run of segments between discontinuity markers with the run's first segment,
	 * whose duration becomes the ts_end query value of the run's last segment and whose URI gets
	 * that ts_end. Example: [A, B, D, C, E] with D a marker gives boundaries [2, 5]; the first run
	 * yields A with B's ts_end, and the second yields C with E's ts_end and discontinuity set, so
	 * the list becomes [A, C]. A run that throws anything, such as one starting with a marker at
	 * index 0, produces nothing.
	 */
	public static MediaPlaylist splitDiscontinuities(MediaPlaylist list)
			throws Exception {
		if (list == null)
			return list;
		ArrayList<Segment> segments = list.segments;
		ArrayList<Segment> newSegments = new ArrayList<Segment>();

		ArrayList<Integer> indexList = new ArrayList<Integer>();
		for (int i = 0; i < segments.size(); i++) {
			if (segments.get(i).discontinuity)
				indexList.add(i);
		}
		// 加一项防止list为空
		indexList.add(segments.size());
		for (int i = 0; i < indexList.size(); i++) {
			// Skips runs with no segments, which occur when two markers are adjacent or a marker
			// ends the list.
			if (!(i == 0 || indexList.get(i - 1) + 1 != indexList.get(i)))
				continue;
			try {
				int startIndex = i == 0 ? 0 : (indexList.get(i - 1) + 1);
				Segment start = segments.get(startIndex);
				Segment end = segments.get(indexList.get(i) - 1);
				int sumDuration = 0;

				for (int j = startIndex; j < indexList.get(i) - 1; j++) {
					Segment segment=segments.get(j);
					sumDuration += segment.duration;
				}
				start.duration=sumDuration;
				// getParam returns "0" when ts_end is absent, so the duration then becomes 0 and
				// the URI gets ts_end=0.
				String tsEnd = getParam(end.uri, "ts_end");
				try {
					start.duration=Double.parseDouble(tsEnd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				getParam(start.uri, "ts_start");
				Map<String, String> map = M3u8Utils
						.parseQuery(start.uri);
				map.put("ts_end", tsEnd);
				start.uri = M3u8Utils.buildQueryUri(
						start.uri, map);

				// Only the first run keeps its own discontinuity flag; every later run is marked
				// as following a discontinuity.
				if (i != 0)
					start.discontinuity = true;
				newSegments.add(start);
			} catch (Exception e) {
			}

		}

		list.segments = newSegments;

		return list;
	}

	/**
	 * Returns the first query value whose key equals name exactly, or "0" when no key matches.
	 */
	private static String getParam(URI uri, String name) throws Exception {
		String v = "0";
		for (Map.Entry<String, String> p : M3u8Utils.parseQuery(uri).entrySet()) {
			if (p.getKey().equals(name)) {
				return p.getValue();
			}
		}
		return v;
	}

	private static String parseDateTime(String data, int i)
			throws ParseException {
		Matcher matcher = TagPatterns.programDateTimePattern.matcher(data);
		if (!matcher.find() || !matcher.matches() || matcher.groupCount() < 1)
			throw new ParseException(data, i, " must specify date-time");

		return matcher.group(1);
	}

	private static int parseTargetDuration(String data, int i)
			throws ParseException {
		// parseDuration reads a long, which the cast narrows to int.
		return (int) parseDuration(data, i,
				TagPatterns.targetDurationPattern, "#EXT-X-TARGETDURATION");
	}

	private static int parseMediaSequence(String data, int i)
			throws ParseException {
		return (int) parseDuration(data, i, TagPatterns.mediaSequencePattern,
				"#EXT-X-MEDIA-SEQUENCE");
	}

	private static long parseDuration(String data, int i,
			Pattern mediaSequencePattern, String tag) throws ParseException {
		Matcher matcher = mediaSequencePattern.matcher(data);
		if ((!matcher.find() && !matcher.matches()) || matcher.groupCount() < 1)
			throw new ParseException(data, i, tag + " must specify duration");
		try {
			return Long.valueOf(matcher.group(1));
		} catch (NumberFormatException e) {
			throw new ParseException(data, i, e);
		}
	}

	private static void parseExtInf(String data, int i, Segment segment)
			throws ParseException {
		Matcher matcher = TagPatterns.extInfPattern.matcher(data);
		if ((!matcher.find() && !matcher.matches()) || matcher.groupCount() < 1)
			throw new ParseException(data, i,
					"EXTINF must specify at least the duration");
		String durationString = matcher.group(1);
		String title = "";
		// The title is group 2 only when the pattern defines more than one group, otherwise empty;
		// it is stored only after the duration parses.
		if (matcher.groupCount() > 1)
			title = matcher.group(2);

		try {
			segment.duration = Double.valueOf(durationString);
			segment.title = title;
		} catch (NumberFormatException e) {
			throw new ParseException(data, i, e);
		}

	}

	private static EncryptionKey parseKey(String data, int i, URL baseUrl)
			throws ParseException {
		URI keyUri = null;
		Matcher matcher = TagPatterns.keyPattern.matcher(data);
		if (!matcher.find() ||!matcher.matches() || matcher.groupCount() < 1) {
			throw new ParseException(data, i, "illegal input: " + data);
		}
		// Group 1 holds the method and group 3 the key URI, which is null when the tag has no URI;
		// a relative key URI is resolved against the playlist URL like segment URIs.
		String method = matcher.group(1);
		String tempUri = matcher.group(3);
		if (tempUri != null) {
			keyUri = resolveUri(tempUri, baseUrl);
		}
		EncryptionKey key = null;
		// METHOD=NONE, in any letter case, yields null, which parseMedia takes as clearing the
		// current key.
		if (!method.equalsIgnoreCase("none"))
			key = new EncryptionKey(keyUri, method);
		return key;
	}

	private static void parseStreamInf(String data, int i, StreamInfo info)
			throws ParseException {
		Matcher matcher = TagPatterns.streamInfPattern.matcher(data);
		if (!matcher.find() && !matcher.matches() && matcher.groupCount() < 1) {
			throw new ParseException(data, i,
					"EXTSTREAMINF must specify at least the duration");
		}
		try {
			// Groups 1 to 3 hold program id, bandwidth and codecs in that order; any exception
			// here is ignored, so the fields after the one that failed keep their earlier values.
			info.programId = Integer.valueOf(matcher.group(1));
			info.bandwidth = Integer.valueOf(matcher.group(2));
			if (matcher.groupCount() > 2) {
				info.codecs = matcher.group(3);
			} else {
				info.codecs = "";
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Strings starting with http are used as given; anything else is appended to the directory of
	 * the playlist URL's path, keeping its scheme, host, port, query and fragment. Example: with
	 * playlist path /a/index.m3u8 and query k=1, base seg1.ts gives path /a/seg1.ts with query
	 * k=1, and /x.ts gives /x.ts, from the root. If building the
	 * URI fails, base becomes a file URI instead.
	 */
	private static URI resolveUri(String base, URL url) {
		URI ret = null;
		try {
			if (!base.startsWith("http")){
				String path=url.getPath();
				ret = URIUtils.createURI(url.getProtocol(), url.getHost(), url.getPort(),
						base.startsWith("/")?base:(path.substring(0, path.lastIndexOf("/"))+"/"+base),
						url.getQuery(), url.getRef());
			}
			else
				ret = URI.create(base);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, e.getMessage(), e);
			ret = new File(base).toURI();
		} catch (URISyntaxException e) {
			Log.e(TAG, e.getMessage(), e);
			ret = new File(base).toURI();
		}
		return ret;
	}
}
