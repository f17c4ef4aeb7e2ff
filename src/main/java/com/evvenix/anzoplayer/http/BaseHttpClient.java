package com.evvenix.anzoplayer.http;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client over Apache HttpClient: runs each request on a pool thread and reports it to a
 * RequestCallback; requests are kept per Context so they can be cancelled together.
 */
public class BaseHttpClient {

    private final DefaultHttpClient httpClient;
    private final HttpContext httpContext = new BasicHttpContext();
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private final Map<Context, List<HttpResult>> requestMap = new WeakHashMap<>();

    /**
     * @param fixNoHttpResponseException the forked library's switch to a certificate-trusting HTTPS
     *                                   factory; this client keeps the default certificate checks
     */
    public BaseHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
        this(defaultSchemes(httpPort, httpsPort));
    }

    public BaseHttpClient(SchemeRegistry schemeRegistry) {
        httpClient = new DefaultHttpClient(new PoolingClientConnectionManager(schemeRegistry));
    }

    private static SchemeRegistry defaultSchemes(int httpPort, int httpsPort) {
        SchemeRegistry registry = SchemeRegistryFactory.createDefault();
        registry.register(new Scheme("http", httpPort, PlainSocketFactory.getSocketFactory()));
        registry.register(new Scheme("https", httpsPort, registry.getScheme("https").getSchemeSocketFactory()));
        return registry;
    }

    /** GET of url with the params appended to its query. */
    public HttpResult get(Context context, String url, RequestParams params, RequestCallback callback) {
        return executeRequest(httpClient, httpContext, new HttpGet(withQuery(url, params.getParams())), null, callback, context);
    }

    static String withQuery(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&');
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the request on the pool; the returned handle cancels it. */
    protected HttpResult executeRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest request,
                                        String contentType, RequestCallback callback, Context context) {
        if (contentType != null) {
            request.addHeader("Content-Type", contentType);
        }
        HttpResult result = new HttpResult(threadPool.submit(createRequestRunnable(client, httpContext, request, contentType, callback, context)));
        if (context != null) {
            synchronized (requestMap) {
                List<HttpResult> list = requestMap.get(context);
                if (list == null) {
                    list = new ArrayList<>();
                    requestMap.put(context, list);
                }
                list.add(result);
            }
        }
        return result;
    }

    /** The request's run: executes it and reports start, the text reply (2xx) or the failure, and finish. */
    protected Runnable createRequestRunnable(final DefaultHttpClient client, final HttpContext httpContext,
                                             final HttpUriRequest request, String contentType,
                                             final RequestCallback callback, Context context) {
        return new Runnable() {
            @Override
            public void run() {
                callback.sendStart();
                try {
                    HttpResponse response = client.execute(request, httpContext);
                    int status = response.getStatusLine().getStatusCode();
                    Header[] headers = response.getAllHeaders();
                    String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (status >= 200 && status < 300) {
                        callback.sendSuccess(status, headers, body);
                    } else {
                        callback.sendFailure(status, headers, body,
                                new HttpResponseException(status, response.getStatusLine().getReasonPhrase()));
                    }
                } catch (IOException e) {
                    if (!Thread.currentThread().isInterrupted()) {
                        callback.sendFailure(0, null, null, e);
                    }
                } finally {
                    callback.sendFinish();
                }
            }
        };
    }

    /** Cancels the requests started for this context. */
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        List<HttpResult> list;
        synchronized (requestMap) {
            list = requestMap.remove(context);
        }
        if (list != null) {
            for (HttpResult result : list) {
                result.cancel(mayInterruptIfRunning);
            }
        }
    }
}
