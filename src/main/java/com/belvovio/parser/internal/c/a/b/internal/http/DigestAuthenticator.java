/*
 * Answers Digest challenges for web requests, keeping one DigestSession per target in a
 * process-wide synchronized map. authenticate parses the challenge, finds or stores the session
 * under a hash of the request address, credentials and nonce, and lets that session build the
 * scheme. authenticateCached only looks a session up. Every getCache call first runs evictStale
 * while holding the map's sync root.
 */
package com.belvovio.parser.internal.c.a.b.internal.http;

import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.collections.ListBuilder;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

class DigestAuthenticator implements AuthenticationModule {
    /**
     * Keys are boxed int hashes and values are DigestSession objects. The map is shared by all
     * instances and threads.
     */
    static final KeyMap cache = KeyMap.synchronizedMap(new KeyMap());

    static KeyMap getCache() {
        synchronized (cache.getSyncRoot()) {
            evictStale(cache.size());
        }
        return cache;
    }

    // Only prunes once the cache holds at least ten sessions
    static void evictStale(int cacheSize) {
        if (cacheSize >= 10) {
            // d1 starts at the earliest date and is raised to the last-use time of each session
            // picked. A later session is picked only if it was used after the one picked before
            // it.
            DateTime2 d1 = DateTime2.minValue.copy();
            DateTime2 d2 = DateTime2.now().copy();
            ListBuilder rm = null;
            Iterator it = cache.getKeys().iterator();
            while (it.hasNext()) {
                int key = ((Integer) it.next()).intValue();
                DigestSession ctx = (DigestSession) cache.getItem(TypeUtils.box(key));
                // A session is picked when its last use is past d1 and lies more than 6000000000
                // ticks before now.
                if (DateTime2.greaterThan(ctx.getLastUse(), d1) && DateTime2.subtract(d2, ctx.getLastUse()).getTicks() > 6000000000L) {
                    ctx.getLastUse().copyTo(d1);
                    if (rm == null) {
                        rm = new ListBuilder();
                    }
                    rm.addItem(TypeUtils.box(key));
                }
            }
            // Keys are collected first and removed after the walk, so the key set is not changed
            // while it is being iterated.
            if (rm != null) {
                Iterator it2 = rm.iterator();
                while (it2.hasNext()) {
                    cache.removeItem(TypeUtils.box(((Integer) it2.next()).intValue()));
                }
            }
        }
    }

    public AuthenticationScheme authenticate(String challenge, WebRequest webRequest, Credentials credentials) {
        if (credentials == null || challenge == null) {
            return null;
        }
        // The word may appear anywhere in the trimmed, lower-cased challenge, not only at its
        // start.
        if (StringUtils.indexOfString(StringUtils.toLower(StringUtils.trim(challenge)), "digest") == -1) {
            return null;
        }
        DatabarExpandedProcessor context = TypeUtils.castOrNull(webRequest, DatabarExpandedProcessor.class);
        if (context == null) {
            return null;
        }
        DigestSession dsc = new DigestSession();
        if (!dsc.parse(challenge)) {
            return null;
        }
        // For example, address hash 12, credentials hash 10 and nonce hash 7 give 12^10=6, then
        // 6^7=1.
        int hashCode = (context.getAddress().hashCode() ^ credentials.hashCode()) ^ dsc.getNonce().hashCode();
        KeyMap cache2 = getCache();
        int keyInt = hashCode;
        DigestSession ptr = (DigestSession) cache2.getItem(TypeUtils.box(hashCode));
        boolean isNew = ptr == null;
        if (isNew) {
            ptr = dsc;
        } else if (!ptr.parse(challenge)) {
            return null;
        }
        if (isNew) {
            getCache().setItem(TypeUtils.box(keyInt), ptr);
        }
        return ptr.authenticate(webRequest, credentials);
    }

    public AuthenticationScheme authenticateCached(WebRequest webRequest, Credentials credentials) {
        DatabarExpandedProcessor context = TypeUtils.castOrNull(webRequest, DatabarExpandedProcessor.class);
        if (context == null) {
            return null;
        }
        if (credentials == null) {
            return null;
        }
        int keyInt = context.getAddress().hashCode() ^ credentials.hashCode();
        KeyMap cache2 = getCache();
        DigestSession ptr = (DigestSession) cache2.getItem(TypeUtils.box(keyInt));
        if (ptr == null) {
            return null;
        }
        return ptr.authenticate(webRequest, credentials);
    }

    public String getName() {
        return "Digest";
    }

    public boolean isCacheable() {
        return true;
    }
}
