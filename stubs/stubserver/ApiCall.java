/*
 * Part of the stand-in for the maker's HTTP API server (see ApiServer): one call as the server received it.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** One received API call: its method, its form parameters (or multipart text parts), query and file. */
public class ApiCall {
    public String api;
    /** Form parameters as sent: {@code api}, {@code params[...]} and the common parameters. */
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, String> query;
    /** The multipart part {@code file}, when the call is an upload. */
    public String fileName;
    public byte[] file;

    ApiCall(Map<String, String> query) {
        this.query = query;
    }

    /** The method's own parameter {@code params[name]}, or null. */
    public String param(String name) {
        return params.get("params[" + name + "]");
    }
}
