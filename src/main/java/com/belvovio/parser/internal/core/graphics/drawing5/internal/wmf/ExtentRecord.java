package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import java.awt.Dimension;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Dimension record that sets the renderer's extent.
 */
public final class ExtentRecord extends DimensionRecord
{
	public ExtentRecord()
	{
	}

	@Override
	public int getType()
	{
		return 524;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int recordDataLength) throws ParseException2
	{
		// This is the same size instance that getSize returns, so changes made through getSize
		// affect later playback.
		renderer.setExtent(this.size);
		super.play(renderer, metafile, recordDataLength);
	}

	/**
	 * Gets the extent read from the record.
	 *
	 * @return Extent of the record.
	 */
	public Dimension getSize()
	{
		// Null until read has run.
		return this.size;
	}
}
