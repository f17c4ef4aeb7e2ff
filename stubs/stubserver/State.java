/*
 * Part of the stand-in for the maker's HTTP API server (see ApiServer): its data, kept in memory.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The server's data: seeded from stubs/stubserver/seed.json (relative to the project root), changed by calls. */
class State {
    static final String SEED_FILE = "stubs/stubserver/seed.json";

    /** Remote config served by system.config: key → value. */
    final Map<String, String> config = new LinkedHashMap<>();
    /** Adverts served by ad.list, each {id, redirect_type, image_url, redirect_data, title, game}. */
    final List<JSONObject> adverts = new ArrayList<>();
    String advertsClosed;
    String advertsClosable;
    /** Device ids issued by device.get: device's unique id → device id. */
    final Map<String, String> devices = new LinkedHashMap<>();
    /** Reports stored by report.add: their {@code params[...]} fields by name, plus time. */
    final List<Map<String, String>> reports = new ArrayList<>();
    /** The app's own data (users, posts, comments, …), from the seed's "app" key. */
    final AppState app = new AppState();

    void load() {
        JSONObject seed;
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8),
                    Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("seed data not found: run from the project root", e);
        }
        config.clear();
        for (Map.Entry<String, Object> entry : seed.getJSONObject("config").entrySet()) {
            config.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        JSONObject ad = seed.getJSONObject("ad");
        advertsClosed = ad.getString("is_closed");
        advertsClosable = ad.getString("is_closable");
        adverts.clear();
        JSONArray list = ad.getJSONArray("list");
        for (int i = 0; i < list.size(); i++) {
            adverts.add(list.getJSONObject(i));
        }
        devices.clear();
        reports.clear();
        app.load(seed.getJSONObject("app"));
    }
}
