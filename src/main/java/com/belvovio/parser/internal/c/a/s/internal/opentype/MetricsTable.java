package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;

/**
 * The 'hhea' table has record structure.
 * 
 */
public class MetricsTable extends LazyTableData
{
	/**
	 * The unsigned 16-bit value at the end of the table.
	 * 
	 * @property
	 */
	private int flags;
	/**
	 * Max advance of all glyphs.
	 * 
	 * @property
	 */
	private int maxAdvance;
	/**
	 * The fixed-point value at the start of the table.
	 * 
	 * @property
	 */
	private float scale;
	/**
	 * The glyph's minimum left side bearing.
	 * 
	 * @property
	 */
	private short minLeftSideBearing;
	/**
	 * The glyph's minimum right side bearing.
	 * 
	 * @property
	 */
	private short minRightSideBearing;
	/**
	 * The maximum extent to the right of advance start.
	 * 
	 * @property
	 */
	private short xMaxExtent;
	/**
	 * @property
	 */
	private short caretSlopeRise;
	/**
	 * @property
	 */
	private short caretSlopeRun;
	/**
	 * @property
	 */
	private short caretOffset;
	/**
	 * @property
	 */
	private short xMin;
	/**
	 * @property
	 */
	private short yMin;
	/**
	 * @property
	 */
	private short xMax;
	/**
	 * @property
	 */
	private short yMax;
	
	/**
	 * Load data into TrueType font tables.
	 * 
	 * @param fontTables
	 *            The list of registered font tables.
	 * @param font
	 *            The parent TrueType font.
	 */
	public MetricsTable(FontTables fontTables, TrueTypeFont font)
	{
		super(fontTables, font);
		// Tables built from a font start with scale 1.0. The parsing constructor leaves it 0 until
		// readData runs.
		this.scale = 1.0f;
	}
	
	/**
	 * Parses data from raw TT font data.
	 * 
	 * @param source
	 *            The data source.
	 * @param offset
	 *            The offset within the font data.
	 * @param length
	 *            The length of the source data.
	 * @param tag
	 *            The table tag.
	 */
	public MetricsTable(ParseNode source, long offset, long length, long tag)
	{
		super(source, offset, length, tag);
	}
	
	public final int getFlags()
	{
		return this.flags;
	}
	
	public final void setFlags(int value)
	{
		this.flags = value;
	}
	
	/**
	 * Determines the value of the max advance.
	 */
	public final int getMaxAdvance()
	{
		return this.maxAdvance;
	}
	
	public final short getXMin()
	{
		return xMin;
	}
	
	public final void setXMin(short value)
	{
		xMin = value;
	}
	
	public final short getYMin()
	{
		return yMin;
	}
	
	public final void setYMin(short value)
	{
		yMin = value;
	}
	
	public final short getXMax()
	{
		return xMax;
	}
	
	public final void setXMax(short value)
	{
		xMax = value;
	}
	
	public final short getYMax()
	{
		return yMax;
	}
	
	public final void setYMax(short value)
	{
		yMax = value;
	}
	
	/**
	 * Reads data from specified reader and set child tables.
	 * 
	 * @param reader
	 *            The reader.
	 */
	@Override
	public void readData(BigEndianReader reader)
	{
		// The read order must match the write order in readTable. The record is 36 bytes: a 4-byte
		// fixed value, seventeen 16-bit values, then the 16-bit flags.
		reader.seek(getLength() & 0xffffffffL);
		this.scale = reader.readFixed();
		this.xMin = reader.readFWord();
		this.yMin = reader.readFWord();
		this.xMax = reader.readFWord();
		this.maxAdvance = reader.readUInt16();
		this.minLeftSideBearing = reader.readFWord();
		this.minRightSideBearing = reader.readFWord();
		this.xMaxExtent = reader.readFWord();
		this.yMax = reader.readInt16();
		this.caretSlopeRise = reader.readInt16();
		this.caretSlopeRun = reader.readInt16();
		// four values that are skipped
		reader.readInt16();
		reader.readInt16();
		reader.readInt16();
		reader.readInt16();
		this.caretOffset = reader.readInt16();
		this.flags = reader.readUnsignedShort();
		// The base readData runs only after all fields are read, once the reader sits past the
		// record.
		super.readData(reader);
	}
	
