/*
 * Picks a lookup cache by palette size and alpha content. Palettes of up to 256 entries store
 * indices as bytes, up to 65536 as shorts, and larger ones as ints. If any entry's alpha byte is
 * not 255, the cache keys on the full ARGB value. Otherwise it keys on the low 24 RGB bits, so
 * colors that differ only in alpha share one cached index. Palette queries go straight to the
 * source; only getIndex, getCachedIndex and indexOf go through the cache, which fills on each miss
 * from the source's getIndex.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.generic.ObjectMap;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.text.sst.DrawingColor;

/**
 * Wraps a palette and caches its color-to-index lookups.
 */
public final class PaletteIndexer implements PathData {
    private final PathData source;
    /**
     * Either a caching indexer or, when a full-key cache could not be built, the source itself.
     * Only its getIndex is ever called, because the CachedIndexBase subclasses throw for every
     * other PathData method.
     */
    private final PathData cache;

    public PaletteIndexer(PathData source) {
        boolean hasTransparent = false;

        // Stops at the first entry with a non-opaque alpha; an entry such as 0x80FF0000 has alpha
        // 0x80 and ends the scan.
        for (int value : source.getValues()) {
            // The shift is arithmetic, so 0xFF112233 >> 24 gives -1; the mask then recovers 255.
            if (((value >> 24) & 0xFF) != 255) {
                hasTransparent = true;
                break;
            }
        }
        // Byte results are read back with & 0xFF, so indices 0 to 255 fit; short results are read
        // back with & 0xFFFF, so indices 0 to 65535 fit.
        if (source.getCount() <= 256) {
            // With alpha present, the full ARGB key keeps entries that share RGB but differ in
            // alpha apart; opaque palettes can safely drop alpha from the key.
            this.cache = hasTransparent
                    ? ByteCacheIndexer.create(source)
                    : new ByteMaskedIndexer(source);
        } else if (source.getCount() <= 65536) {
            this.cache = hasTransparent
                    ? ShortCacheIndexer.create(source)
                    : new ShortMaskedIndexer(source);
        } else {
            this.cache = hasTransparent
                    ? IntCacheIndexer.create(source)
                    : new IntMaskedIndexer(source);
        }
        this.source = source;
    }

    public final int getCount() {
        return source.getCount();
    }

    public final int[] getValues() {
        return source.getValues();
    }

    public final DrawingColor[] getGlyphs() {
        return source.getGlyphs();
    }

    public final boolean isEmpty() {
        return source.isEmpty();
    }

    public final int getIndex(int argb) {
        return this.cache.getIndex(argb);
    }

    /**
     * Takes the same cached path as getIndex.
     */
    public final int getCachedIndex(int argb) {
        return this.cache.getIndex(argb);
    }

    /**
     * Converts the color to ARGB and goes through the cache, rather than calling the source's own
     * indexOf.
     */
    public final int indexOf(DrawingColor color) {
        return getIndex(color.toArgb());
    }

    public final int getCodeAt(int index) {
        return this.source.getCodeAt(index);
    }

    public final DrawingColor getGlyphAt(int index) {
        return this.source.getGlyphAt(index);
    }

    /**
     * Used for opaque palettes of more than 65536 entries.
     */
    private static class IntMaskedIndexer extends CachedIndexBase {
        private ObjectMap<Integer, Integer> indexCache = new ObjectMap<Integer, Integer>();

        public IntMaskedIndexer(PathData source) {
            super(source);
        }

        @Override
        public int getIndex(int argb) {
            // Dropping alpha makes 0x7F102030 and 0xFF102030 both use key 0x102030, so both get
            // whichever result was cached first.
            int key = argb & 0xFFFFFF;
            Integer[] boxedSourceIndex = new Integer[]{0};
            // tryGetValue reports a hit and writes the value into the one-element array; after the
            // negation, cachedIndex is true on a miss.
            boolean cachedIndex = !this.indexCache.tryGetValue(key, boxedSourceIndex);
            int result = boxedSourceIndex[0];
            if (cachedIndex) {
                // On a miss the source is asked with the original argb, alpha included, and its
                // answer is stored under the masked key.
                result = this.source.getIndex(argb);
                this.indexCache.put(key, result);
            }
            return result;
        }
    }

    private static class ShortMaskedIndexer extends CachedIndexBase {
        private ObjectMap<Integer, Short> indexCache = new ObjectMap<Integer, Short>();

        public ShortMaskedIndexer(PathData source) {
            super(source);
        }

        @Override
        public int getIndex(int argb) {
            int key = argb & 0xFFFFFF;

            Short[] boxedSourceIndex = new Short[]{(short) 0};
            boolean cachedIndex = !this.indexCache.tryGetValue(key, boxedSourceIndex);

            short result = boxedSourceIndex[0];
            if (cachedIndex) {
                result = (short) this.source.getIndex(argb);
                this.indexCache.put(key, result);
            }
            // The short cast keeps the low 16 bits, so index 40000 is stored as -25536 and the
            // mask restores 40000.
            return result & 0xFFFF;
        }
    }

