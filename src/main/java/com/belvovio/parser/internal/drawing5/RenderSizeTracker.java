/*
 * Keeps one pending Guid per thread and charges measured sizes in megabytes to the shared
 * UsageTracker. A caller registers a Guid with addToCache. A later report call on the same thread
 * adds its stream, string, bitmap or float size only if its Guid equals the registered one, and
 * removes the entry so each registration is charged at most once. A single lock object guards the
 * map, which is keyed by thread ID.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.StreamWrapper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.UsageTracker;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.threading.ManagedThread;

class RenderSizeTracker
{
    private static final Dictionary<Long, Guid> sizeCache;
    private static final Object cacheLock;
    
    public static void addToCache(final Guid key) {
        // Keyed by the calling thread's ID. If that thread already has a pending Guid, the new key
        // is dropped, so the first registration stays until it is reported.
        final long iD = ManagedThread.getCurrent().getID();
        synchronized (RenderSizeTracker.cacheLock) {
            if (!RenderSizeTracker.sizeCache.containsKey((Object)iD)) {
                RenderSizeTracker.sizeCache.addItem(iD, key.copy());
            }
        }
    }
    
    /**
     * The stream is measured before the cache check, so the length in MB is returned even when
     * nothing is charged.
     */
    public static double reportLength(final Guid guid, final SeekableStream seekableStream) {
        final double lengthInMb = lengthInMb(seekableStream);
        if (tryRemoveFromCache(guid.copy())) {
            UsageTracker.getInstance().add(lengthInMb);
        }
        return lengthInMb;
    }
    
    public static void reportText(final Guid guid, final String s) {
        if (tryRemoveFromCache(guid.copy())) {
            UsageTracker.getInstance().add(textSizeInMb(s));
        }
    }
    
    public static void reportImage(final Guid guid, final Bitmap2 bitmap2) {
        if (tryRemoveFromCache(guid.copy())) {
            UsageTracker.getInstance().add(imageSizeInMb(bitmap2));
        }
    }
    
    public static void reportFloatImage(final Guid guid, final SizeF2 sizeF2) {
        if (tryRemoveFromCache(guid.copy())) {
            UsageTracker.getInstance().add(floatImageSizeInMb(sizeF2.copy()));
        }
    }
    
    /**
     * Removes the thread's entry only when the stored Guid equals obj; a missing entry or a
     * different Guid leaves the map unchanged and returns false.
     */
    public static boolean tryRemoveFromCache(final Guid obj) {
        final long iD = ManagedThread.getCurrent().getID();
        boolean b = false;
        synchronized (RenderSizeTracker.cacheLock) {
            final Guid value = new Guid();
            final Guid[] valueRef = { value };
            final boolean matches = RenderSizeTracker.sizeCache.tryGetValue(iD, valueRef) && Guid.op_Equality(valueRef[0], obj);
            // Carry the looked-up value back into the local, as with an out parameter.
            valueRef[0].copyFrom(value);
            if (matches) {
                RenderSizeTracker.sizeCache.removeItemByKey(iD);
                b = true;
            }
        }
        return b;
    }
    
    private static double lengthInMb(final SeekableStream realStream) {
        if (realStream == null) {
            return 0.0;
        }
        final SeekableStream wrap = StreamWrapper.wrap(realStream);
        final double n = wrap.getLength() / 1048576.0;
        // The wrapper is disposed only when wrap created a new stream, so the caller's own stream
        // is left open; for example, 2,097,152 bytes gives 2.0.
        if (wrap != realStream) {
            wrap.dispose();
        }
        return n;
    }
    
    private static double textSizeInMb(final String str) {
        // Counts characters, not encoded bytes: a 524,288-character string gives 0.5.
        return (str != null) ? (str.length() / 1048576.0) : 0.0;
    }
    
    private static double imageSizeInMb(final Bitmap2 bitmap2) {
        // Charges 32 per pixel: a 1024 by 1024 bitmap gives 1024*1024*32/1048576 = 32.0.
        return (bitmap2 != null) ? (bitmap2.getWidth() * bitmap2.getHeight() * 32 / 1048576.0) : 0.0;
    }
    
    private static double floatImageSizeInMb(final SizeF2 sizeF2) {
        return sizeF2.getWidth() * sizeF2.getHeight() * 32.0f / 1048576.0;
    }
    
    static {
        sizeCache = (Dictionary)new Dictionary();
        cacheLock = new Object();
    }
}
