package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The stand-in server checks the signature and the clock as the app's client sends them. */
public class ApiServerTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiServer.startDefault();
        server.reset();
    }

    @Test
    public void signedCallIsAnswered_badSignAndStaleTimeAreRefused() throws Exception {
        long now = System.currentTimeMillis() / 1000;

        JSONObject ok = post(signed(params("system.checkclock", now)));
        assertEquals("200", ok.getString("code"));
        assertTrue(Math.abs(ok.getJSONObject("data").getLongValue("check_timestamp") - now) <= 5);
        assertEquals("android", server.requests("system.checkclock").get(0).get("os"));

        Map<String, String> tampered = signed(params("system.checkclock", now));
        tampered.put("userId", "42");
        assertEquals("1020", post(tampered).getString("code"));

        JSONObject stale = post(signed(params("system.checkclock", now - 1000)));
        assertEquals("1021", stale.getString("code"));
        assertTrue(Math.abs(stale.getLongValue("check_timestamp") - now) <= 5);
    }

    @Test
    public void multipartUploadTextPartsAreSignedParameters() throws Exception {
        Map<String, String> params = signed(params("attachment.upload", System.currentTimeMillis() / 1000));
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("file", new ByteArrayBody(new byte[] {1, 2, 3}, "a.jpg"));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            entity.addPart(entry.getKey(), new StringBody(entry.getValue(), StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        entity.writeTo(body);

        JSONObject reply = send("attachment.upload", body.toByteArray(), entity.getContentType().getValue());

        // Past the signature and clock checks; the method refuses a caller who is not logged in.
        assertEquals("401", reply.getString("code"));
        List<Map<String, String>> received = server.requests("attachment.upload");
        assertEquals("中文 值", received.get(0).get("params[text]"));
    }

    private static Map<String, String> params(String api, long time) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("api", api);
        params.put("params[text]", "中文 值");
        params.put("apiVersion", "v1");
        params.put("game", "bus");
        params.put("os", "android");
        params.put("userId", "0");
        params.put("userToken", "");
        params.put("deviceId", "");
        params.put("time", String.valueOf(time));
        params.put("platform", "android");
        return params;
    }

    /** sign = lowercase hex MD5 of every other parameter, sorted by key, key=value joined with '&'. */
    private static Map<String, String> signed(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        params.put("sign", hex.toString());
        return params;
    }

    private JSONObject post(Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return send(params.get("api"), body.toString().getBytes(StandardCharsets.UTF_8),
                "application/x-www-form-urlencoded; charset=UTF-8");
    }

    private JSONObject send(String api, byte[] body, String contentType) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.port() + "/api?api=" + api + "&game=bus&userId=0&platformVersion=1");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
        }
        return JSON.parseObject(new String(reply.toByteArray(), StandardCharsets.UTF_8));
    }
}
