/*
 * Keeps one shared map from streams to reference-counted wrappers, so callers that acquire the
 * same stream share one RefCountedStream. acquire finds or creates the wrapper and increments its
 * count. release decrements the count and removes the entry once it falls to zero or below.
 * tryGetStream only looks up. All map access is serialized on one lock object, and
 * disposeImageStream releases a stream's wrapper through the shared instance before disposing the
 * stream.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.core.graphics.engine.internal.collections.ObjectMap;
import com.belvovio.parser.internal.callbacks.ResourceCache;
import com.belvovio.parser.internal.io.streams.AbstractStream;

public class StreamCache implements ResourceCache  {

	private static ResourceCache instance;

    private ObjectMap<RefCountedStream.StreamKey, RefCountedStream> cache = new ObjectMap<>();
    private Object lock = new Object();

    protected StreamCache() {
    }

    public static ResourceCache getInstance() {
        ResourceCache value = instance;
        // The instance is created on the first call and reused afterward.
        if (value == null) {
            value = new StreamCache();
            instance = value;
        }
        return value;
    }

    public final RefCountedStream acquireDefault(AbstractStream stream) {
        return acquire(stream, false);
    }

    public final RefCountedStream acquire(AbstractStream stream, boolean disposeStream) {
        if (stream == null)
            throw new ArgumentNullException2("stream");

        synchronized (lock) {
            RefCountedStream rcs = null;
            RefCountedStream.StreamKey key = new RefCountedStream.StreamKey(stream);
            // The one-element array serves as the out parameter for tryGetValue.
            RefCountedStream[] tempVar = new RefCountedStream[]{rcs};
            boolean isMissing = !this.cache.tryGetValue(key, tempVar);
            rcs = tempVar[0];
            if (isMissing) {
                rcs = new RefCountedStream(stream);
                rcs.release();
                cache.put(key,rcs);
            }

            // The key can match an entry whose base stream is a different object; then, if
            // disposeStream is true, the caller's stream is closed and the cached wrapper is used
            // instead.
            if (!stream.equals(rcs.getBaseStream()) && disposeStream)
                stream.close();

            rcs.addRef();
            return rcs;
        }
    }

    public final boolean tryGetStream(AbstractStream stream, RefCountedStream[] refCountedStream) {
        if (stream == null)
            throw new ArgumentNullException2("stream");

        synchronized (lock) {
            RefCountedStream.StreamKey key = new RefCountedStream.StreamKey(stream);
            return this.cache.tryGetValue(key, refCountedStream);
        }
    }

    public final void release(RefCountedStream syncStream) {
        if (syncStream == null)
            throw new ArgumentNullException2("syncStream");

        synchronized (lock) {
            boolean remove;
            RefCountedStream stream = null;

            // The lookup uses the wrapper's base stream, so a wrapper that is not in the cache is
            // ignored.
            RefCountedStream.StreamKey key = new RefCountedStream.StreamKey(syncStream.getBaseStream());
            RefCountedStream[] tempVar = new RefCountedStream[]{stream};
            remove = this.cache.tryGetValue(key, tempVar);
            stream = tempVar[0];
            if (remove) {
                stream.release();
                // Removing at zero or below also drops entries that were released more times than
                // they were acquired.
                if (stream.getRefCount() <= 0) {
                    cache.remove(key);
                }
            }
        }
    }

    public final void disposeImageStream(BaseStream stream) {
        if (stream == null || stream.isDisposed())
            return;

        // This locks on the stream's value, not the cache lock; release below takes the cache lock
        // inside it.
        synchronized (stream.getValue()) {
            // A stream already marked released skips the cache release but is still disposed.
            if (!stream.isReleased()) {
                boolean remove;
                RefCountedStream valueStream = null;
                RefCountedStream[] tempVar = new RefCountedStream[]{valueStream};
                remove = RefCountedStream.findRefCountedStream(stream, tempVar);
                valueStream = tempVar[0];
                if (remove)
                    StreamCache.getInstance().release(valueStream);
            }

            stream.dispose();
            stream = null;
        }
    }

}
