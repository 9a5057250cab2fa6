/*
 * Scales the renderer's viewport by two ratios, each stored as a numerator and a denominator in
 * the four inherited 16-bit fields; the ratios are either read from the data or made from floats.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Scales the renderer's viewport.
 */
public final class ScaleRecord extends RectShortRecord
{
	public ScaleRecord()
	{
		super();
	}

	public ScaleRecord(float scaleX, float scaleY)
	{
		// Each factor becomes a numerator over 100, truncated toward zero: scaleX 1.5 and scaleY
		// 0.25 give left 150, top 100, right 25, bottom 100. A factor above 327.67 overflows the
		// short cast and wraps.
		super((short)((int)(scaleX * 100)), (short)100, (short)((int)(scaleY * 100)), (short)100);
	}

	@Override
	public int getType()
	{
		return 1042;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int recordDataLength) throws ParseException2
	{
		// The four values go out unchanged, so the renderer receives each numerator and
		// denominator pair as stored.
		renderer.scaleViewport(left, top, right, bottom);
		super.play(renderer, metafile, recordDataLength);
	}
}
