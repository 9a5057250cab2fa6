/*
 * Passes the 16-bit value read by ShortValueRecord to the renderer's character spacing when
 * played.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Value record that sets the extra spacing between characters.
 */
public final class SetRelAbsRecord extends ShortValueRecord
{
	@Override
	public int getType()
	{
		return 264;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int recordDataLength) throws ParseException2
	{
		// The spacing is set before super.play; with no constructor that sets the value, it stays
		// zero until read runs.
		renderer.setCharSpacing(value);
		super.play(renderer, metafile, recordDataLength);
	}
}
