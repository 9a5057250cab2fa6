/*
 * Wraps a pixel source so that getValue results are memoized per location, while every other query
 * goes straight to the wrapped source. The constructor picks one cache variant from two things:
 * the source's count, and whether any raw value has a top byte other than 0xff. Each variant keeps
 * a dictionary keyed by location and fills it on the first request for that key. Smaller counts
 * get narrower stored types, and the masked variants key by the low 24 bits of the location.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageTagSet;

/// <summary>
/// Caching pixel reader wrapper. Caches byte values when the source count is at most 256,
/// short values when it is at most 65536 and int values otherwise.
/// </summary>
public final class CachingPixelSource implements ImageTagSet
{
    /**
     * Wrapped source; every member except getValue reads from it directly, so those members see no
     * caching.
     */
    private final ImageTagSet source;
    /**
     * Cache wrapper chosen in the constructor, or the wrapped source itself when a tryWrap
     * constructor ran out of memory.
     */
    private final ImageTagSet cachedSource;

    public CachingPixelSource(ImageTagSet source)
    {
        // Set when any raw value has a top byte other than 0xff; an empty raw value array leaves
        // it false and selects a masked cache.
        boolean hasAlpha = false;
        for (int rawValue : source.getRawValues())
        {
            // The shift keeps the sign, so the mask is needed: 0x80FF0000 gives 0x80 and ends the
            // scan, while 0xFF000000 gives 0xff and the scan goes on.
            if (((rawValue >> 24) & 0xff) != 0xff)
            {
                hasAlpha = true;
                break;
            }
        }

        // Boundaries are inclusive: a count of 256 gets byte storage, 257 through 65536 get short
        // storage, and 65537 or more get int storage.
        if (source.getCount() <= 256)
        {
            // Only the unmasked caches go through tryWrap; the masked ones are constructed
            // directly, so an out-of-memory error there propagates to the caller.
            if (hasAlpha)
                cachedSource = ByteCache.tryWrap(source);
            else
                cachedSource = new MaskedByteCache(source);
        }
        else if (source.getCount() <= 65536)
        {
            if (hasAlpha)
                cachedSource = ShortCache.tryWrap(source);
            else
                cachedSource = new MaskedShortCache(source);
        }
        else
        {
            if (hasAlpha)
                cachedSource = IntCache.tryWrap(source);
            else
                cachedSource = new MaskedIntCache(source);
        }

        this.source = source;
    }

    @Override
    public final int getCount()
    {
        return source.getCount();
    }

    @Override
    public final int[] getRawValues()
    {
        return source.getRawValues();
    }

    @Override
    public final Color2[] getPalette()
    {
        return source.getPalette();
    }

    @Override
    public final boolean isIndexed()
    {
        return source.isIndexed();
    }

    @Override
    public final int getValue(int location)
    {
        // The first call for a location reaches the source through the cache, and later calls for
        // the same key reuse the stored result.
        return cachedSource.getValue(location);
    }

    @Override
    public final int getRawValue(int location)
    {
        // Not cached: each call goes to the wrapped source.
        return source.getRawValue(location);
    }

    private static class ByteCache extends CachingReader
    {
        /**
         * Grows by one entry per distinct location requested and is never cleared in this class.
         */
        private final Dictionary<Integer, Byte> cache;

        public ByteCache(ImageTagSet source)
        {
            super(source);
            cache = new Dictionary<Integer, Byte>();
        }

        /**
         * Returns the source unwrapped if construction throws OutOfMemoryError, so the caller
         * still gets a working reader, just without caching.
         */
        public static ImageTagSet tryWrap(ImageTagSet source)
        {
            try
            {
                return new ByteCache(source);
            }
            catch (OutOfMemoryError ex)
            {
                return source;
            }
        }

        @Override
        public int getValue(int location)
        {
            int index = location;
            boolean isCached = false;

            Byte[] value = new Byte[]{(byte) 0};
            // On a hit the dictionary writes the value into value[0]; on a miss b is overwritten
            // below, so the initial zero is never returned.
            isCached = cache.tryGetValue(index, value);

            byte b = value[0];
            if (!isCached)
            {
                // The inner value is narrowed to its low 8 bits before storing, so the first call
                // and later cached calls return the same result.
                b = (byte) inner.getValue(location);
                cache.addItem(index, b);
            }

            // Bytes are signed, so the mask restores the unsigned value: 200 is held as -56 and
            // comes back as 200.
            return b & 0xff;
        }
    }

    /**
     * Values are stored as signed shorts and masked back to 0 to 65535 on return.
     */
    private static class ShortCache extends CachingReader
    {
        private Dictionary<Integer, Short> cache = new Dictionary<Integer, Short>();

        public ShortCache(ImageTagSet source)
        {
            super(source);
        }

        public static ImageTagSet tryWrap(ImageTagSet source)
        {
            try
            {
                return new ShortCache(source);
            }
            catch (OutOfMemoryError ex)
            {
                return source;
            }
        }

        @Override
        public int getValue(int location)
        {
            int index = location;
            boolean isCached = false;

            Short[] value = new Short[]{(short) 0};
            isCached = cache.tryGetValue(index, value);

            short b = value[0];
            if (!isCached)
            {
                b = (short) inner.getValue(location);
                cache.addItem(index, b);
            }

            // 40000 is held as -25536 and the 0xffff mask returns 40000; inner values above 65535
            // keep only their low 16 bits.
            return b & 0xffff;
        }
    }

    private static class IntCache extends CachingReader
    {
        private Dictionary<Integer, Integer> cache = new Dictionary<Integer, Integer>();

        private IntCache(ImageTagSet source)
        {
            super(source);
        }

        public static ImageTagSet tryWrap(ImageTagSet source)
        {
            try
            {
                return new IntCache(source);
            }
            catch (OutOfMemoryError ex)
            {
                return source;
            }
        }

        @Override
        public int getValue(int location)
        {
            int index = location;
            boolean isCached = false;

            Integer[] value = new Integer[]{0};
            isCached = cache.tryGetValue(index, value);

            int b = value[0];
            if (!isCached)
            {
                // Stored and returned without narrowing, so negative or large inner values pass
                // through unchanged.
                b = inner.getValue(location);
                cache.addItem(index, b);
            }

            return b;
        }
    }

    private static class MaskedByteCache extends CachingReader
    {
        private Dictionary<Integer, Byte> cache;

        public MaskedByteCache(ImageTagSet source)
        {
            super(source);
            cache = new Dictionary<Integer, Byte>();
        }

        @Override
        public int getValue(int location)
        {
            // The key drops the top 8 bits, so locations that differ only there share one entry:
            // 0xFF123456 and 0x00123456 both use key 0x123456 and get whichever value was cached
            // first. The inner call still receives the full location.
            int index = location & 0xffffff;
            boolean isCached = false;

            Byte[] value = new Byte[]{(byte) 0};
            isCached = cache.tryGetValue(index, value);

            byte b = value[0];
            if (!isCached)
            {
                b = (byte) inner.getValue(location);
                cache.addItem(index, b);
            }

            return b & 0xff;
        }
    }

    private static class MaskedShortCache extends CachingReader
    {
        private Dictionary<Integer, Short> cache = new Dictionary<Integer, Short>();

        public MaskedShortCache(ImageTagSet source)
        {
            super(source);
        }

        @Override
        public int getValue(int location)
        {
            int index = location & 0xffffff;
            boolean isCached = false;

            Short[] value = new Short[]{(short) 0};
            isCached = cache.tryGetValue(index, value);

            short b = value[0];
            if (!isCached)
            {
                b = (short) inner.getValue(location);
                cache.addItem(index, b);
            }

            return b & 0xffff;
        }
    }

    private static class MaskedIntCache extends CachingReader
    {
        private Dictionary<Integer, Integer> cache = new Dictionary<Integer, Integer>();

        public MaskedIntCache(ImageTagSet source)
        {
            super(source);
        }

        @Override
        public int getValue(int location)
        {
            int index = location & 0xffffff;
            boolean isCached = false;

            Integer[] value = new Integer[]{0};
            isCached = cache.tryGetValue(index, value);

            int b = value[0];
            if (!isCached)
            {
                b = inner.getValue(location);
                cache.addItem(index, b);
            }

            return b;
        }
    }

    /**
     * Base for the cache variants: it holds the inner source and leaves getValue to subclasses.
     * Every other member is final and throws, since the outer class only ever calls getValue on
     * its cache.
     */
    private static abstract class CachingReader implements ImageTagSet
    {
        protected final ImageTagSet inner;

        protected CachingReader(ImageTagSet source)
        {
            this.inner = source;
        }

        @Override
        public final int getCount()
        {
            throw new NotImplementedException();
        }

        @Override
        public final int[] getRawValues()
        {
            throw new NotImplementedException();
        }

        @Override
        public final Color2[] getPalette()
        {
            throw new NotImplementedException();
        }

        @Override
        public final boolean isIndexed()
        {
            throw new NotImplementedException();
        }


        @Override
        public final int getRawValue(int location)
        {
            throw new NotImplementedException();
        }

    }
}
