/*
 * Caches built brush patterns so that a texture brush seen again can reuse its pattern. Only
 * brushes of type 1, which the code casts to ITextureBrush, are supported. Each lookup builds a
 * fresh key whose hash mixes the brush's image area, a digest of its image bytes, its opacity,
 * transform, wrap mode and color map. Keys map to CacheEntry values, and store refuses a key that
 * is already present, so callers check contains or find first.
 */
package com.belvovio.parser.internal.pdf.paint;

import com.belvovio.parser.internal.core.api.pdf.internal.collections.KeyedDictionary;
import com.belvovio.parser.internal.core.api.pdf.internal.cryptography.HashComputer;
import com.belvovio.parser.internal.core.api.pdf.internal.graphics.Color;
import com.belvovio.parser.internal.core.api.pdf.internal.html.drawing.BrushType;
import com.belvovio.parser.internal.core.api.pdf.internal.html.drawing.IBrush;
import com.belvovio.parser.internal.core.api.pdf.internal.html.drawing.ITextureBrush;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.ByteHelper;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.EnumConverter;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.IntParser;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.core.api.pdf.internal.runtime.TypeHelper;

public class PatternCache {

    public static boolean isSupported(IBrush brush) {
        // Uses the same type test as createKey, so a brush that passes here never makes contains,
        // store or find throw for being unsupported.
        if (1 == brush.getType()) {
            return true;
        }
        return false;
    }

    private final KeyedDictionary cache = new KeyedDictionary();

    private static CacheKey createKey(IBrush brush) {
        if (1 == brush.getType()) {
            return new TextureBrushKey((ITextureBrush) brush);
        }
        // Any other brush type fails with ObjectDisposedException2, so contains and find also
        // throw for unsupported brushes instead of returning false or null.
        throw new ObjectDisposedException2(StringHelper.format("{0} is not supported for caching.", new Object[]{EnumConverter.getName(BrushType.class, brush.getType())}));
    }

    public boolean contains(IBrush brush) {
        return this.cache.containsKey(createKey(brush));
    }

    public void store(IBrush brush, BrushPattern pattern) {
        if (1 == brush.getType()) {
            CacheKey key = createKey(brush);
            if (!this.cache.containsKey(key))
                this.cache.put(key, new CacheEntry(key, pattern));
            else {
                // Storing an equal key twice throws rather than replacing the earlier pattern.
                throw new ArgumentException3("An element with the same key already exists.");
            }
            return;
        }
        throw new ObjectDisposedException2(StringHelper.format("{0} is not supported for caching.", new Object[]{EnumConverter.getName(BrushType.class, brush.getType())}));
    }

    public BrushPattern find(IBrush brush) {
        CacheKey key = createKey(brush);
        if (this.cache.containsKey(key)) {
            CacheEntry entry = (CacheEntry) this.cache.get(key);
            return entry.getValue();
        }
        return null;
    }

    private static abstract class CacheKey {
        @Override
        public boolean equals(Object obj) {
            // A non-CacheKey argument casts to null, which isEqualTo must handle; TextureBrushKey
            // returns false for it.
            return isEqualTo(TypeHelper.tryCast(obj, CacheKey.class));
        }

        protected abstract boolean isEqualTo(CacheKey other);
    }

    private static class TextureBrushKey extends CacheKey {
        private ITextureBrush brush;
        private int hash;

        public TextureBrushKey(ITextureBrush brush) {
            this.brush = brush;
            int iterationCount = this.brush.getImageArea().hashCode();
            int hashCode = 137;
            HashComputer c = new HashComputer();
            try {
                byte[] imageHash = c.computeHash(this.brush.getImage());
                // Each digest byte is folded in as 13 * h ^ b; the * binds tighter than ^, and int
                // overflow wraps silently.
                for (byte b : imageHash) {
                    hashCode = 13 * hashCode ^ ByteHelper.toInt(b);
                }

            } finally {
                if (c != null) {
                    // The hasher is disposed even when hashing throws.
                    c.dispose();
                }
            }
            int opacity = FloatParser.getHashCode(this.brush.getOpacity());
            int matrix = this.brush.getTransformationMatrix().hashCode();
            int permType = IntParser.getHashCode(this.brush.getWrapMode());
            // A brush without a color map contributes -1, while an empty map contributes 137, so
            // the two cases hash differently.
            int colorMapHash = -1;

            if (this.brush.getColorMap() != null) {
                colorMapHash = 137;
                for (Color color : this.brush.getColorMap()) {
                    colorMapHash = 13 * colorMapHash ^ color.hashCode();
                }
            }

            // The six values are folded in a fixed order starting from 137; after the first step
            // the hash is 1781 ^ the area hash, since 13 * 137 = 1781.
            this.hash = 137;
            this.hash = 13 * this.hash ^ iterationCount;
            this.hash = 13 * this.hash ^ hashCode;
            this.hash = 13 * this.hash ^ opacity;
            this.hash = 13 * this.hash ^ matrix;
            this.hash = 13 * this.hash ^ permType;
            this.hash = 13 * this.hash ^ colorMapHash;
        }

        @Override
        public int hashCode() {
            return this.hash;
        }

        @Override
        protected boolean isEqualTo(CacheKey key) {
            TextureBrushKey texturekey = TypeHelper.tryCast(key, TextureBrushKey.class);
            if (ObjectHelper.referenceEquals(null, texturekey)) {
                return false;
            }
            // Equality compares only the combined hash, so two brushes whose hashes coincide share
            // one cache entry; the stored brush reference is not consulted.
            return IntParser.areEqual(this.hash, texturekey.hash);
        }
    }

    private static class CacheEntry {
        private CacheKey key;
        private BrushPattern value;

        public CacheEntry(CacheKey key, BrushPattern value) {
            this.key = key;
            this.value = value;
        }

        public BrushPattern getValue() {
            return this.value;
        }

        public CacheKey getKey() {
            return this.key;
        }

        @Override
        public int hashCode() {
            return this.key.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            // An entry equals either a bare key or another entry with an equal key, and its hash
            // is its key's hash.
            CacheKey n = TypeHelper.tryCast(obj, CacheKey.class);
            if (!ObjectHelper.referenceEquals(null, n)) {
                return getKey().equals(n);
            }

            CacheEntry e = TypeHelper.tryCast(obj, CacheEntry.class);
            if (!ObjectHelper.referenceEquals(null, e)) {
                return getKey().equals(e.getKey());
            }
            return false;

        }
    }
}
