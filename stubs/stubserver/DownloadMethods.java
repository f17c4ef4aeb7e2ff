/*
 * Part of the stand-in for the maker's HTTP API server (see ApiServer): the video download manager's
 * methods.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** video.downloadReport: a download whose source no longer works, as the download screen reports it. */
class DownloadMethods {

    static void register(ApiServer server, State state) {
        List<Map<String, String>> reports = new ArrayList<>();
        server.on("video.downloadReport", call -> {
            String videoId = call.params.get("video_id");
            if (videoId == null || videoId.isEmpty()) {
                return Reply.error("603", "视频不存在");
            }
            Map<String, String> report = new LinkedHashMap<>();
            for (String key : new String[]{"video_id", "name", "source_url", "quality", "video_type",
                    "network_type", "download_filesize", "source_filesize"}) {
                report.put(key, call.params.get(key));
            }
            synchronized (reports) {
                reports.add(report);
            }
            return Reply.ok(true);
        });
    }
}
