/*
 * Wraps a palette so nearest-color lookups are memoised, while every other query goes straight to
 * the wrapped source. The constructor scans the ARGB entries for any alpha below 255 and uses the
 * entry count to pick one of six cache strategies, with byte, short or int sized indices for at
 * most 256, at most 65536, or more entries. Palettes with a translucent entry key the cache by the
 * full ARGB value. Fully opaque ones key it by an alpha-flattened RGB value, so colors that
 * flatten alike share one entry.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.maps.ByteKeyMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.maps.IntKeyMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.maps.ShortKeyMap;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;

public final class CachingPalette implements Palette
{
	/**
	 * The real palette, read by every by-index and metadata call.
	 */
	private final Palette source;
	/**
	 * Only getNearestColorIndex(int) is ever called on it; for a translucent palette whose index
	 * cache threw OutOfMemoryError while being built, it is the source itself and lookups go
	 * uncached.
	 */
	private final Palette cache;

	public CachingPalette(Palette source)
	{
		boolean transparentColor = false;
		int[] argb32Palette = source.getArgb32Entries();
		for (int i = 0; i < argb32Palette.length; i++)
		{
			// Any entry whose top byte is not 0xFF counts as translucent, and one such entry ends
			// the scan; an empty palette counts as opaque.
			if ((argb32Palette[i] & 0xFF000000) != 0xFF000000)
			{
				transparentColor = true;
				break;
			}
		}
		// For example, an opaque palette of 300 entries fails this test, passes the 65536 test and
		// gets an RgbShortCachingPalette.
		if (source.getEntriesCount() <= 256)
		{
			if (transparentColor)
			{
				this.cache = ByteIndexCachingPalette.create(source);
			}
			else
			{
				this.cache = new SmallCachingPalette(source);
			}
		}
		else
		{
			if (source.getEntriesCount() <= 65536)
			{
				if (transparentColor)
				{
					this.cache = ShortIndexCachingPalette.create(source);
				}
				else
				{
					this.cache = new RgbShortCachingPalette(source);
				}
			}
			else
			{
				if (transparentColor)
				{
					this.cache = IntIndexCachingPalette.create(source);
				}
				else
				{
					this.cache = new RgbIntCachingPalette(source);
				}
			}
		}

		this.source = source;
	}

	@Override
	public int getEntriesCount()
	{
		return this.source.getEntriesCount();
	}

	@Override
	public int[] getArgb32Entries()
	{
		return this.source.getArgb32Entries();
	}

	@Override
	public Color2[] getEntries()
	{
		return this.source.getEntries();
	}

	@Override
	public boolean isCompactPalette()
	{
		return this.source.isCompactPalette();
	}

	@Override
	public int getNearestColorIndex(int argb32Color)
	{
		return cache.getNearestColorIndex(argb32Color);
	}

	/**
	 * Same cached lookup as getNearestColorIndex(int), reachable outside the Palette interface.
	 */
	public int getCachedColorIndex(int argb32Color)
	{
		return cache.getNearestColorIndex(argb32Color);
	}

	@Override
	public int getNearestColorIndex(Color2 color)
	{
		// Converting to ARGB lets the Color2 form share the cache with the int form.
		return getNearestColorIndex(color.toArgb());
	}

	@Override
	public int getArgb32Color(int index)
	{
		return source.getArgb32Color(index);
	}

	@Override
	public Color2 getColor(int index)
	{
		return source.getColor(index);
	}

	private static class ByteIndexCachingPalette extends AbstractPalette
	{
		private final ByteKeyMap map = new ByteKeyMap();

		public ByteIndexCachingPalette(Palette source)
		{
			super(source);
		}

		/**
		 * On OutOfMemoryError while building the map, the uncached source is returned, so the
		 * caller still gets a usable palette.
		 */
		public static Palette create(Palette source)
		{
			try
			{
				return new ByteIndexCachingPalette(source);
			}
			catch (OutOfMemoryError ex)
			{
				return source;
			}
		}

		/**
		 * The key is the full ARGB value, so colors that differ only in alpha are cached
		 * separately; when tryGet reports false, the source is asked and its index is stored as a
		 * byte.
		 */
		@Override
		public int getNearestColorIndex(int argb32Color)
		{
			byte[] colorIndex = {0};
			boolean cached = !this.map.tryGet(argb32Color, colorIndex);
			if (cached)
			{
				colorIndex[0] = (byte)source.getNearestColorIndex(argb32Color);
				this.map.put(argb32Color, colorIndex[0]);
			}

			// Masking reads the byte as unsigned, so index 200, stored as -56, comes back as 200.
			return colorIndex[0] & 0xFF;
		}
	}

	private static class ShortIndexCachingPalette extends AbstractPalette
	{
		private final ShortKeyMap map = new ShortKeyMap();

		public ShortIndexCachingPalette(Palette source)
		{
			super(source);
		}

		public static Palette create(Palette source)
		{
			try
			{
				return new ShortIndexCachingPalette(source);
			}
			catch (OutOfMemoryError ex)
			{
				return source;
			}
		}

		@Override
		public int getNearestColorIndex(int argb32Color)
		{
			short[] colorIndex = {0};
			boolean cached = !this.map.tryGet(argb32Color, colorIndex);
			if (cached)
			{
				colorIndex[0] = (short)source.getNearestColorIndex(argb32Color);
				this.map.put(argb32Color, colorIndex[0]);
			}

			// The mask reads the stored short as unsigned, so indices 32768 to 65535 stay positive.
			return colorIndex[0] & 0xFFFF;
		}
	}

	private static class IntIndexCachingPalette extends AbstractPalette
	{
		private final IntKeyMap map = new IntKeyMap();

		private IntIndexCachingPalette(Palette source)
		{
			super(source);
		}

		public static Palette create(Palette source)
		{
			try
			{
				return new IntIndexCachingPalette(source);
			}
			catch (OutOfMemoryError ex)
			{
				return source;
			}
		}

		@Override
		public int getNearestColorIndex(int argb32Color)
		{
			int[] colorIndex = {0};
			boolean cached = !this.map.tryGet(argb32Color, colorIndex);
			if (cached)
			{
				colorIndex[0] = source.getNearestColorIndex(argb32Color);
				this.map.put(argb32Color, colorIndex[0]);
			}

			// The index is kept as a full int, so unlike the byte and short variants it needs no
			// mask on return.
			return colorIndex[0];
		}
	}

	private static class SmallCachingPalette extends AbstractPalette
	{
		private final IntKeyMap map = new IntKeyMap(16);

		public SmallCachingPalette(Palette source)
		{
			super(source);
		}

		@Override
		public int getNearestColorIndex(int argb32Color)
		{
			// The key is the flattened color, but a miss queries the source with the original
			// value, so the index found for the first color with a given key is returned for every
			// later color with that key.
			int flattenColor = flattenAlpha(argb32Color);

			int colorIndex = 0;
			int[] mapValue = {0};
			boolean cached = !this.map.tryGet(flattenColor, mapValue);
			if (cached)
			{
				// This class is only chosen for at most 256 entries, and the mask keeps the stored
				// value within 0 to 255.
				colorIndex = this.source.getNearestColorIndex(argb32Color) & 0xFF;
				this.map.put(flattenColor, colorIndex);
			}
			else
			{
				colorIndex = mapValue[0];
			}

			return colorIndex;
		}
	}

	private static class RgbShortCachingPalette extends AbstractPalette
	{
		private final ShortKeyMap map = new ShortKeyMap();

		public RgbShortCachingPalette(Palette source)
		{
			super(source);
		}

		@Override
		public int getNearestColorIndex(int argb32Color)
		{
			int flattenColor = flattenAlpha(argb32Color);
			short colorIndex = 0;
			short[] mapValue = {0};
			boolean cached = !this.map.tryGet(flattenColor, mapValue);
			// On a hit mapValue holds the stored index; on a miss it is replaced just below.
			colorIndex = mapValue[0];
			if (cached)
			{
				colorIndex = (short)this.source.getNearestColorIndex(argb32Color);
				this.map.put(flattenColor, colorIndex);
			}

			return colorIndex & 0xFFFF;
		}
	}

	private static class RgbIntCachingPalette extends AbstractPalette
	{
		private final IntKeyMap map = new IntKeyMap();

		public RgbIntCachingPalette(Palette source)
		{
			super(source);
		}

		@Override
		public int getNearestColorIndex(int argb32Color)
		{
			int flattenColor = flattenAlpha(argb32Color);
			int colorIndex = 0;
			int[] mapValue = {0};
			boolean cached = !this.map.tryGet(flattenColor, mapValue);
			colorIndex = mapValue[0];
			if (cached)
			{
				colorIndex = this.source.getNearestColorIndex(argb32Color);
				this.map.put(flattenColor, colorIndex);
			}

			return colorIndex;
		}
	}

	/**
	 * Holds the source for each cache strategy and implements only the int lookup; CachingPalette
	 * sends every other Palette call to its own source, so these members throw
	 * NotImplementedException.
	 */
	private static abstract class AbstractPalette implements Palette
	{
		protected final Palette source;

		protected AbstractPalette(Palette source)
		{
			this.source = source;
		}

		@Override
		public abstract int getNearestColorIndex(int argb32Color);

		public int getEntriesCount()
		{
			throw new NotImplementedException();
		}

		public int[] getArgb32Entries()
		{
			throw new NotImplementedException();
		}

		public Color2[] getEntries()
		{
			throw new NotImplementedException();
		}

		public boolean isCompactPalette()
		{
			throw new NotImplementedException();
		}

		public int getNearestColorIndex(Color2 color)
		{
			throw new NotImplementedException();
		}

		public int getArgb32Color(int index)
		{
			throw new NotImplementedException();
		}

		public Color2 getColor(int index)
		{
			throw new NotImplementedException();
		}

		/**
		 * Reduces a color to a 24-bit RGB key: alpha 0 gives 0, alpha 255 keeps the low 24 bits,
		 * and partial alpha premultiplies each channel through PremultiplyFilter. For example
		 * 0xFF336699 becomes 0x336699, and 0x00336699 becomes 0, the same key as opaque black.
		 */
		protected static int flattenAlpha(int color)
		{
			int alpha = (color >> 24) & 0xFF;
			if (alpha == 0)
			{
				return 0;
			}
			else
			{
				if (alpha < 255)
				{
					int r = PremultiplyFilter.premultiply(color >> 16 & 255, alpha);
					int g = PremultiplyFilter.premultiply(color >> 8 & 255, alpha);
					int b = PremultiplyFilter.premultiply(color & 255, alpha);

					return r << 16 | g << 8 | b;
				}

				return color & 16777215;
			}
		}
	}
}
