package com.evvenix.support.component.volley;

import android.os.Handler;
import android.os.Looper;

import com.evvenix.support.component.volley.toolbox.BasicNetwork;
import com.evvenix.support.component.volley.toolbox.DiskBasedCache;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on worker threads (HTTP cache first, then the network) and delivers their
 * replies and errors on the main thread.
 */
public class RequestQueue {
    private static final int THREAD_POOL_SIZE = 4;

    private final DiskBasedCache mCache;
    private final BasicNetwork mNetwork;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ResponseDelivery mDelivery = new MainThreadDelivery();
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
    private ExecutorService mExecutor;

    public RequestQueue(DiskBasedCache cache, BasicNetwork network) {
        mCache = cache;
        mNetwork = network;
    }

    public void start() {
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
        }
    }

    public <T> Request<T> add(final Request<T> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    request.onPreExecute();
                }
            }
        });
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dispatch(request);
            }
        });
        return request;
    }

    /**
     * Cancels every queued or running request with this tag; no reply reaches its listeners.
     */
    public void cancelAll(Object tag) {
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (tag != null && tag.equals(request.getTag())) {
                    request.cancel();
                }
            }
        }
    }

    private void dispatch(Request<?> request) {
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        try {
            if (request.shouldCache()) {
                CacheEntry entry = mCache.get(request.getCacheKey());
                if (entry != null && !entry.isExpired()) {
                    mDelivery.postResponse(request, request.parseNetworkResponse(
                            new NetworkResponse(200, entry.data, entry.responseHeaders)));
                    return;
                }
            }
            NetworkResponse networkResponse = mNetwork.performRequest(request);
            ResponseResult<?> response = request.parseNetworkResponse(networkResponse);
            if (request.shouldCache() && response.cacheEntry != null) {
                mCache.put(request.getCacheKey(), response.cacheEntry);
            }
            mDelivery.postResponse(request, response);
        } catch (VolleyError error) {
            mDelivery.postError(request, error);
        } catch (Exception e) {
            mDelivery.postError(request, new VolleyError(e));
        }
    }

    private void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Request<T> request, ResponseResult<?> response) {
        if (response.isSuccess()) {
            request.deliverResponse((T) response.result);
        } else {
            request.deliverError(response.error);
        }
    }

    private class MainThreadDelivery implements ResponseDelivery {

        @Override
        public void postResponse(Request<?> request, ResponseResult<?> response) {
            postResponse(request, response, null);
        }

        @Override
        public void postResponse(final Request<?> request, final ResponseResult<?> response,
                                 final Runnable runnable) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish(request);
                    if (request.isCanceled()) {
                        return;
                    }
                    deliver(request, response);
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }

        @Override
        public void postError(Request<?> request, VolleyError error) {
            postResponse(request, ResponseResult.failure(error));
        }
    }
}
