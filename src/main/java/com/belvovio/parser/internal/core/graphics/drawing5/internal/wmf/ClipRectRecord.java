/*
 * Takes the four 16-bit values decoded by RectShortRecord.read and uses them to scale the
 * renderer's window when played, then runs the base playback.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Record whose four values scale the renderer's window.
 */
public final class ClipRectRecord extends RectShortRecord
{
	public ClipRectRecord()
	{
	}

	@Override
	public int getType()
	{
		return 1040;
	}

	/**
	 * Scales the current window.
	 */

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int recordDataLength) throws ParseException2
	{
		// The fields are passed in the order left, top, right, bottom, which reverses their order
		// in the record data; read has already swapped them back.
		renderer.scaleWindow(left, top, right, bottom);
		super.play(renderer, metafile, recordDataLength);
	}
}
