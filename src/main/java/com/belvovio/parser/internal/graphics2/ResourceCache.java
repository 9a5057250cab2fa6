/*
 * Remembers already-built BrushPattern objects, keyed by a brush together with the transform it is
 * drawn under, so a pattern can be looked up again instead of rebuilt. Only brushes of type 2 are
 * supported. createKey casts them to ImageBrush and throws NotSupportedException for any other
 * type, so containsEntry and getEntry throw too; isCacheable lets a caller test the type first. A
 * key is an ImageCacheKey whose hash is fixed when it is built. Two keys count as equal when those
 * hashes are equal.
 */
package com.belvovio.parser.internal.graphics2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.crypto.CryptoTransform;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.BrushType;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;

public class ResourceCache
{
    // Fields
    private final Dictionary<CacheKey, CacheEntry> entries = new Dictionary<CacheKey, CacheEntry>();

    // Methods
    public static boolean isCacheable(Brush2 brush)
    {
        // Type 2 is the only type createKey can build a key for.
        if (brush.getType() == 2)
            return true;

        return false;
    }

    public final void clear()
    {
        entries.clear();
    }

    public final boolean containsEntry(Brush2 pattern, Matrix2 transform)
    {
        return entries.containsKey(createKey(pattern, transform));
    }

    public final void addEntry(Brush2 pattern, BrushPattern brushPattern, Matrix2 transform)
    {
        // Checks the type before any key is built and reports it with the same message createKey
        // would use.
        if (pattern.getType() != 2)
            throw new NotSupportedException(StringHelper.format("{0} is not supported for caching.", new Object[] { EnumHelper.format(BrushType.class, pattern.getType()) }));

        CacheKey key = createKey(pattern, transform);
        // A second add for an equal key is rejected instead of replacing the stored pattern.
        if (entries.containsKey(key))
            throw new ArgumentException("An element with the same key already exists.");

        entries.addItem(key, new CacheEntry(key, brushPattern));
    }

    public final BrushPattern getEntry(Brush2 pattern, Matrix2 transform)
    {
        CacheKey key = createKey(pattern, transform);
        
        // tryGetValue returns the found entry through this one-element array. On a miss the slot
        // is ignored and null is returned.
        CacheEntry[] defines = { null };
        boolean flag = entries.tryGetValue(key, defines);
        CacheEntry result = defines[0];
        
        if (flag)
            return result.getValue();

        return null;
    }

    private static CacheKey createKey(Brush2 pattern, Matrix2 transform)
    {
        switch (pattern.getType())
        {
            case 2:
                return new ImageCacheKey((ImageBrush) pattern, transform);
        }

        throw new NotSupportedException(StringHelper.format("{0} is not supported for caching.", new Object[] { EnumHelper.format(BrushType.class, pattern.getType()) }));
    }

    // Nested Types
    private static class ImageCacheKey extends CacheKey
    {
        // Fields
        private ImageBrush image;
        /**
         * Computed once in the constructor, so later changes to the brush do not change the key.
         */
        private int hash;

        // Constructor
        public ImageCacheKey(ImageBrush image, Matrix2 baseTransform)
        {
            super();
            this.image = image;
            // Each brush property is reduced to an int here, then all of them are folded together
            // in a fixed order below.
            int matrix = image.getMatrix().hashCode();
            // The data bytes, as transformed by CryptoTransform, are folded starting from 137,
            // with h = 13*h XOR unsignedByte. Each byte counts as 0..255, and int overflow wraps
            // silently. For bytes 1 and 2: 137*13=1781, XOR 1 = 1780; then 1780*13=23140, XOR 2 =
            // 23142.
            int data = 137;
            CryptoTransform transform = new CryptoTransform();
            try
            {
                for (byte value : transform.transform(image.getData()))
                    data = (13 * data) ^ UByteHexFormatter.unsignedValue(value);
            }
            finally
            {
                // The transform is disposed even if transforming or hashing throws.
                if (transform != null)
                    transform.dispose();
            }

            int limit = FloatHelper.hashFloat(image.getLimit());
            int tile = image.getMatrix4().hashCode();
            int baseMatrix = baseTransform.hashCode();
            int type = EnumHelper.hashInt(image.getWrapMode());
            // A null color list hashes to -1. A present but empty list stays at 137, so the two
            // cases give different keys.
            int colors = -1;
            if (image.getColors() != null)
            {
                colors = 137;
                for (ArgbColor s : image.getColors())
                    colors = (13 * colors) ^ s.hashCode();
            }

            // Same fold as the data hash, applied in this order: image matrix, data, limit, tile
            // matrix, base transform, wrap mode, colors. Swapping the order would change every
            // key's hash.
            hash = 137;
            hash = (13 * hash) ^ matrix;
            hash = (13 * hash) ^ data;
            hash = (13 * hash) ^ limit;
            hash = (13 * hash) ^ tile;
            hash = (13 * hash) ^ baseMatrix;
            hash = (13 * hash) ^ type;
            hash = (13 * hash) ^ colors;
        }

        // Methods
        @Override
        public int hashCode()
        {
            return hash;
        }

        @Override
        protected boolean matches(CacheKey obj)
        {
            // An argument that does not cast to ImageCacheKey yields null and never matches.
            ImageCacheKey other = ObjectCasts.castTo(obj, ImageCacheKey.class);
            if (ObjectUtils.isSameReference(null, other))
                return false;

            return Int32.areEqual(hash, other.hash);
        }
    }

    /**
     * Routes equals through matches so each key kind decides equality against another CacheKey.
     * hashCode is supplied by the subclass.
     */
    private abstract static class CacheKey
    {
        // Methods
        @Override
        public boolean equals(Object obj)
        {
            return matches(ObjectCasts.castTo(obj, CacheKey.class));
        }

        protected abstract boolean matches(CacheKey other);
    }

    private static class CacheEntry
    {
        // Fields
        private CacheKey key;
        private BrushPattern value;

        // Constructor
        public CacheEntry(CacheKey key, BrushPattern value)
        {
            this.key = key;
            this.value = value;
        }

        public final BrushPattern getValue()
        {
            return value;
        }

        public final CacheKey getKey()
        {
            return key;
        }

        // Methods
        @Override
        public int hashCode()
        {
            // Uses the key's hash, so an entry and its own key hash the same.
            return key.hashCode();
        }

        @Override
        public boolean equals(Object obj)
        {
            // Accepts either a bare key or another entry. Both are compared by key, and anything
            // else is unequal.
            CacheKey key = ObjectCasts.castTo(obj, CacheKey.class);
            if (!ObjectUtils.isSameReference(null, key))
                return getKey().equals(key);

            CacheEntry entry = ObjectCasts.castTo(obj, CacheEntry.class);
            if (!ObjectUtils.isSameReference(null, entry))
                return getKey().equals(entry.getKey());

            return false;
        }
    }
}
