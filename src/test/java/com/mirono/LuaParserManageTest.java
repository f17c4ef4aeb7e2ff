package com.mirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.aldatro.bus.ProgramRunner;
import com.evvenix.anzoplayer.VideoParserManager;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.support.component.util.LZMA;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.evvenix.support.component.volley.dao.CheckClockManager;
import com.evvenix.ui.BaseApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import stubserver.ApiServer;

/** The parser package the app ships: unpacked at start, run through LuaJ, updated from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LuaParserManageTest {
    private static final String SOURCE = "http://127.0.0.1:8090/v/sample.html";
    private ApiServer server;
    private Context context;
    private String filesDir;

    @Before
    public void setUp() {
        ProgramRunner.newProcess();
        server = ApiServer.startDefault();
        server.reset();
        context = RuntimeEnvironment.getApplication();
        new CheckClockManager(context);
        CheckClockManager.saveDiffTime(context, 0);
        filesDir = context.getFilesDir().getAbsolutePath() + "/";
    }

    /** What GameApplication does at start: copy the asset into the files folder and unpack it there. */
    private int unpackAsset() throws Exception {
        try (InputStream in = context.getAssets().open(LuaParserManage.DEFAULT_LUA_PARSER);
             OutputStream out = new FileOutputStream(filesDir + LuaParserManage.DEFAULT_LUA_PARSER)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return LZMA.decompress(filesDir + LuaParserManage.DEFAULT_LUA_PARSER, filesDir);
    }

    @Test
    public void lzmaUnpacksTheParserAsset() throws Exception {
        assertEquals(0, unpackAsset());
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/lua/main.lua")), StandardCharsets.UTF_8),
                LuaFileUtils.readFile("main.lua", context));
    }

    @Test
    public void unpackedParserTurnsASourceUrlIntoQualitiesAndTheirUrls() throws Exception {
        unpackAsset();

        VideoLuaParserModel hd = VideoParserManager.getInstance().getVideoUrlModel(SOURCE, "v1", "1", "hd", false);
        assertEquals("http://127.0.0.1:8090/static/video/sample.m3u8", hd.getHd_url());
        assertEquals(Arrays.asList("sd", "hd"), VideoParserManager.getInstance().getVideoQuality2(SOURCE, "1").getList());

        JSONObject parsed = new JSONObject(LuaParserManage.getInstance().parseVideo(SOURCE, "v1"));
        assertEquals("http://127.0.0.1:8090/static/video/sample.mp4", parsed.getString("sd_url"));
        MainLooperWaiter.until(() -> !server.requests("video.report").isEmpty());
        Map<String, String> report = server.requests("video.report").get(0);
        assertEquals("v1", report.get("id"));
        assertEquals("no", report.get("script_empyt"));
    }

    @Test
    public void luaUpdateFromTheServerReplacesTheScriptAndItsVersion() throws Exception {
        LuaFileUtils.saveFile("-- old parser", "main.lua", context);
        assertEquals("1", LuaParserManage.getInstance().getLuaVer());

        LuaParserManage.getInstance().checkLuaVideoParser("test");
        MainLooperWaiter.until(() -> "2".equals(LuaParserManage.getInstance().getLuaVer()));

        assertEquals("2", LuaParserManage.getInstance().getLuaVer());
        assertEquals("1", server.requests("luaupdate").get(0).get("params[ver]"));
        assertTrue(LuaFileUtils.readFile("main.lua", context).contains("function parse_video"));
        assertTrue(new File(filesDir + LuaParserManage.DEFAULT_LUA_PARSER).exists());
    }
}
