/*
 * Part of the stand-in for the maker's HTTP API server (see ApiServer): the network layer's methods.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** system.checkclock, system.config, device.get, ad.list and report.add. */
class CoreMethods {

    static void register(ApiServer server, State state) {
        server.on("system.checkclock",
                call -> Reply.ok(Collections.singletonMap("check_timestamp", System.currentTimeMillis() / 1000)));

        server.on("system.config", call -> Reply.ok(new LinkedHashMap<>(state.config)));

        // The id is derived from the device's unique id, so a device keeps its id across server restarts.
        server.on("device.get", call -> {
            String unique = call.param("unique") == null ? "" : call.param("unique");
            String id = state.devices.get(unique);
            if (id == null) {
                id = ApiServer.md5("device:" + unique).substring(0, 16);
                state.devices.put(unique, id);
            }
            return Reply.ok(id);
        });

        // The adverts of the calling app (its common parameter game).
        server.on("ad.list", call -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject advert : state.adverts) {
                if (advert.getString("game").equals(call.params.get("game"))) {
                    list.add(advert);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("list", list);
            data.put("is_closed", state.advertsClosed);
            data.put("is_closable", state.advertsClosable);
            return Reply.ok(data);
        });

        server.on("report.add", call -> {
            Map<String, String> report = new LinkedHashMap<>();
            for (Map.Entry<String, String> entry : call.params.entrySet()) {
                String key = entry.getKey();
                if (key.startsWith("params[") && key.endsWith("]")) {
                    report.put(key.substring(7, key.length() - 1), entry.getValue());
                }
            }
            report.put("time", call.params.get("time"));
            state.reports.add(report);
            return Reply.ok(true);
        });
    }
}
