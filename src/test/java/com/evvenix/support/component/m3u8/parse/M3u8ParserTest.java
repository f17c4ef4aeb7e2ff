package com.evvenix.support.component.m3u8.parse;

import static org.junit.Assert.assertEquals;

import com.vallenix.m3u8.parse.MediaPlaylist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Segment URIs of playlist text: relative ones resolve against the playlist, absolute ones stay. */
@RunWith(RobolectricTestRunner.class)
public class M3u8ParserTest {

    @Test
    public void httpsSegmentsKeepTheirUrlAndRelativeOnesResolve() throws Exception {
        MediaPlaylist playlist = M3u8Parser.parseMediaPlaylistContent(
                "#EXTM3U\n#EXTINF:2.5,\nhttps://cdn.example.com/a.ts\n#EXTINF:3,\nb.ts\n#EXT-X-ENDLIST\n",
                "http://127.0.0.1:8090/static/video/list.m3u8");

        assertEquals("https://cdn.example.com/a.ts", playlist.segments.get(0).uri.toString());
        assertEquals("http://127.0.0.1:8090/static/video/b.ts", playlist.segments.get(1).uri.toString());
        assertEquals(2.5, playlist.segments.get(0).duration, 0);
    }
}
