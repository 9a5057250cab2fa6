/*
 * Shares one RefCountedStream per SeekableStream, keyed by RefCountedStream.StreamComparer.
 * getOrCreate adds a reference to a found or newly cached wrapper, and release drops one
 * reference, evicting the entry once its count is zero or below. Every dictionary access happens
 * under a single lock object. releaseStream releases the cached reference of a container that does
 * not own its stream, then disposes that container. Each getOrCreate is expected to be balanced by
 * one release.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.ported.imaging.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.ported.imaging.runtime.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.imaging.runtime.internal.io.SeekableStream;
import com.belvovio.parser.internal.ported.imaging.runtime.internal.rendering.StreamCache;

public class ImageStreamCache implements StreamCache {
    private Dictionary<RefCountedStream.StreamComparer, RefCountedStream> streams = new Dictionary<RefCountedStream.StreamComparer, RefCountedStream>();
    private Object lock = new Object();
    private static StreamCache instance;

    protected ImageStreamCache() {
    }

    /**
     * Creates the instance on the first call and returns the stored one on later calls.
     */
    public static StreamCache getInstance() {
        return instance != null?instance:(instance = new ImageStreamCache());
    }

    @Override
    public final RefCountedStream getOrCreate(SeekableStream stream) {
        // With embed false, the passed stream is never disposed by the lookup.
        return this.getOrCreate(stream, false);
    }

    @Override
    public final RefCountedStream getOrCreate(SeekableStream stream, boolean embed) {
        if(stream == null) {
            throw new ArgumentNullException("stream");
        } else {
            synchronized(this.lock) {
                RefCountedStream value = null;
                // A fresh key wraps the incoming stream, so the lookup matches any cached entry
                // whose stream StreamComparer considers equal.
                RefCountedStream.StreamComparer key = new RefCountedStream.StreamComparer(stream);
                RefCountedStream result[] = { value };
                boolean notFound = !this.streams.tryGetValue(key, result);
                value = result[0];
                if(notFound) {
                    value = new RefCountedStream(stream);
                    // A newly created entry gets this release and the addRef below, whereas a
                    // found entry only gets the addRef.
                    value.release();
                    this.streams.addItem(key, value);
                }

                // When embed is true and the cached wrapper holds a stream other than the one
                // passed in, the passed stream is disposed because the caller gets the cached
                // wrapper instead.
                if(!stream.equals(value.getInnerStream()) && embed) {
                    stream.dispose();
                }

                value.addRef();
                return value;
            }
        }
    }

    @Override
    public final void release(RefCountedStream syncStream) {
        if(syncStream == null) {
            throw new ArgumentNullException("syncStream");
        } else {
            synchronized(this.lock) {
                SeekableStream streamSource = syncStream.getInnerStream();
                // The lookup uses the inner stream rather than syncStream itself, so the entry
                // released is whichever cached wrapper matches that stream.
                RefCountedStream.StreamComparer key = new RefCountedStream.StreamComparer(streamSource);
                RefCountedStream cachedHolder[] = { null };
                boolean found = this.streams.tryGetValue(key, cachedHolder);
                RefCountedStream cached = cachedHolder[0];
                if(found) {
                    cached.release();
                    // Entries are evicted at zero or below. A stream with no cached entry is
                    // ignored without error.
                    if(cached.getRefCount() <= 0) {
                        this.streams.removeItemByKey(key);
                    }
                }

            }
        }
    }

    public final void releaseStream(StreamContainer2 container) {
        if(container != null && !container.isDisposed()) {
            // This locks on the container's own sync root, and release then takes the cache lock
            // inside it.
            synchronized(container.getSyncRoot()) {
                // A container that does not own its stream has its owner's cache reference
                // released first. The container is disposed in both cases.
                if(!container.isOwnsStream()) {
                    RefCountedStream refCountedStream0[] = { null };
                    boolean refCountedStreamFound = RefCountedStream.findOwner(container, refCountedStream0);
                    RefCountedStream refCountedStream = refCountedStream0[0];
                    if(refCountedStreamFound) {
                        getInstance().release(refCountedStream);
                    }
                }

                container.dispose();
                container = null;
            }
        }

    }
}
