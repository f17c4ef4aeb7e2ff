package com.evvenix.support.component.volley;

import java.util.Collections;
import java.util.Map;

/**
 * One entry of the HTTP response cache: the body and the freshness the response headers gave it.
 */
public class CacheEntry {
    public byte[] data;
    public String etag;
    /** Date of the response as the server sent it, epoch ms. */
    public long serverDate;
    /** The entry is fresh until this time, epoch ms. */
    public long ttl;
    public long softTtl;
    public Map<String, String> responseHeaders = Collections.emptyMap();

    public boolean isExpired() {
        return this.ttl < System.currentTimeMillis();
    }
}
