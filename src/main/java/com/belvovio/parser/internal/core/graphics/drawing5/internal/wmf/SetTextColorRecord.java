/*
 * Passes the 16-bit value read by ShortValueRecord to the renderer's mapping mode when played.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Value record that sets the renderer's mapping mode.
 */
public final class SetTextColorRecord extends ShortValueRecord
{
	public SetTextColorRecord()
	{
	}

	@Override
	public int getType()
	{
		return 259;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int dataLength) throws ParseException2
	{
		// The mapping mode is set before the base playback; no constructor sets the value, so it
		// is zero until read runs.
		renderer.setMapMode(value);
		super.play(renderer, metafile, dataLength);
	}
}
