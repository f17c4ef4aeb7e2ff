package com.vallenix.m3u8.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallenix.m3u8.M3u8Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.ApiServer;

/** Master and media playlists served by the stand-in server, and a written playlist read back. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistParserTest {
    private static final String BASE = "http://127.0.0.1:8090/static/video/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void masterAndMediaPlaylistParse() throws Exception {
        ApiServer.startDefault();
        MasterPlaylist master = PlaylistParser.parseMaster(BASE + "sample_master.m3u8");
        assertEquals(1, master.variants.size());
        assertEquals(30000, master.variants.get(0).bandwidth);
        assertEquals(BASE + "sample.m3u8", master.variants.get(0).uri.toString());

        MediaPlaylist media = PlaylistParser.parseMedia(master.variants.get(0).uri.toString());
        assertEquals(2, media.segments.size());
        assertEquals(BASE + "sample1.ts", media.segments.get(1).uri.toString());
        assertEquals(1.0, media.segments.get(1).duration, 0);
        assertTrue(media.segments.get(1).discontinuity);
        assertTrue(media.endList);
    }

    @Test
    public void writtenPlaylistParsesBackToTheSameSegments() throws Exception {
        ApiServer.startDefault();
        MediaPlaylist media = PlaylistParser.parseMedia(BASE + "sample.m3u8");
        File file = folder.newFile("v.m3u8");
        M3u8Utils.writeFile(media.toString(), file);

        MediaPlaylist back = PlaylistParser.parseMedia(file.toURI().toString());
        assertEquals(media.segments.size(), back.segments.size());
        for (int i = 0; i < media.segments.size(); i++) {
            assertEquals(media.segments.get(i).uri, back.segments.get(i).uri);
            assertEquals(media.segments.get(i).duration, back.segments.get(i).duration, 0);
            assertEquals(media.segments.get(i).discontinuity, back.segments.get(i).discontinuity);
        }
        assertEquals(media.targetDuration, back.targetDuration);
    }
}
