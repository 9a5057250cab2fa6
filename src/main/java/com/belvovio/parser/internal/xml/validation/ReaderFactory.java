/*
 * Opens a stream for a URI: file URIs are opened directly as a FileStream2, anything else through
 * a WebRequest. For HTTP requests it counts open responses per host in a lazily created map
 * guarded by this object's lock, handing out a RegisteredStream while the count stays below the
 * connection limit minus one and a CachedStream beyond that; releaseCacheEntry decrements the
 * count for a host.
 */
package com.belvovio.parser.internal.xml.validation;

import com.belvovio.parser.internal.core.net.framework.internal.caching.CachePolicy;
import com.belvovio.parser.internal.core.net.framework.internal.http.CallProperties;
import com.belvovio.parser.internal.core.net.framework.internal.http.Credentials;
import com.belvovio.parser.internal.core.net.framework.internal.http.HttpRequest;
import com.belvovio.parser.internal.core.net.framework.internal.http.WebRequest;
import com.belvovio.parser.internal.core.net.framework.internal.http.WebResponse;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.barcode.core.UriHelper;
import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class ReaderFactory {
    private KeyMap cache;

    public final AbstractStream createReader(UriHelper uri, CallProperties callProps, Credentials cred, CachePolicy cachePolicy) {
        if ("file".equals(uri.getScheme())) {
            return new FileStream2(uri.getLocalPath(), 3, 1, 1, 1);
        } else {
            return this.createCachedReader(uri, callProps, cred, cachePolicy);
        }
    }

    private AbstractStream createCachedReader(UriHelper uri, CallProperties callProps, Credentials cred, CachePolicy cachePolicy) {
        WebRequest builder = WebRequest.create(uri);
        if (callProps != null) {
            builder.setCallProperties(callProps);
        }

        if (cred != null) {
            builder.setCredentials(cred);
        }

        // The response is fetched before the lock is taken, so the network call does not hold the
        // lock.
        WebResponse response = builder.getResponse();
        HttpRequest transport = TypeUtils.tryCast(builder, HttpRequest.class);
        if (transport != null) {
            synchronized (this) {
                if (this.cache == null) {
                    this.cache = new KeyMap();
                }

                OpenConnections param = (OpenConnections) this.cache.get(transport.getAddress().getHost());
                if (param == null) {
                    param = new OpenConnections();
                }

                // Example: with a connection limit of 3, counts 0 and 1 pass, so at most two
                // registered streams per host are open at once; a third concurrent caller gets a
                // CachedStream.
                if (param.count < transport.getServicePoint().getConnectionLimit() - 1) {
                    // A count of 0 means the entry is new, because releaseCacheEntry removes
                    // entries when they reach zero.
                    if (param.count == 0) {
                        this.cache.add(transport.getAddress().getHost(), param);
                    }

                    ++param.count;
                    return new RegisteredStream(response.getResponseStream(), this, transport.getAddress().getHost());
                } else {
                    return new CachedStream(response.getResponseUri(), response.getResponseStream());
                }
            }
        } else {
            return response.getResponseStream();
        }
    }

    /**
     * The key must be the host string under which createCachedReader counted the stream; unknown
     * keys are ignored.
     */
    public final void releaseCacheEntry(String uri) {
        synchronized (this) {
            OpenConnections param = (OpenConnections) this.cache.get(uri);
            if (param != null && --param.count == 0) {
                this.cache.remove(uri);
            }

        }
    }
}
