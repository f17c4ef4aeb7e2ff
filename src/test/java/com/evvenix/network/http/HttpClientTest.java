package com.evvenix.network.http;

import static org.junit.Assert.assertEquals;

import com.evvenix.ui.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import stubserver.ApiServer;

/** The factory's client fetches a file and counts the bytes read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HttpClientTest {

    @Test
    public void getReturnsStatusTypeAndEveryByteCounted() throws Exception {
        ApiServer.startDefault();
        HttpClient client = HttpRequestFactory.create();
        HttpResponse response = client.execute(new HttpRequest(HttpClient.TYPE_GET,
                "http://127.0.0.1:8090/static/app/pic/1.png"));

        assertEquals(200, client.getStatusCode());
        assertEquals("application/octet-stream", response.getContentType().toString());
        CountingInputStream in = response.getStream();
        byte[] buffer = new byte[100];
        while (in.read(buffer, 0, buffer.length) != -1) {
        }
        in.close();
        client.disconnect();
        long size = new File("stubs/stubserver/static/app/pic/1.png").length();
        assertEquals(size, response.getContentLength());
        assertEquals(size, in.getBytesRead());
    }
}