	@Override
	public void readTable(byte[][] additionalData, long[] additionalOffsets, long[] additionalLengths)
	{
		// An owned source is serialized from these fields; otherwise the base class writes the
		// table.
		if (isOwnsSource())
		{
			MemoryStream2 memory = new MemoryStream2();
			try
			{
				BigEndianWriter writer = new BigEndianWriter(memory, true);
				try
				{
					// the bounds are recalculated from the glyph metrics before writing
					computeBounds();
					// computeBounds has just replaced maxAdvance, both minimum bearings and
					// xMaxExtent, so values read earlier are not written back.
					writer.writeFixed(this.scale);
					writer.writeInt16Value(this.xMin);
					writer.writeInt16Value(this.yMin);
					writer.writeInt16Value(this.xMax);
					writer.writeUInt16Value(this.maxAdvance);
					writer.writeInt16Value(this.minLeftSideBearing);
					writer.writeInt16Value(this.minRightSideBearing);
					writer.writeInt16Value(this.xMaxExtent);
					writer.writeInt16(this.yMax);
					writer.writeInt16(this.caretSlopeRise);
					writer.writeInt16(this.caretSlopeRun);
					// Zeros are written whatever was skipped when reading.
					writer.writeInt16((short)0); // reserved
					writer.writeInt16((short)0); // reserved
					writer.writeInt16((short)0); // reserved
					writer.writeInt16((short)0); // reserved
					writer.writeInt16(this.caretOffset);
					writer.writeUInt16(this.flags);
					
					writeTable(writer, memory, additionalData, additionalOffsets, additionalLengths);
				}
				finally
				{
					// The writer is disposed before the memory stream it writes to.
					writer.dispose();
				}
			}
			finally
			{
				memory.dispose();
			}
		}
		else
		{
			super.readTable(additionalData, additionalOffsets, additionalLengths);
		}
	}
	
	private void computeBounds()
	{
		// The minimum fields start at Short.MAX_VALUE as a sentinel that the first real bearing
		// replaces. The finally block turns an untouched sentinel into 0.
		maxAdvance = 0;
		xMaxExtent = 0;
		minLeftSideBearing = Short.MAX_VALUE;
		minRightSideBearing = Short.MAX_VALUE;
		
		try
		{
			if (getSource().getHmtx() != null)
			{
				// With one metric record, that advance is the maximum. The right bearing is
				// advance minus left bearing, e.g. 1000 - 50 = 950.
				if (getSource().getHmtx().getMetrics().getCount() == 1)
				{
					// a single metric is shared by all glyphs
					maxAdvance = getSource().getHmtx().getMetrics().get(0).getAdvanceWidth();
					if (getSource().getHmtx().getLeftSideBearings().length > 0)
					{
						if (getSource().getHmtx().getLeftSideBearings()[0] < minLeftSideBearing)
						{
							minLeftSideBearing = getSource().getHmtx().getLeftSideBearings()[0];
						}
						minRightSideBearing = (short)((maxAdvance & 0xffff) - minLeftSideBearing);
					}
				}
				else
				{
					// The glyph count is read as unsigned 16 bits. Only glyphs with their own
					// metric record affect the advance, right bearing and extent.
					for (int i = 0; i < (getSource().getMaxp().getNumGlyphs() & 0xffff); i++)
					{
						// get glyph info
						GlyphGeometry glyph = getTableRecord().getGlyphs().get(i);
						
						// if advanceWidth exists.
						if (i <= getSource().getHmtx().getMetrics().getCount() - 1)
						{
							int advanceWidth = getSource().getHmtx().getMetrics().get(i).getAdvanceWidth();
							short leftSideBearing = getSource().getHmtx().getMetrics().get(i).getLeftSideBearing();
							
							// Advances are compared as unsigned 16-bit values.
							if ((getSource().getHmtx().getMetrics().get(i).getAdvanceWidth() & 0xffff) > (maxAdvance & 0xffff))
								maxAdvance = advanceWidth;
							if (leftSideBearing < minLeftSideBearing)
								minLeftSideBearing = leftSideBearing;
							
							// Worked example: advance 600, left bearing 40 and glyph width 500
							// give a right bearing of 600 - 40 - 500 = 60. The extent is 40 + 500
							// = 540.
							double rsb = (advanceWidth & 0xffff) - leftSideBearing
									- (glyph.getBounds().getMaxX() - glyph.getBounds().getMinX());
							if (rsb < minRightSideBearing)
								minRightSideBearing = ObjectCasts.castToShort(rsb, 14);
							double extent = leftSideBearing + (glyph.getBounds().getMaxX() - glyph.getBounds().getMinX());
							if (extent > xMaxExtent)
								xMaxExtent = ObjectCasts.castToShort(extent, 14);
						}
						else
						{
							// check leftSideBearings for glyphs without
							// advanceWidth
							int index = i - getSource().getHmtx().getMetrics().getCount();
							// Glyphs past the metric records are found at i minus the record count
							// in the bearings array, and only their left bearing counts.
							if (index >= 0 && index < getSource().getHmtx().getLeftSideBearings().length
									&& getSource().getHmtx().getLeftSideBearings()[index] < minLeftSideBearing)
								minLeftSideBearing = getSource().getHmtx().getLeftSideBearings()[index];
						}
					}
				}
			}
		}
		finally
		{
			// This runs even if a lookup above throws. Without 'hmtx', both minimums end as 0 and
			// maxAdvance stays 0.
			if (minLeftSideBearing == Short.MAX_VALUE)
				minLeftSideBearing = 0;
			if (minRightSideBearing == Short.MAX_VALUE)
				minRightSideBearing = 0;
		}
	}
}
