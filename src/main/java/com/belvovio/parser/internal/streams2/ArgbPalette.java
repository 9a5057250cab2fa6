package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.contracts.ImageTagSet;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

/** 
 Represents ARGB palette.
 
*/
public final class ArgbPalette implements ImageTagSet
{
	/** 
	 Argb entries.
	 
	*/
	private final int[] entries;

	/** 
	 Indicates whether this instance is read only.
	 
	*/
	private final boolean readOnly;

	/** 
	 Lookup from argb values to tags, built on first use.
	 
	*/
	private PaletteQuantizer lookup;

	/** 
	 Initializes a new instance of the {@link ArgbPalette} class.
	 
	 
	 <param name="argb32Entries">Entries.</param>
	 <param name="readOnly">If set to <c>true</c> read only.</param>
	 <exception cref="ArgumentNullException"><paramref name="argb32Entries"/> is <c>null</c>.</exception>
	*/
	public ArgbPalette(int[] argb32Entries, boolean readOnly)
	{
        if (argb32Entries == null)
			throw new ArgumentNullException("argb32Entries");

		// The array is kept, not copied, so outside changes to it show through getArgb.
		this.entries = argb32Entries;
		this.lookup = null;
		this.readOnly = readOnly;
	}


	public ArgbPalette(int[] entriesArgb32)
    {
        this(entriesArgb32, false);
    }

	/** 
	 Initializes a new instance of the {@link ArgbPalette} class.
	 
	 
	 <param name="entries">Entries.</param>
	 <param name="readOnly">If set to <c>true</c> read only.</param>
	*/
	public ArgbPalette(Color2[] entries, boolean readOnly)
    {
        // Colors are converted once to ARGB ints at construction.
        this(ColorConverter.toIndices(entries), readOnly);
    }

	/** 
	 Gets the number of entries.
	 
	*/
	@Override
	public final int getTagCount()
	{
		return this.entries.length;
	}

	/** 
	 Gets a copy of the argb values for each tag.
	 
	*/
	@Override
	public final int[] getArgbEntries()
	{
		// Returns a copy, so callers cannot change the stored entries through it.
		int[] result = new int[this.entries.length];
		System.arraycopy(this.entries, 0, result, 0, this.entries.length);
		return result;
	}

	/** 
	 Gets colors corresponding to indexes of tag in the set.
	 
	*/
	@Override
	public final Color2[] getColors()
	{
		// Builds a fresh array on every call; each element is filled from the matching ARGB entry.
		Color2[] colors = (Color2[])ArrayHelper2.toArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(Color2.class), this.entries.length));
		for (int i = 0; i < colors.length; i++)
			Color2.fromArgb(this.entries[i]).copyTo(colors[i]);

		return colors;
	}

	/** 
	 Gets a value indicating whether this {@link ArgbPalette} is read only.
	 
	*/
	@Override
	public final boolean isReadOnly()
	{
		return this.readOnly;
	}

	/** 
	 Returns a tag for the given argb value.
	 
	 
	 <param name="argbPixel">Pixel color in argb format.</param>
	 <returns>The tag.</returns>
	*/
	@Override
	public final int getTag(int argbPixel)
	{
		// The lookup is built from the entries on first use and kept; entries changed after that
		// are not reflected in getTag.
		ensureLookup();
		return lookup.quantize(argbPixel);
	}

	/** 
	 Resolves color in ArgbPixel format from the given tag.
	 
	 
	 <param name="index">Index.</param>
	 <returns>The argb. <paramref name="index"/></returns>
	 <exception cref="ArgumentOutOfRangeException">The specified index lies out of the entries length.</exception>
	*/
	@Override
	public final int getArgb(int index)
	{
		// Valid indexes are 0 through length - 1.
		if (index >= this.entries.length || index < 0)
			throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");

		return this.entries[index];
	}

	private void ensureLookup()
	{
		if (this.lookup != null)
			return;

        // This is not synchronized, so concurrent first calls may each build a lookup; the last
        // assignment wins.
        lookup = new PaletteQuantizer(entries);
	}
}
