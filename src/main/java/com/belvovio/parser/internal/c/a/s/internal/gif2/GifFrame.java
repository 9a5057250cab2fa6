/*
 * Holds one frame's indexed pixel bytes, its color table and a pair of sizes that GifFrameWriter
 * reads as placement and frame size. Copies are shallow for the pixel array and the color table,
 * and equality compares all three fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.gif2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.brushes.RgbColor;
import com.belvovio.parser.internal.c.a.s.internal.imaging.Size2;
import com.belvovio.parser.internal.c.a.s.internal.pairs.Pair;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectExt;

/** 
 Single image of Gif collection.
 
*/
public class GifFrame extends ObservableBase
{
	public byte[] pixels = null;
	public IGenericList<RgbColor> colorTable = null;
	public Pair<Size2> metadata = new Pair<Size2>();

	/**
	 * The target ends up sharing this frame's pixel array and color table, so writing bytes
	 * through either frame changes both; metadata is copied into the target's own pair object.
	 */
	public void copyTo(GifFrame target)
	{
		metadata.copyTo(target.metadata);
		target.pixels = pixels;
		target.colorTable = colorTable;
	}

	public GifFrame copy()
	{
		GifFrame copy = new GifFrame();
		copyTo(copy);
		return copy;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean deepEquals(GifFrame another)
	{
		return ObjectExt.referenceOrEquals(another.metadata, metadata) && ObjectExt.referenceOrEquals(another.pixels, pixels) && ObjectExt.referenceOrEquals(another.colorTable, colorTable);
	}

	@Override
	public boolean equals(Object obj)
	{
		// A null argument returns false before any cast or field access.
		if (ObjectExt.isSameReference(null, obj))
		{
			return false;
		}
		if (ObjectExt.isSameReference(this, obj))
		{
			return true;
		}
		// Any non-GifFrame object, subclasses aside, is unequal.
		if (!(obj instanceof GifFrame))
		{
			return false;
		}
		return deepEquals((GifFrame)obj);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		copyTo((GifFrame)target);
	}
}
