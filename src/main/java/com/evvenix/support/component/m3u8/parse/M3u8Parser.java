/*
 * Parses M3U8 playlists from a URL, an in-memory string or a local file into MasterPlaylist and
 * MediaPlaylist objects, one line at a time. Every parser requires the first non-blank line to be
 * exactly #EXTM3U, then branches on tag prefixes and treats any line not starting with # as a URI.
 * The URL-based parsers build up a pending StreamInfo or Segment from tags and close it when
 * the URI line arrives, resolving relative URIs through resolveUri. The string and file parsers
 * instead create a segment at each #EXTINF and add a separate marker entry for each discontinuity,
 * which normalizeSegments later uses to merge each run of segments into one.
 */
package com.evvenix.support.component.m3u8.parse;

import android.text.TextUtils;
import android.util.Log;

import com.evvenix.AppConfig;
import com.vallenix.m3u8.M3u8Utils;
import com.vallenix.m3u8.parse.EncryptionKey;
import com.vallenix.m3u8.parse.MediaPlaylist;
import com.vallenix.m3u8.parse.ParseException;
import com.vallenix.m3u8.parse.Segment;
import com.vallenix.m3u8.parse.TagPatterns;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.utils.URIUtils;

public class M3u8Parser {

    private static final String logTag = M3u8Parser.class.getName();

