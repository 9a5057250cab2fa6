/*
 * Wraps a HuffmanTable so that repeated getCodeFor calls are answered from a cache, while getSize,
 * getValues, isOptimized and getLengthOf go straight to the wrapped table. The constructor picks
 * one of three LookupCacheBase strategies from the table size. Each strategy calls the wrapped
 * table's getCodeFor only on a miss and stores that result for later calls.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;

import java.util.HashMap;
import java.util.Map;

public final class CachedLookup implements HuffmanTable {
    private final HuffmanTable source;
    private final LookupCacheBase cache;

    public CachedLookup(HuffmanTable source) {
        // Table size picks the cache: a size of 200 gets a HashMap, 300 or 65536 get 16-bit table
        // slots, and 70000 gets 32-bit slots.
        if (source.getSize() <= 256) {
            this.cache = new MapLookupCache(source);
        } else if (source.getSize() <= 65536) {
            this.cache = new ShortTableCache(source);
        } else {
            this.cache = new IntTableCache(source);
        }

        this.source = source;
    }

    @Override
    public int getSize() {
        return this.source.getSize();
    }

    @Override
    public int[] getValues() {
        return this.source.getValues();
    }

    @Override
    public boolean isOptimized() {
        return this.source.isOptimized();
    }

    @Override
    public int getCodeFor(int value) {
        return this.cache.lookup(value);
    }

    @Override
    public int getLengthOf(int code) {
        return this.source.getLengthOf(code);
    }

    private static class MapLookupCache extends LookupCacheBase {
        private final Map<Integer, Integer> cache = new HashMap<Integer, Integer>();

        public MapLookupCache(HuffmanTable source) {
            super(source);
        }

        @Override
        public int lookup(int value) {
            // A null from get means this value was never looked up, so the computed code is stored
            // and each distinct value reaches the source once.
            Integer v = cache.get(value);
            if (v == null) {
                v = source.getCodeFor(value);
                cache.put(value, v);
            }
            return v;
        }
    }

    private static class ShortTableCache extends LookupCacheBase {
        /**
         * Both arrays have 0x1000000 entries, one per 24-bit index, and filled marks which slots
         * of values already hold a computed code.
         */
        private final short[] values = new short[0x1000000];
        private final byte[] filled = new byte[0x1000000];

        public ShortTableCache(HuffmanTable source) {
            super(source);
        }

        @Override
        public int lookup(int value) {
            // Only the low 24 bits choose the slot, so 0x01ABCDEF uses slot 0xABCDEF, but on a
            // miss the full value is still passed to the source.
            int i = value & 0xFFFFFF;
            short v;
            if (TypeHelper.toIntValue(Byte.valueOf(filled[i]), 6) > 0) {
                v = values[i];
            } else {
                v = TypeHelper.toShortValue(Integer.valueOf(source.getCodeFor(value)), 9);
                filled[i] = 1;
                values[i] = v;
            }
            // The mask turns the stored short back into an unsigned value, so a stored -1 comes
            // back as 65535.
            return v & 0xFFFF;
        }
    }

    private static class IntTableCache extends LookupCacheBase {
        private final int[] values = new int[0x1000000];
        private final byte[] filled = new byte[0x1000000];

        public IntTableCache(HuffmanTable source) {
            super(source);
        }

        @Override
        public int lookup(int value) {
            int i = value & 0xFFFFFF;
            int v;
            if (TypeHelper.toIntValue(Byte.valueOf(filled[i]), 6) > 0) {
                v = values[i];
            } else {
                // Uses the same fill-on-miss scheme as ShortTableCache but stores the full int
                // code with no 16-bit narrowing.
                v = source.getCodeFor(value);
                filled[i] = 1;
                values[i] = v;
            }
            return v;
        }
    }

    private static abstract class LookupCacheBase {
        protected final HuffmanTable source;

        protected LookupCacheBase(HuffmanTable source) {
            this.source = source;
        }

        public abstract int lookup(int value);
    }
}
