/*
 * Memoizes getValueAt of another IndexMap, while getLength, getValues and getIndexOf pass straight
 * through. The constructor picks one storage strategy from the source length: a HashMap, a
 * 2^24-slot short table or a 2^24-slot int table. Each cache asks the source only on a miss and
 * stores the answer for later calls with the same key.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.render.callbacks.IndexMap;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.HashMap;
import java.util.Map;

public final class PixelCache implements IndexMap {
    private final IndexMap source;
    private final CacheBase cache;

    public PixelCache(IndexMap source) {
        // A length up to 256 uses the map, 257 through 65536 uses the short table, and 65537 or
        // more uses the int table.
        if (source.getLength() <= 256) {
            this.cache = new PixelCache.DictionaryCache(source);
        } else if (source.getLength() <= 65536) {
            this.cache = new PixelCache.ShortTableCache(source);
        } else {
            this.cache = new PixelCache.IntTableCache(source);
        }

        this.source = source;
    }

    public int getLength() {
        return source.getLength();
    }

    public int[] getValues() {
        return source.getValues();
    }

    public int getValueAt(int index) {
        return cache.lookup(index);
    }

    public int getIndexOf(int value) {
        return source.getIndexOf(value);
    }

    private static class DictionaryCache extends PixelCache.CacheBase {
        /**
         * Keyed by the full index, so the map grows only with the distinct indices actually looked
         * up.
         */
        private final Map<Integer, Integer> map = new HashMap<Integer, Integer>();

        public DictionaryCache(IndexMap source) {
            super(source);
        }

        public int lookup(int index) {
            Integer value = map.get(index);
            if (value == null) {
                value = source.getValueAt(index);
                map.put(index, value);
            }

            return value;
        }
    }

    private static class ShortTableCache extends PixelCache.CacheBase {
        /**
         * 16777216 is 2^24, one slot for every low-24-bit key; building this cache allocates 32
         * MiB of shorts plus 16 MiB of flags.
         */
        private final short[] shorts = new short[16777216];
        private final byte[] flags = new byte[16777216];

        public ShortTableCache(IndexMap source) {
            super(source);
        }

        public int lookup(int index) {
            // The table slot is keyed by the low 24 bits; the source gets the full value.
            int key = index & 16777215;

            short value;
            // A separate flag marks filled slots, so a stored 0 still counts as a hit rather than
            // triggering another source call.
            if (ObjectCasts.toInt32(flags[key], 6) > 0) {
                value = shorts[key];
            } else {
                // Results are stored as short and read back unsigned, which fits because this cache
                // serves sources of at most 65536 entries.
                value = ObjectCasts.toShort(source.getValueAt(index), 9);
                flags[key] = 1;
                shorts[key] = value;
            }
            // Masking undoes the sign of the short; for example, a result of 40000 is stored as
            // -25536 and returned as 40000 again.
            return value & 0xFFFF;
        }
    }

    private static class IntTableCache extends PixelCache.CacheBase {
        /**
         * Allocates 64 MiB of ints plus 16 MiB of flags up front, however many lookups follow.
         */
        private final int[] ints = new int[16777216];
        private final byte[] flags = new byte[16777216];

        public IntTableCache(IndexMap source) {
            super(source);
        }

        public int lookup(int index) {
            // The table slot is keyed by the low 24 bits; the source gets the full value.
            int key = index & 16777215;

            int value;
            if (ObjectCasts.toInt32(flags[key], 6) > 0) {
                value = ints[key];
            } else {
                value = source.getValueAt(index);
                flags[key] = 1;
                ints[key] = value;
            }

            return value;
        }
    }

    private abstract static class CacheBase {
        protected final IndexMap source;

        protected CacheBase(IndexMap source) {
            this.source = source;
        }

        public abstract int lookup(int index);
    }
}