    private static class ByteMaskedIndexer extends CachedIndexBase {
        private ObjectMap<Integer, Byte> indexCache = new ObjectMap<>();

        public ByteMaskedIndexer(PathData source) {
            super(source);
        }

        @Override
        public int getIndex(int argb) {
            int key = argb & 0xFFFFFF;

            Byte[] boxedSourceIndex = new Byte[]{(byte) 0};
            boolean cachedIndex = !this.indexCache.tryGetValue(key, boxedSourceIndex);

            byte result = boxedSourceIndex[0];
            if (cachedIndex) {
                result = (byte) this.source.getIndex(argb);
                this.indexCache.put(key, result);
            }
            // Index 200 is stored as byte -56; the mask turns it back into 200.
            return result & 0xFF;
        }
    }

    private static class IntCacheIndexer extends CachedIndexBase {
        private ObjectMap<Integer, Integer> indexCache = new ObjectMap<>();

        private IntCacheIndexer(PathData source) {
            super(source);
        }


        /**
         * If building the indexer throws OutOfMemoryError, the uncached source is returned and
         * lookups then go to it directly.
         */
        public static PathData create(PathData source) {
            try {
                return new IntCacheIndexer(source);
            } catch (OutOfMemoryError e) {
                return source;
            }
        }

        @Override
        public int getIndex(int argb) {
            // The full ARGB key, alpha included, because this indexer serves palettes with
            // transparency.
            int key = argb;

            Integer[] boxedSourceIndex = new Integer[]{0};
            boolean cachedIndex = !this.indexCache.tryGetValue(key, boxedSourceIndex);
            int result = boxedSourceIndex[0];
            if (cachedIndex) {
                result = this.source.getIndex(argb);
                this.indexCache.put(key, result);
            }
            return result;
        }
    }

    private static class ShortCacheIndexer extends CachedIndexBase {
        private ObjectMap<Integer, Short> indexCache = new ObjectMap<>();

        public ShortCacheIndexer(PathData source) {
            super(source);
        }

        /**
         * Has the same OutOfMemoryError fallback to the source as IntCacheIndexer.create.
         */
        public static PathData create(PathData source) {
            try {
                return new ShortCacheIndexer(source);
            } catch (OutOfMemoryError e) {
                return source;
            }
        }

        @Override
        public int getIndex(int argb) {
            int key = argb;

            Short[] boxedSourceIndex = new Short[]{(short) 0};
            boolean cachedIndex = !this.indexCache.tryGetValue(key, boxedSourceIndex);

            short result = boxedSourceIndex[0];
            if (cachedIndex) {
                result = (short) this.source.getIndex(argb);
                this.indexCache.put(key, result);
            }
            return result & 0xFFFF;
        }
    }

    private static class ByteCacheIndexer extends CachedIndexBase {
        private final ObjectMap<Integer, Byte> indexCache = new ObjectMap<>();

        public ByteCacheIndexer(PathData source) {
            super(source);
        }

        /**
         * Has the same fallback: on OutOfMemoryError the plain source is used without caching.
         */
        public static PathData create(PathData source) {
            try {
                return new ByteCacheIndexer(source);
            } catch (OutOfMemoryError e) {
                return source;
            }
        }

        @Override
        public int getIndex(int argb) {
            int key = argb;

            Byte[] boxedSourceIndex = new Byte[]{(byte) 0};

            boolean cachedIndex = !this.indexCache.tryGetValue(key, boxedSourceIndex);

            byte result = boxedSourceIndex[0];

            if (cachedIndex) {
                result = (byte) this.source.getIndex(argb);
                this.indexCache.put(key, result);
            }

            return (result) & 0xFF;
        }
    }

    /**
     * Shared base that holds the wrapped source and implements only getIndex. Every other PathData
     * query throws NotImplementedException2, so these objects work only behind PaletteIndexer,
     * which answers those queries from its source.
     */
    private static abstract class CachedIndexBase implements PathData {
        protected final PathData source;

        protected CachedIndexBase(PathData source) {
            this.source = source;
        }


        public abstract int getIndex(int argb);


        /**
         * Palette size and contents are never read from a cache object; PaletteIndexer asks the
         * source for them.
         */
        public final int getCount() {
            throw new NotImplementedException2();
        }

        public final int[] getValues() {
            throw new NotImplementedException2();
        }

        public final DrawingColor[] getGlyphs() {
            throw new NotImplementedException2();
        }

        public final boolean isEmpty() {
            throw new NotImplementedException2();
        }

        public final int indexOf(DrawingColor color) {
            throw new NotImplementedException2();
        }

        public final int getCodeAt(int index) {
            throw new NotImplementedException2();
        }

        public final DrawingColor getGlyphAt(int index) {
            throw new NotImplementedException2();
        }

    }
}
