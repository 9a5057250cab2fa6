/*
 * Caches brush patterns by brush content so that an equal brush reuses its pattern. Only type 2
 * brushes (FontRun) are accepted: contains, get and add all build a key through toKey, which
 * throws for any other type, and isSupported reports the same test. Each key precomputes one hash
 * from the brush's font source, a digest of its data, its size, matrix and format, and its run
 * colors.
 */
package com.belvovio.parser.internal.c.a.p.internal.patterns;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.HashProvider;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontRun;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

import java.util.HashMap;
import java.util.Map;

public class PatternCache
{
	/**
	 * CacheKey.equals goes through matches, and lookups rely on BrushKey's precomputed hashCode.
	 */
	final Map<CacheKey, CacheEntry> entries;

	public static boolean isSupported(Brush3 brush)
	{
		if (2 == brush.getType())
		{
			return true;
		}

		return false;
	}

	public PatternCache()
	{
		this.entries = new HashMap<>();
	}

	public boolean contains(Brush3 brush)
	{
		return this.entries.containsKey(toKey(brush));
	}

	public void add(Brush3 brush, BrushPattern pattern)
	{
		if (2 != brush.getType())
		{
			throw new UnsupportedOperationException(StringHelper.format("{0} is not supported for caching.", brush.getType()));
		}

		CacheKey key = toKey(brush);
		// Duplicates are rejected, not replaced, so the first pattern stored for a key stays.
		if (this.entries.containsKey(key))
		{
			throw new ArgumentException3("An element with the same key already exists.");
		}

		this.entries.put(key, new CacheEntry(key, pattern));
	}

	public BrushPattern get(Brush3 brush)
	{
		CacheKey key = toKey(brush);
		// A missing entry gives null, but an unsupported brush type throws from toKey before the
		// lookup.
		if (this.entries.containsKey(key))
		{
			return this.entries.get(key).getValue();
		}

		return null;
	}

	private static CacheKey toKey(Brush3 brush)
	{
		if (2 == brush.getType())
		{
			return new BrushKey((FontRun)brush);
		}

		throw new UnsupportedOperationException(StringHelper.format("{0} is not supported for caching.", brush.getType()));
	}

	private static class CacheEntry
	{
		private CacheKey key;
		private BrushPattern value;

		public CacheEntry(CacheKey key, BrushPattern value)
		{
			this.key = key;
			this.value = value;
		}

		public BrushPattern getValue()
		{
			return this.value;
		}

		public CacheKey getKey()
		{
			return this.key;
		}

		@Override
		public int hashCode()
		{
			return this.key.hashCode();
		}

		@Override
		public boolean equals(Object obj)
		{
			// An entry is equal to a bare key or to another entry whose key is equal.
			CacheKey key = TypeHelper.as(obj, CacheKey.class);
			if (!ObjectHelper.referenceEquals(null, key))
			{
				return this.getKey().equals(key);
			}

			CacheEntry entry = TypeHelper.as(obj, CacheEntry.class);
			if (!ObjectHelper.referenceEquals(null, entry))
			{
				return this.getKey().equals(entry.getKey());
			}

			return false;
		}
	}

	private static class BrushKey extends CacheKey
	{
		private FontRun brush;
		private int hash;

		public BrushKey(FontRun brush)
		{
			this.brush = brush;
			int hash = 137;
			int typeHash = brush.getFontSource().hashCode();
			int dataHash = 137;
			// Each part folds in as h = h * 13 ^ part, and int overflow wraps. Example: 137 with a
			// first digest byte 0x05 gives 137 * 13 = 1781, then 1781 ^ 5 = 1776.
			for (byte b : HashProvider.getInstance().computeHash(brush.getData()))
			{
				dataHash *= 13;
				dataHash ^= ByteHelper.toUnsigned(b);
			}
			int sizeHash = FloatParser.toBits(brush.getSize());
			int matrixHash = brush.getMatrix().hashCode();
			int formatHash = brush.getFormat();
			// -1 marks absent runs, keeping them distinct from an empty run list, which leaves
			// 137.
			int runsHash = -1;
			if (brush.getRuns() != null)
			{
				runsHash = 137;
				for (Color2 item : brush.getRuns())
				{
					runsHash *= 13;
					runsHash ^= item.hashCode();
				}
			}

			this.hash = hash;
			this.hash *= 13;
			this.hash ^= typeHash;
			this.hash *= 13;
			this.hash ^= dataHash;
			this.hash *= 13;
			this.hash ^= sizeHash;
			this.hash *= 13;
			this.hash ^= matrixHash;
			this.hash *= 13;
			this.hash ^= formatHash;
			this.hash *= 13;
			this.hash ^= runsHash;
		}

		@Override
		public int hashCode()
		{
			return this.hash;
		}

		// keys are compared by their combined hash only
		@Override
		protected boolean matches(CacheKey key)
		{
			BrushKey brushKey = TypeHelper.as(key, BrushKey.class);
			if (ObjectHelper.referenceEquals(null, brushKey))
			{
				return false;
			}

			if (!IntParser.areEqual(this.hash, brushKey.hash))
			{
				return false;
			}

			return true;
		}
	}

	private static abstract class CacheKey
	{
		@Override
		public boolean equals(Object obj)
		{
			// An object that isn't a CacheKey reaches matches as null, which BrushKey treats as no
			// match.
			return this.matches(TypeHelper.as(obj, CacheKey.class));
		}

		protected abstract boolean matches(CacheKey key);
	}
}
