/*
 * Part of the stand-in for the maker's HTTP API server (see ApiServer): the app-update method (its
 * package, static/bus-1.1.apk, is served at /static/ with the other media).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * system.channelupdate: the newest channel package when it is newer than the caller's version_code, and
 * the forced package when the caller's version is at most its up_to_version_code. Packages come from
 * seed.json's "app_update".
 */
class UpdateMethods {

    static void register(ApiServer server, State state) {
        server.on("system.channelupdate", call -> {
            JSONObject update = readSeed().getJSONObject("app_update");
            int version = Integer.parseInt(call.param("version_code"));
            JSONObject data = new JSONObject(true);
            JSONObject channelPkg = update.getJSONObject("channelPkg");
            data.put("channelPkg", channelPkg.getIntValue("version_code") > version ? channelPkg : null);
            JSONObject packageInfo = update.getJSONObject("forcePkg").getJSONObject("package_info");
            JSONObject forcePkg = null;
            if (packageInfo.getIntValue("version_code") > version
                    && version <= packageInfo.getIntValue("up_to_version_code")) {
                forcePkg = new JSONObject(true);
                forcePkg.put("force", true);
                forcePkg.put("package_info", packageInfo);
            }
            data.put("forcePkg", forcePkg);
            return Reply.ok(data);
        });
    }

    private static JSONObject readSeed() {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(Paths.get(State.SEED_FILE)),
                    StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
