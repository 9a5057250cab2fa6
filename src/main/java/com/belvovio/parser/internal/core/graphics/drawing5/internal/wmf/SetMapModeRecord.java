/*
 * Sets the renderer's fill mode from a single 16-bit value, which is read by ShortValueRecord or
 * given to the constructor.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Value record that sets the renderer's fill mode.
 */
public final class SetMapModeRecord extends ShortValueRecord
{
	public SetMapModeRecord()
	{
	}

	/**
	 * Stores the value directly, so the record can be played without reading.
	 */
	public SetMapModeRecord(short value)
	{
		this.value = value;
	}

	@Override
	public int getType()
	{
		return 258;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int dataLength) throws ParseException2
	{
		// The value is passed unchanged, with no range check, before super.play runs.
		renderer.setFillMode(this.value);
		super.play(renderer, metafile, dataLength);
	}
}
