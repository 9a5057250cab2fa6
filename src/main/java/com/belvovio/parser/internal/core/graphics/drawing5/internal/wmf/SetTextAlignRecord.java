/*
 * Passes a single 16-bit value to the renderer's polygon fill mode when played; the value is read
 * by ShortValueRecord or given to the constructor.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Value record that sets the renderer's polygon fill mode.
 */
public final class SetTextAlignRecord extends ShortValueRecord
{
	public SetTextAlignRecord()
	{
	}

	/**
	 * Stores the value directly, so the record can be played without reading.
	 */
	public SetTextAlignRecord(short value)
	{
		this.value = value;
	}

	@Override
	public int getType()
	{
		return 262;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int recordDataLength) throws ParseException2
	{
		// The value goes out unchanged, with no range check, before super.play runs.
		renderer.setPolyFillMode(value);
		super.play(renderer, metafile, recordDataLength);
	}
}