    /**
     * Only #EXT-X-STREAM-INF is interpreted; other tags and comments are just logged. A malformed
     * URL or an I/O failure is logged and rethrown as ParseException, as is a missing #EXTM3U
     * header; a STREAM-INF line that doesn't match keeps default values.
     */
    public static MasterPlaylist parseMasterPlaylist(String url) throws ParseException {

        MasterPlaylist masterPlaylist = new MasterPlaylist();

        InputStream inputStream = null;

        try {

            // Zero-based count of every physical line, blank ones included, used only to locate
            // errors in ParseException.
            int lineNumber = 0;

            // Pending entry: STREAM-INF attributes collect here until the next URI line completes
            // it.
            StreamInfo streamInfo = new StreamInfo();

            URL streamUrl = new URL(url);
            inputStream = streamUrl.openStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            boolean firstLine = true;
            while ((line = br.readLine()) != null) {
                line = line.trim();

                // Blank lines still advance lineNumber, so reported positions match the source
                // text.
                if (line.length() <= 0) {
                    lineNumber++;
                    continue;
                }

                if (firstLine) {
                    if (!"#EXTM3U".equals(line)) {
                        throw new ParseException(line, lineNumber, "First line must be #EXTM3U");
                    }
                    firstLine = false;
                } else {
                    if (line.startsWith("#EXT")) {
                        if (line.startsWith("#EXT-X-STREAM-INF")) {
                            parseStreamInf(line, lineNumber, streamInfo);
                        } else {
                            Log.i(logTag, "Unknown: '" + line + "'");
                        }
                    } else if (line.startsWith("#")) {
                        Log.i(logTag, "Unknown Line: '" + line + "'");
                    } else {
                        // A URI line closes the pending entry; a fresh StreamInfo is needed so
                        // later entries don't overwrite this one. Two URI lines in a row give the
                        // second one programId and bandwidth of 0 and empty codecs.
                        streamInfo.uri = resolveUri(line, streamUrl);
                        masterPlaylist.streams.add(streamInfo);
                        streamInfo = new StreamInfo();
                    }
                }
                lineNumber++;
            }

        } catch (MalformedURLException e) {
            Log.e(logTag, e.getMessage(), e);
            throw new ParseException(url, 0, "Cannot read playlist: " + e.getMessage());
        } catch (IOException e) {
            Log.e(logTag, e.getMessage(), e);
            throw new ParseException(url, 0, "Cannot read playlist: " + e.getMessage());
        } finally {
            // Closing the underlying stream is enough here; the BufferedReader only wraps it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return masterPlaylist;
    }

    /**
     * Same line rules as parseMediaPlaylist's master counterpart, but tags fill a pending
     * Segment that the next URI line completes, resolves and appends. Network and URL errors
     * are logged and rethrown as ParseException.
     */
    public static MediaPlaylist parseMediaPlaylist(String url) throws ParseException {
        InputStream inputStream = null;

        MediaPlaylist mediaPlaylist = new MediaPlaylist();
        Segment mediaSegment = new Segment();

        try {

            int lineNumber = 0;

            URL streamUrl = new URL(url);
            inputStream = streamUrl.openStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            boolean firstLine = true;
            // Carried across segments: once an #EXT-X-KEY is parsed, every later segment gets it
            // until another KEY line replaces it. METHOD=NONE makes parseKey return null, which
            // stops further assignment.
            EncryptionKey encryptionKey = null;

            while ((line = br.readLine()) != null) {

                line = line.trim();

                if (line.length() <= 0) {
                    lineNumber++;
                    continue;
                }

                if (firstLine) {
                    if (!"#EXTM3U".equals(line)) {
                        throw new ParseException(line, lineNumber, "First line must be #EXTM3U");
                    }
                    firstLine = false;
                } else {
                    if (line.startsWith("#EXT")) {
                        if (line.startsWith("#EXT-X-TARGETDURATION")) {
                            // A value other than -1 means the tag was already seen, so a second
                            // occurrence is rejected instead of overwriting it.
                            if (mediaPlaylist.targetDuration != -1) {
                                throw new ParseException(line, lineNumber, "#EXT-X-TARGETDURATION duplicated");
                            }
                            mediaPlaylist.targetDuration = parseTargetDuration(line, lineNumber);
                        } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE")) {
                            if (mediaPlaylist.mediaSequence != -1) {
                                throw new ParseException(line, lineNumber, "#EXT-X-MEDIA-SEQUENCE duplicated");
                            }
                            mediaPlaylist.mediaSequence = parseMediaSequence(line, lineNumber);
                        } else if (line.startsWith("#EXT-X-KEY")) {
                            encryptionKey = parseKey(line, lineNumber, streamUrl);
                        } else if (line.startsWith("#EXT-X-DISCONTINUITY")) {
                            // Marks the pending segment, i.e. the one whose URI comes next, not a
                            // separate entry.
                            mediaSegment.discontinuity = true;
                        } else if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME")) {
                            mediaSegment.programDateTime = parseProgramDateTime(line, lineNumber);
                        } else if (line.startsWith("#EXTINF")) {
                            parseExtInfInto(line, lineNumber, mediaSegment);
                        } else if (line.startsWith("#EXT-X-ENDLIST")) {
                            // Only sets the flag; any lines after it are still read.
                            mediaPlaylist.endList = true;
                        } else {
                            Log.i(logTag, "Unknown: '" + line + "'");
                        }
                    } else if (line.startsWith("#")) {
                        Log.i(logTag, "Unknown Line: '" + line + "'");
                    } else {
                        if (encryptionKey != null) {
                            mediaSegment.key = encryptionKey;
                        }
                        mediaSegment.uri = resolveUri(line, streamUrl);
                        mediaPlaylist.segments.add(mediaSegment);
                        mediaSegment = new Segment();
                    }
                }
                lineNumber++;
            }

        } catch (MalformedURLException e) {
            Log.e(logTag, e.getMessage(), e);
            throw new ParseException(url, 0, "Cannot read playlist: " + e.getMessage());
        } catch (IOException e) {
            Log.e(logTag, e.getMessage(), e);
            throw new ParseException(url, 0, "Cannot read playlist: " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return mediaPlaylist;

    }

    /**
     * Parses playlist text already in memory; url is only used to build absolute segment URIs.
     * Unlike the URL parser, #EXTINF creates and appends its segment at once, reading its URI from
     * the next line that is neither blank nor a tag, and #EXT-X-KEY, PROGRAM-DATE-TIME and unknown
     * tags are ignored silently.
     */
    public static MediaPlaylist parseMediaPlaylistContent(String content, String url) throws ParseException {
        int lineNumber = 0;
        boolean firstLine = true;

        MediaPlaylist mediaPlaylist = new MediaPlaylist();

        // Splits on LF only; a trailing CR from CRLF text is removed by the trim below.
        String[] items = content.split("\\n");
        // lineNumber is the array index here, which is what lets the URI lookahead read
        // the items after it; the URI line itself is visited again later and falls through
        // every branch unchanged.
        for (lineNumber = 0; lineNumber < items.length; lineNumber++) {

            String line = items[lineNumber].trim();
            if (line.length() <= 0)
                continue;

            if (firstLine) {
                if (!"#EXTM3U".equals(line)) {
                    throw new ParseException(line, lineNumber, "First line must be #EXTM3U");
                }
                firstLine = false;
            } else {
                if (line.startsWith("#EXT")) {
                    if (line.startsWith("#EXTINF")) {
                        Segment mediaSegment = new Segment();
                        Matcher m = TagPatterns.extInfPattern.matcher(line);
                        // Group 1 of extInfPattern holds the duration; an empty group leaves the
                        // segment's default duration, and non-numeric text becomes a
                        // ParseException.
                        if (m.find() && m.groupCount() >= 1) {
                            String duration = m.group(1);
                            try {
                                if (!TextUtils.isEmpty(duration)) {
                                    mediaSegment.duration = Double.valueOf(duration);
                                }
                            } catch (NumberFormatException e) {
                                throw new ParseException(line, lineNumber, e);
                            }
                        } else {
                            throw new ParseException(line, lineNumber, "EXTINF must specify at least the duration");
                        }

                        try {

                            // Blank lines and tags other than #EXTINF before the URI are skipped;
                            // the segment is added without a URI only if no URI line follows.
                            int uriLine = lineNumber + 1;
                            while (uriLine < items.length && precedesUri(items[uriLine])) {
                                uriLine++;
                            }
                            if (uriLine < items.length) {
                                String urlLine = items[uriLine].trim();
                                if (urlLine.length() > 0 && !urlLine.startsWith("#EXT")) {
                                    if (!TextUtils.isEmpty(urlLine)) {

                                        // relative entries are resolved against the playlist's directory
                                        if (!urlLine.startsWith("http://") && !urlLine.startsWith("https://")
                                                && !urlLine.startsWith(AppConfig.rootDir)
                                                && !urlLine.contains(AppConfig.videoDir)
                                                && !urlLine.contains("com.evvenix.lol")) {
                                            urlLine = url.substring(0, url.lastIndexOf("/")) + "/" + urlLine;

                                        }

                                        mediaSegment.uri = new URI(urlLine);
                                    }
                                }
                            }
                        } catch (URISyntaxException e) {
                            throw new ParseException(line, lineNumber, "EXTINF url parser error");
                        }
                        // The sequence number is the list size before adding, and discontinuity
                        // markers count too: EXTINF, DISCONTINUITY, EXTINF numbers the two
                        // segments 0 and 2.
                        mediaSegment.setSequenceNumber(mediaPlaylist.segments.size());
                        mediaPlaylist.segments.add(mediaSegment);

                    } else if (line.startsWith("#EXT-X-ENDLIST")) {

                        mediaPlaylist.endList = true;

                    } else if (line.startsWith("#EXT-X-TARGETDURATION")) {
                        if (mediaPlaylist.targetDuration != -1) {
                            throw new ParseException(line, lineNumber, "#EXT-X-TARGETDURATION duplicated");
                        }
                        mediaPlaylist.targetDuration = parseTargetDuration(line, lineNumber);
                    } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE")) {
                        if (mediaPlaylist.mediaSequence != -1) {
                            throw new ParseException(line, lineNumber, "#EXT-X-MEDIA-SEQUENCE duplicated");
                        }
                        mediaPlaylist.mediaSequence = parseMediaSequence(line, lineNumber);
                    } else if (line.startsWith("#EXT-X-DISCONTINUITY")) {
                        // A discontinuity becomes its own entry with no URI or duration, not a
                        // flag on the next segment; normalizeSegments depends on these marker
                        // entries.
                        Segment mediaSegment = new Segment();
                        mediaSegment.discontinuity = true;
                        mediaPlaylist.segments.add(mediaSegment);

                    }
                } else if (line.startsWith("#")) {
                    // comment lines are ignored
                }
            }
        }

        return mediaPlaylist;
    }

