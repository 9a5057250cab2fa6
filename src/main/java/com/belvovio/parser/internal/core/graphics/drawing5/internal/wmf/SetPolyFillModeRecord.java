/*
 * Passes a single 16-bit value to the renderer's raster operation setter when played; the value is
 * read by ShortValueRecord or given to the constructor.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Value record that sets the renderer's raster operation.
 */
public final class SetPolyFillModeRecord extends ShortValueRecord
{
	public SetPolyFillModeRecord()
	{
	}

	/**
	 * Stores the value directly, so the record can be played without reading.
	 */
	public SetPolyFillModeRecord(short value)
	{
		this.value = value;
	}

	@Override
	public int getType()
	{
		return 260;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int dataLength) throws ParseException2
	{
		// The value is passed unchanged, with no range check, before the base playback runs.
		renderer.setRasterOp(this.value);
		super.play(renderer, metafile, dataLength);
	}
}
