/*
 * Builds a reduced glyph data block that holds only the glyphs in glyphSet's lock set. getGlyph
 * filters lookups through that same set. readTable adds up the loca-derived sizes of the kept
 * glyphs into dataLengths[0], then copies each kept glyph's bytes from the font stream into an
 * in-memory block in ascending glyph order. It hands that block to the inherited readTable
 * overload. setGlyphSet must be called before either method.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

public class GlyphStreamWriter extends TrueTypeGlyphCache
{
	private FontWrapper glyphSet;

	public final void setGlyphSet(FontWrapper value)
	{
		glyphSet = value;
	}

	public GlyphStreamWriter(TrueTypeGlyphCache sourceCache)
	{
		// Only the source cache's font is taken over, and the three numeric arguments are passed
		// as zero.
		super(sourceCache.getFont(), 0L, 0L, 0L);
	}

	@Override
	public GlyphGeometry getGlyph(int glyphIndex)
	{
		// A glyph outside the lock set returns null instead of geometry.
		if (glyphSet.getLock().contains(glyphIndex))
		{
			return this.getFont().getTables().getGlyphTable().getGlyph(glyphIndex);
		}
		return null;
	}

	@Override
	public void readTable(byte[][] data, long[] dataLengths, long[] dataCRC)
	{
		BigEndianReader reader = new BigEndianReader(this.getFont().getStream());
		try
		{
			// determine length of data needed for only what is being used.
			dataLengths[0] = 0L;
			Iterator iterator = glyphSet.getLock().iterator();
			try
			{
				while (iterator.hasNext())
				{
					int index = ObjectCasts.unboxTo(iterator.next(), int.class).intValue();
					long loc1 = getTable().getLocaTable().getOffsets().getOffset(index);
					long loc2 = getTable().getLocaTable().getOffsets().getOffset(index + 1);
					// A glyph's size is the gap between consecutive loca offsets: for example,
					// offsets 100 and 160 add 60. The running sum is kept as an unsigned 32-bit
					// value.
					dataLengths[0] = (dataLengths[0] & 0xFFFFFFFFL) + (MathHelper.abs((int)loc2 - (int)loc1) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
				}
			}
			finally
			{
				if (ObjectCasts.isInstance(iterator, IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}
			}
			MemoryStream2 glyfBlock = new MemoryStream2();
			try
			{
			BigEndianWriter glyfWriter = new BigEndianWriter(glyfBlock, true);
			try
			{
				byte[] buffer = new byte[256];
				for (int i = 0; i < getTable().getLocaTable().getOffsets().getCount(); i++)
				{
					if (glyphSet.getLock().contains(i))
					{
						long offStart = getTable().getLocaTable().getOffsets().getOffset(i);
						long offEnd = getTable().getLocaTable().getOffsets().getOffset(i + 1);

						// Loca offsets are relative to the table start, so the table offset is
						// added before seeking in the font stream.
						reader.seek((getTable().getEntries().getTableOffset() & 0xFFFFFFFFL) + (offStart & 0xFFFFFFFFL) & 0xFFFFFFFFL);
						int copyLength = MathHelper.abs((int)offEnd - (int)offStart);
						glyphSet.getTables().getLocaTable().getOffsets().getOffset(i);
						// The scratch buffer starts at 256 bytes and grows only when a glyph is
						// larger.
						if (buffer.length < copyLength)
						{
							buffer = new byte[copyLength];
						}
						reader.readInto(copyLength, buffer, 0);
						glyfWriter.writeBytes(buffer, copyLength);
					}
				}
				// The block is passed on while the writer is still open, and both are disposed
				// afterwards in the finally blocks.
				readTable(glyfWriter, glyfBlock, data, dataLengths, dataCRC);
			}
			finally
			{
				if (glyfWriter != null)
				{
					glyfWriter.dispose();
				}
			}
			}
			finally
			{
				if (glyfBlock != null)
				{
					glyfBlock.dispose();
				}
			}
		}
		finally
		{
			if (reader != null)
			{
				reader.dispose();
			}
		}
	}
}
