/*
 * Part of the stand-in for the maker's HTTP API server (see ApiServer): the video and Lua methods, and the
 * media under stubs/stubserver/static/ served at /static/.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * video.get, video.report, video.errorReport, luaupdate and lua.data, from the seed's "video" key: the videos
 * (VideoBean fields) and the current Lua package (video parser .7z and data script) with its version.
 */
class VideoMethods {

    static final String STATIC_DIR = "stubs/stubserver/static";

    /** Videos by id, as video.get serves them. */
    private final Map<String, JSONObject> videos = new LinkedHashMap<>();
    private JSONObject lua;
    /** Parse reports of the Lua parser, play reports and error reports: their form parameters. */
    final List<Map<String, String>> parseReports = new ArrayList<>();
    final List<Map<String, String>> errorReports = new ArrayList<>();
    /** Results of the data script that clients uploaded through lua.data. */
    final List<Map<String, String>> luaResults = new ArrayList<>();

    static void register(ApiServer server, State state) {
        VideoMethods video = new VideoMethods();
        video.load();

        server.on("video.get", call -> {
            // The feed sends params[id], the full-screen player a plain id.
            JSONObject bean = video.videos.get(call.param("id") != null ? call.param("id") : call.params.get("id"));
            return bean == null ? Reply.error("603", "视频不存在") : Reply.ok(bean);
        });

        server.on("video.report", call -> video.report(call, server));

        server.on("video.errorReport", call -> {
            video.errorReports.add(new LinkedHashMap<>(call.params));
            return Reply.ok(true);
        });

        // The video parser (LuaParserManage) reads update/url/ver, the data client (LuaDao) update/data/version.
        server.on("luaupdate", call -> {
            boolean update = video.isOlder(call.param("ver"));
            JSONObject data = new JSONObject(true);
            data.put("update", String.valueOf(update));
            data.put("url", video.packageUrl(server));
            data.put("ver", video.lua.getString("version"));
            data.put("version", video.lua.getString("version"));
            data.put("data", update ? video.dataScript() : "");
            return Reply.ok(data);
        });

        // Asks the client to run the data script's method on its request (order "1"); a call carrying
        // params[data] uploads the result of that run.
        server.on("lua.data", call -> {
            if (call.param("data") != null) {
                video.luaResults.add(new LinkedHashMap<>(call.params));
                return Reply.ok(true);
            }
            Reply reply = Reply.ok(new JSONObject());
            reply.top.put("order", "1");
            reply.top.put("method", video.lua.getString("data_method"));
            reply.top.put("server_params", video.lua.getString("server_params"));
            return reply;
        });
    }

    /**
     * Three senders: the Lua parser's result report (plain id/data/url, params[ver]) is stored and answered
     * at top level with update/url/ver when its Lua package is older; a play report (params[parseTime]) gets
     * the server's parse of the video; any other (an error of the player) is stored.
     */
    private Reply report(ApiCall call, ApiServer server) {
        if (call.params.containsKey("data") && call.params.containsKey("params[ver]")) {
            parseReports.add(new LinkedHashMap<>(call.params));
            Reply reply = Reply.ok(true);
            boolean update = isOlder(call.param("ver"));
            reply.top.put("update", String.valueOf(update));
            if (update) {
                reply.top.put("url", packageUrl(server));
                reply.top.put("ver", lua.getString("version"));
            }
            return reply;
        }
        if (call.param("parseTime") != null) {
            JSONObject bean = videos.get(call.param("id"));
            if (bean == null) {
                return Reply.error("603", "视频不存在");
            }
            bean.put("last_parse_time", String.valueOf(System.currentTimeMillis() / 1000));
            JSONObject data = new JSONObject(true);
            data.put("type", "videoInfo");
            data.put("videoInfo", bean);
            data.put("delayTime", "0");
            data.put("goweb", "");
            return Reply.ok(data);
        }
        errorReports.add(new LinkedHashMap<>(call.params));
        return Reply.ok(true);
    }

    private boolean isOlder(String clientVersion) {
        return number(clientVersion) < number(lua.getString("version"));
    }

    private static long number(String version) {
        try {
            return Long.parseLong(version);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String packageUrl(ApiServer server) {
        return "http://127.0.0.1:" + server.port() + lua.getString("package");
    }

    private String dataScript() {
        try {
            return new String(Files.readAllBytes(Paths.get(lua.getString("data_script"))), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void load() {
        JSONObject seed;
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(State.SEED_FILE)), StandardCharsets.UTF_8),
                    Feature.OrderedField).getJSONObject("video");
        } catch (IOException e) {
            throw new IllegalStateException("seed data not found: run from the project root", e);
        }
        lua = seed.getJSONObject("lua");
        JSONArray list = seed.getJSONArray("videos");
        for (int i = 0; i < list.size(); i++) {
            videos.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
        }
    }

    /** Serves the files under {@link #STATIC_DIR} at /static/ (unless a /static/ handler is there already). */
    static void serveStatic(HttpServer http) {
        try {
            http.createContext("/static/", VideoMethods::serveFile);
        } catch (IllegalArgumentException alreadyServed) {
        }
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/static/".length());
        File file = new File(STATIC_DIR, path);
        if (path.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", contentType(path));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (path.endsWith(".ts")) return "video/mp2t";
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".7z")) return "application/x-7z-compressed";
        if (path.endsWith(".lua")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }
}
