/*
 * Part of the stand-in for the maker's HTTP API server (see ApiServer): the reply envelope.
 */
package stubserver;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A reply: {"code":…,"message":…,"data":…,"list_size":…,"more":…}, plus check_timestamp on 1021. */
public class Reply {
    private final String code;
    private final String message;
    private final Object data;
    private int listSize;
    private int more;
    private Long checkTimestamp;
    /** Fields some methods add beside the envelope's (video.report's update/url/ver, lua.data's order/method). */
    final Map<String, Object> top = new LinkedHashMap<>();

    private Reply(String code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply("200", "ok", data);
    }

    /** A page of a list; {@code more} tells the client that items follow. */
    public static Reply page(List<?> list, boolean more) {
        Reply reply = ok(list);
        reply.listSize = list.size();
        reply.more = more ? 1 : 0;
        return reply;
    }

    public static Reply error(String code, String message) {
        return new Reply(code, message, null);
    }

    Reply checkTimestamp(long now) {
        checkTimestamp = now;
        return this;
    }

    String toJson() {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("code", code);
        json.put("message", message);
        json.put("data", data);
        json.put("list_size", listSize);
        json.put("more", more);
        json.put("check_timestamp", checkTimestamp);
        json.putAll(top);
        return JSON.toJSONString(json);
    }
}
