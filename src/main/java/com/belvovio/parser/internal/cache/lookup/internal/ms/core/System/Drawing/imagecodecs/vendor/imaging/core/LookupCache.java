/*
 * Wraps an IndexedPalette and memoizes getIndex, while every other method passes straight to the
 * source. The constructor picks one cache by palette size: a HashMap for 256 or fewer entries, a
 * short array for up to 65536, and an int array beyond that. The array caches key each pixel by
 * its low 24 bits and use a parallel filled array to mark which slots already hold a computed
 * index. Each cache calls the source at most once per key.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import java.util.HashMap;
import java.util.Map;

public final class LookupCache implements IndexedPalette {
    private final IndexedPalette source;
    private final CacheBase cache;

    public LookupCache(IndexedPalette source) {
        // getCount is read at construction, so the cache type is fixed even if the source's count
        // changes later.
        if (source.getCount() <= 256) {
            this.cache = new HashMapCache(source);
        }
        else if (source.getCount() <= 65536) {
            this.cache = new ShortCache(source);
        }
        else {
            this.cache = new IntCache(source);
        }

        this.source = source;
    }

    public int getCount() {

        return source.getCount();
    }

    public int[] getValues() {

        return source.getValues();
    }

    public DrawingColor[] getEntries() {

        return source.getEntries();
    }

    public boolean isIndexed() {

        return source.isIndexed();
    }

    /**
     * The only method that goes through the cache; the first result for a pixel is reused for all
     * later calls.
     */
    public int getIndex(int value) {

        return cache.lookup(value);
    }

    public int indexOfColor(DrawingColor color) {

        return source.indexOfColor(color);
    }

    public int getEntryIndex(int value) {

        return source.getEntryIndex(value);
    }

    public DrawingColor getColor(int value) {

        return source.getColor(value);
    }

    private static abstract class CacheBase {

        protected final IndexedPalette source;

        protected CacheBase(IndexedPalette source) {

            this.source = source;
        }

        public abstract int lookup(int pixel);
    }

    /**
     * Keyed on the full 32-bit pixel, so the map grows by one entry per distinct pixel value and
     * is never cleared.
     */
    private static class HashMapCache extends CacheBase {

        private final Map<Integer, Integer> map = new HashMap<>();

        public HashMapCache(IndexedPalette source) {
            super(source);
        }

        @Override
        public int lookup(int pixel) {

            Integer value = map.get(pixel);
            // A null from the map means the pixel has not been seen yet, so the source is asked
            // once and the answer stored.
            if (value == null) {
                value = source.getIndex(pixel);
                map.put(pixel, value);
            }

            return value;
        }
    }

    private static class ByteCache extends CacheBase {
        private final byte[] values = new byte[0x01000000];
        private final byte[] filled = new byte[0x01000000];

        public ByteCache(IndexedPalette source) {
            super(source);
        }

        @Override
        public int lookup(int pixel) {

            int index = pixel & 0x00ffFFFF;
            byte result;

            if (TypeUtils.castToInt(filled[index], 6) > 0) {
                result = values[index];
            }
            else {
                result = (byte) TypeUtils.castToByte(source.getIndex(pixel), 9);
                filled[index] = 1;
                values[index] = result;
            }

            return TypeUtils.castToInt(result, 6);
        }
    }

    private static class ShortCache extends CacheBase {
        /**
         * 0x01000000 is 16,777,216 slots, one per 24-bit key, allocated when the cache is built:
         * about 32 MiB here plus 16 MiB for filled.
         */
        private final short[] values = new short[0x01000000];
        /**
         * A separate flag array is needed because 0 is a valid cached index and cannot mark an
         * empty slot.
         */
        private final byte[] filled = new byte[0x01000000];

        public ShortCache(IndexedPalette source) {
            super(source);
        }

        @Override
        public int lookup(int pixel) {

            // Only the low 24 bits select the slot, so two pixels that differ only in the top byte
            // share one cached index, namely that of whichever was looked up first.
            int index = pixel & 0x00ffFFFF;
            short result;

            if (TypeUtils.castToInt(filled[index], 6) > 0) {
                result = values[index];
            }
            else {
                // Indices above 32767 are stored as a signed short and widened back unsigned on
                // return.
                result = (short) TypeUtils.castToShort(source.getIndex(pixel), 9);
                filled[index] = 1;
                values[index] = result;
            }

            // Example: index 40000 is stored as the short -25536, and masking with 0xFFFF turns it
            // back into 40000.
            return result & 0xFFFF;
        }
    }

    private static class IntCache extends CacheBase {
        /**
         * Same 16,777,216 slots as ShortCache but four bytes each, about 64 MiB plus 16 MiB for
         * filled.
         */
        private final int[] values = new int[0x01000000];
        private final byte[] filled = new byte[0x01000000];

        public IntCache(IndexedPalette source) {
            super(source);
        }

        @Override
        public int lookup(int pixel) {

            // As in ShortCache, the top byte of the pixel is dropped from the key.
            int index = pixel & 0x00ffFFFF;
            int result;

            if (TypeUtils.castToInt(filled[index], 6) > 0) {
                result = values[index];
            }
            else {
                result = source.getIndex(pixel);
                filled[index] = 1;
                values[index] = result;
            }

            return result;
        }
    }
}