    /**
     * Follows the same rules as parseMediaPlaylistContent but reads a local file with the platform
     * default charset. I/O errors reach the caller instead of being logged.
     */
    public static MediaPlaylist parseMediaPlaylistFile(String filePath, String url) throws ParseException, IOException {
        InputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        MediaPlaylist mediaPlaylist = new MediaPlaylist();

        try {

            int lineNumber = 0;
            boolean firstLine = true;

            fis = new FileInputStream(new File(filePath));

            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);

            String line;
            ArrayList<String> pendingLines = new ArrayList<>();

            while ((line = pendingLines.isEmpty() ? br.readLine() : pendingLines.remove(0)) != null) {
                line = line.trim();

                // Blank lines skip the increment at the end of the loop, so lineNumber here counts
                // only non-blank lines that were not consumed as a segment URI.
                if (line.length() <= 0)
                    continue;

                if (firstLine) {
                    if (!"#EXTM3U".equals(line)) {
                        throw new ParseException(line, lineNumber, "First line must be #EXTM3U");
                    }
                    firstLine = false;
                } else {
                    if (line.startsWith("#EXT")) {
                        if (line.startsWith("#EXTINF")) {
                            Segment mediaSegment = new Segment();
                            Matcher m = TagPatterns.extInfPattern.matcher(line);
                            if (m.find() && m.groupCount() >= 1) {
                                String duration = m.group(1);
                                try {
                                    if (!TextUtils.isEmpty(duration)) {
                                        mediaSegment.duration = Double.valueOf(duration);
                                    }
                                } catch (NumberFormatException e) {
                                    throw new ParseException(line, lineNumber, e);
                                }
                            } else {
                                throw new ParseException(line, lineNumber, "EXTINF must specify at least the duration");
                            }

                            try {
                                // the segment's URI is the first line after #EXTINF that is
                                // neither blank nor a tag
                                String urlLine = br.readLine();
                                while (urlLine != null && precedesUri(urlLine)) {
                                    pendingLines.add(urlLine);
                                    urlLine = br.readLine();
                                }
                                if (urlLine != null && urlLine.trim().startsWith("#EXTINF")) {
                                    pendingLines.add(urlLine);
                                    urlLine = null;
                                }
                                // The URI line is not trimmed; blank and tag lines read before it,
                                // and an #EXTINF that ends the search, are handed back to the
                                // loop.
                                if (urlLine != null && urlLine.length() > 0 && !urlLine.startsWith("#EXT")) {
                                    if (!TextUtils.isEmpty(urlLine)) {

                                        if (!urlLine.startsWith("http://") && !urlLine.startsWith("https://")
                                                && !urlLine.startsWith(AppConfig.rootDir)
                                                && !urlLine.contains(AppConfig.videoDir)
                                                && !urlLine.contains("com.evvenix.lol")) {
                                            urlLine = url.substring(0, url.lastIndexOf("/")) + "/" + urlLine;
                                        }

                                        mediaSegment.uri = new URI(urlLine);
                                    }
                                }
                            } catch (URISyntaxException e) {
                                throw new ParseException(line, lineNumber, "EXTINF url parser error");
                            }
                            mediaSegment.setSequenceNumber(mediaPlaylist.segments.size());
                            mediaPlaylist.segments.add(mediaSegment);

                        } else if (line.startsWith("#EXT-X-ENDLIST")) {

                            mediaPlaylist.endList = true;

                        } else if (line.startsWith("#EXT-X-TARGETDURATION")) {
                            if (mediaPlaylist.targetDuration != -1) {
                                throw new ParseException(line, lineNumber, "#EXT-X-TARGETDURATION duplicated");
                            }
                            mediaPlaylist.targetDuration = parseTargetDuration(line, lineNumber);
                        } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE")) {
                            if (mediaPlaylist.mediaSequence != -1) {
                                throw new ParseException(line, lineNumber, "#EXT-X-MEDIA-SEQUENCE duplicated");
                            }
                            mediaPlaylist.mediaSequence = parseMediaSequence(line, lineNumber);
                        } else if (line.startsWith("#EXT-X-DISCONTINUITY")) {
                            Segment mediaSegment = new Segment();
                            mediaSegment.discontinuity = true;
                            mediaPlaylist.segments.add(mediaSegment);

                        }
                    } else if (line.startsWith("#")) {
                        // comment lines are ignored
                    }
                }
                lineNumber++;
            }

        } finally {
            // All three are closed in turn; closing the outer reader after the stream it wraps
            // makes no difference to the result.
            if (fis != null) {
                fis.close();
            }
            if (isr != null) {
                isr.close();
            }
            if (br != null) {
                br.close();
            }
        }

        return mediaPlaylist;

    }

    /**
     * 把同段的文件，做为一个文件
     *
     * @param playlist
     */
    public static MediaPlaylist normalizeSegments(MediaPlaylist playlist) throws Exception {
        // A null playlist is returned as null. The segment list is expected to hold marker entries
        // from parseMediaPlaylistContent or parseMediaPlaylistFile. An empty list, or one whose
        // first entry is a marker, gives an empty run that is skipped below.
        if(playlist != null) {
            ArrayList<Segment> segments = playlist.segments;
            ArrayList<Segment> newSegments = new ArrayList<>();
            ArrayList<Integer> indexOfDiscontinuities = new ArrayList<>();
            for (int i = 0; i < segments.size(); i++) {// 找出断点的位置
                if (segments.get(i).discontinuity) {
                    indexOfDiscontinuities.add(i);
                }
            }
            // Adds segments.size() as a final boundary so the run after the last marker is handled
            // like the others.
            indexOfDiscontinuities.add(segments.size());
            for (int i = 0; i < indexOfDiscontinuities.size(); i++) {
                // A boundary right after the previous one encloses no segments, as with two
                // markers in a row or a marker at the end, so it produces no output.
                if ((i == 0 ? 0 : indexOfDiscontinuities.get(i - 1) + 1) >= indexOfDiscontinuities.get(i))
                    continue;
                // Example: entries [A, B, marker, C, E] give boundaries [2, 5]. The first run is
                // A..B, which yields A, and the second is C..E, which yields C with discontinuity
                // set.
                int pos_start = i == 0 ? 0 : indexOfDiscontinuities.get(i - 1) + 1;
                Segment firstMedia = segments.get(pos_start);
                Segment lastMedia = segments.get(indexOfDiscontinuities.get(i) - 1);
                // Sums the durations of every segment in the run.
                double seconds = 0;
                for (int k = pos_start; k < indexOfDiscontinuities.get(i); k++) {
                    seconds += segments.get(k).duration;
                }
                firstMedia.duration = seconds;
                String ts_end = getQueryParam(lastMedia.uri, "ts_end");
                try {
                    // When the last segment carries a ts_end, its value replaces the summed one;
                    // the sum remains when ts_end is absent or non-numeric.
                    if (M3u8Utils.parseQuery(lastMedia.uri).containsKey("ts_end")) {
                        firstMedia.duration = Double.parseDouble(ts_end);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                getQueryParam(firstMedia.uri, "ts_start");

                Map<String, String> paramsFirst = M3u8Utils.parseQuery(firstMedia.uri);
                // Copies the last segment's ts_end, or "0" when it has none, into the first
                // segment's query so that the merged URI covers the whole run.
                paramsFirst.put("ts_end", ts_end);
                firstMedia.uri = M3u8Utils.buildQueryUri(firstMedia.uri, paramsFirst);
                // Every merged run after the first takes on the discontinuity flag of the marker
                // that is dropped.
                if(i!= 0) {
                    firstMedia.discontinuity = true;
                }

                newSegments.add(firstMedia);
            }
            // The playlist is changed in place: markers and all segments except the first of each
            // run leave the list.
            playlist.segments = newSegments;
        }

        return playlist;
    }

    /**
     * Scans the query map from M3u8Utils for the first entry whose key equals the one given,
     * and returns "0" when there is none.
     */
    private static String getQueryParam(URI uri, String key) throws Exception {
        Map<String, String> map = M3u8Utils.parseQuery(uri);
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        String pair;
        String result = "0";
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            pair = entry.getKey();
            if (pair.equals(key)) {
                result = entry.getValue();
                break;
            }
        }
        return result;
    }

    /**
     * find and matches must both succeed, so the whole line has to fit programDateTimePattern;
     * group 1 is returned as raw text without being parsed into a date.
     */
    private static String parseProgramDateTime(String line, int lineNumber) throws ParseException {
        Matcher m = TagPatterns.programDateTimePattern.matcher(line);
        if (m.find() && m.matches() && m.groupCount() >= 1) {
            return m.group(1);
        } else {
            throw new ParseException(line, lineNumber, " must specify date-time");
        }
    }

    /**
     * The long is narrowed to int, so only the low 32 bits of a very large value are kept.
     */
    private static int parseTargetDuration(String line, int lineNumber) throws ParseException {
        return (int) parseDurationTag(line, lineNumber, TagPatterns.targetDurationPattern, "#EXT-X-TARGETDURATION");
    }

    private static int parseMediaSequence(String line, int lineNumber) throws ParseException {
        return (int) parseDurationTag(line, lineNumber, TagPatterns.mediaSequencePattern, "#EXT-X-MEDIA-SEQUENCE");
    }

    /**
     * Returns group 1 parsed as a long, for example "10" gives 10; an empty group gives 0, and
     * non-numeric text becomes a ParseException.
     */
    private static long parseDurationTag(String line,
                                         int lineNumber, Pattern pattern, String tag) throws ParseException {
        Matcher m = pattern.matcher(line);
        long result = 0;
        if (m.find() && m.groupCount() >= 1) {
            try {
                if (!TextUtils.isEmpty(m.group(1))) {
                    result = Long.valueOf(m.group(1));
                }
            } catch (NumberFormatException e) {
                throw new ParseException(line, lineNumber, e);
            }
        } else {
            throw new ParseException(line, lineNumber, tag + " must specify duration");
        }
        return result;
    }

    /**
     * A blank line or a tag other than #EXTINF, which may stand between #EXTINF and its URI.
     */
    private static boolean precedesUri(String line) {
        String trimmed = line.trim();
        return trimmed.length() <= 0 || (trimmed.startsWith("#") && !trimmed.startsWith("#EXTINF"));
    }

    /**
     * Fills duration from group 1 and, when the pattern has more groups, title from group 2; the
     * title is set even if the duration group is empty.
     */
    private static void parseExtInfInto(String line, int lineNumber, Segment mediaSegment) throws ParseException {
        Matcher m = TagPatterns.extInfPattern.matcher(line);
        if (m.find() && m.groupCount() >= 1) {
            String duration = m.group(1);
            String title = "";
            if (m.groupCount() > 1) {
                title = m.group(2);
            }
            try {
                if (!TextUtils.isEmpty(duration)) {
                    mediaSegment.duration = Double.valueOf(duration);
                }
                mediaSegment.title = title;
            } catch (NumberFormatException e) {
                throw new ParseException(line, lineNumber, e);
            }
        } else {
            throw new ParseException(line, lineNumber, "EXTINF must specify at least the duration");
        }
    }

    /**
     * The whole line must match keyPattern. Group 1 is the method and group 3 the key URI,
     * resolved against the playlist URL. METHOD=NONE, in any case, returns null; a key without a
     * URI gets a null uri.
     */
    private static EncryptionKey parseKey(String line, int lineNumber, URL playlistUrl) throws ParseException {


        EncryptionKey key = null;
        URI uri = null;

        Matcher m = TagPatterns.keyPattern.matcher(line);

        if (m.find() && m.matches() && m.groupCount() >= 1) {
            String method = m.group(1);

            String keyUri = m.group(3);
            if (!method.equalsIgnoreCase("none")) {
                if (keyUri != null) {
                    uri = resolveUri(keyUri, playlistUrl);
                }
                key = new EncryptionKey(uri, method);
            }

        } else {
            throw new ParseException(line, lineNumber, "illegal input: " + line);
        }

        return key;
    }

    /**
     * Sets programId, bandwidth and codecs from groups 1 to 3. Any failure, such as a non-numeric
     * or absent group, is swallowed at that point, so fields set before it are kept and the rest
     * keep their defaults.
     */
    private static void parseStreamInf(String line, int lineNumber, StreamInfo streamInfo) throws ParseException {

        Matcher m = TagPatterns.streamInfPattern.matcher(line);

        if (m.find() || m.matches() || m.groupCount() >= 1) {
            try {

                streamInfo.programId = Integer.valueOf(m.group(1));
                streamInfo.bandwidth = Integer.valueOf(m.group(2));
                streamInfo.codecs = m.groupCount() > 2 ? m.group(3) : "";

            } catch (Exception e) {

            }
        } else {
            throw new ParseException(line, lineNumber, "EXTSTREAMINF must specify at least the duration");
        }

    }

    private static URI resolveUri(String line, URL playlistUrl) {

        URI uri = null;

        try {
            if (!line.startsWith("http")) {
                String playlistUrlPath = playlistUrl.getPath();
                String uriPath = line.startsWith("/") ? line
                        : playlistUrlPath.substring(0, playlistUrlPath.lastIndexOf("/")) + "/" + line;
                uri = URIUtils.createURI(playlistUrl.getProtocol(), playlistUrl.getHost(), playlistUrl.getPort(), uriPath, playlistUrl.getQuery(), playlistUrl.getRef());
            } else {
                uri = URI.create(line);
            }
            return uri;

        } catch (IllegalArgumentException e) {

            Log.e(logTag, e.getMessage(), e);
            // When the text is not a valid URI, it falls back to a file: URI that File makes
            // absolute against the working directory.
            return new File(line).toURI();

        } catch (URISyntaxException e) {

            Log.e(logTag, e.getMessage(), e);
            return new File(line).toURI();

        }
    }


}
