/*
 * Caches PatternBase values per brush, keyed by a hash built from the brush's bounds, encoded
 * image bytes, opacity, transform, wrap mode and colors. Only brushes of type 2 can be keyed. For
 * any other type, createKey throws UnsupportedOperationException, so contains, add and get all
 * throw rather than returning false or null. Two keys count as equal whenever their computed
 * hashes are equal, and the HashMap relies on this through CacheKey.equals and
 * ContentKey.hashCode.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics;

import com.belvovio.parser.internal.shaded.rendering.core.internal.drawing.Brush2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.drawing.Brush3;
import com.belvovio.parser.internal.shaded.rendering.core.internal.drawing.Color2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.encoding.ByteEncoding;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.shaded.rendering.core.internal.casting.ElementCaster;
import com.belvovio.parser.internal.shaded.rendering.core.system.exceptions.ArgumentException;

import java.util.HashMap;
import java.util.Map;

public class ResourceCache {
	
    /**
     * Applies the same type-2 test as createKey, so a caller can check a brush before add instead
     * of catching the exception.
     */
    public static boolean isSupported(Brush2 brush) {
        switch (brush.getBrushType()) {
            case 2:
                return true;
            default:
                return false;
        }
    }

    final Map<CacheKey, CacheEntry> entries = new HashMap<CacheKey, CacheEntry>();

    public boolean contains(Brush2 brush) {
        return entries.containsKey(createKey(brush));
    }

    /**
     * Throws UnsupportedOperationException for an unsupported brush type and ArgumentException
     * when an equal key is already stored, so an existing value is never replaced.
     */
    public void add(Brush2 brush, PatternBase value) {
        if (!isSupported(brush)) {
            throw new UnsupportedOperationException(StringHelper.format("{0} is not supported for caching.",
                    new Object[]{brush.getBrushType()}));
        }
        CacheKey key = createKey(brush);
        if (this.entries.containsKey(key)) {
            throw new ArgumentException("An element with the same key already exists.");
        }
        this.entries.put(key, new CacheEntry(key, value));
    }

    /**
     * Builds a fresh key from the brush's current properties, so a brush changed after add may no
     * longer find its entry; returns null when no entry matches.
     */
    public PatternBase get(Brush2 brush) {
        CacheKey key = createKey(brush);
        if (this.entries.containsKey(key)) {
            return this.entries.get(key).getValue();
        }
        return null;
    }

    private static CacheKey createKey(Brush2 brush) {
        switch (brush.getBrushType()) {
            case 2:
				return new ContentKey((Brush3) brush);
        }
        throw new UnsupportedOperationException(StringHelper.format("{0} is not supported for caching.",
                new Object[]{brush.getBrushType()}));
    }

    private static class ContentKey extends CacheKey {
    	
		private Brush3 source;
        private int hash;
        
        public ContentKey(Brush3 brush) {
        	this.source = brush;
        	int fHash = brush.getBounds().hashCode();
        	// Folds each encoded image byte into the hash as (13 * previous) ^ byte; for example,
        	// starting at 137 with a byte value of 5 gives 13 * 137 = 1781, and 1781 ^ 5 = 1776.
        	int dataHash = 137;
            for (byte b : ByteEncoding.getDefault().encode(brush.getImageData())) {
                dataHash = 13 * dataHash ^ ByteHelper.toUnsigned(b);
            }
            int cValue = FloatComparer.getHashCode(brush.getOpacity());
            int resHash = brush.getTransform().hashCode();
            int sType = brush.getWrapMode();
            // Stays -1 when the brush has no color array, while an empty array leaves it at 137,
            // so null and empty colors give different keys.
            int ovrHash = -1;
            if (brush.getColors() != null) {
            	ovrHash = 137;
                for (Color2 color : brush.getColors()) {
                	ovrHash = 13 * ovrHash ^ color.hashCode();
                }
            }
            // Combine all brush properties into a single hash
            hash = 137;
            hash = 13 * hash ^ fHash;
            hash = 13 * hash ^ dataHash;
            hash = 13 * hash ^ cValue;
            hash = 13 * hash ^ resHash;
            hash = 13 * hash ^ sType;
            hash = 13 * hash ^ ovrHash;
        }
        
        @Override
        public int hashCode() {
            return this.hash;
        }

        @Override
        protected boolean matches(CacheKey other) {
            // Compares only the stored hashes, so any two ContentKey instances with the same hash
            // match; returns false when tryCast yields null.
            ContentKey otherKey = ElementCaster.tryCast(other, ContentKey.class);
            if (AnnotationTypes.referenceEquals(null, otherKey)) {
                return false;
            }
            return IntFormatter.areEqual(hash, otherKey.hash);
        }
    }

    private static abstract class CacheKey {

        @Override
        public boolean equals(Object obj) {
            // HashMap calls this after hashCode matches, so equality is decided by the subclass's
            // matches on the narrowed key.
            return this.matches(ElementCaster.tryCast(obj, CacheKey.class));
        }

        protected abstract boolean matches(CacheKey other);
    }

    private static class CacheEntry {
        private CacheKey key;
        private PatternBase value;

        public CacheEntry(CacheKey key, PatternBase value) {
            this.key = key;
            this.value = value;
        }

        public PatternBase getValue() {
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
            // Accepts either a bare CacheKey or another CacheEntry and compares keys in both
            // cases; any other object is unequal.
            CacheKey other = ElementCaster.tryCast(obj, CacheKey.class);
            if (!AnnotationTypes.referenceEquals(null, other)) {
                return this.getKey().equals(other);
            }
            CacheEntry entry = ElementCaster.tryCast(obj, CacheEntry.class);
            if (!AnnotationTypes.referenceEquals(null, entry)) {
                return this.getKey().equals(entry.getKey());
            }
            return false;
        }
    }
}
